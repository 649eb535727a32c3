/*
 * Lists the thumbnail images of the sticker pack currently chosen in EditBaseActivity and shows
 * them in a horizontal strip. The folder is the activity's stickerTag parent plus "/Thumbnail",
 * and each listed file records that pack folder, not the Thumbnail folder, as its parent. The
 * first thumbnail, and later any tapped one, is written into the activity's textureTag; a tap then
 * asks the activity to reload the image layer. onCreateView must create the list and find the
 * RecyclerView before loadThumbnails runs, because that method uses both.
 */
package ir.quaravik.ultraphototext.fragments.sticker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Models.FileModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ImageDetailsAdapter;

import java.io.File;
import java.util.ArrayList;

public class StickerDetailsFragment extends Fragment implements ImageDetailsAdapter.OnImageClickListener {

    public RecyclerView recyclerView;
    public ImageDetailsAdapter adapter;
    public File thumbnailDir;
    /**
     * Backing list shared with the adapter; cleared and refilled on each load.
     */
    ArrayList<FileModel> files;

    public StickerDetailsFragment() {
    }

    public void loadThumbnails() {
        if (files.size() > 0) {
            files.clear();
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), R.string.error_sdcard, Toast.LENGTH_LONG).show();
        } else {
            try {
                // For a stickerTag parent of .../Sticker/Pack1 this scans
                // .../Sticker/Pack1/Thumbnail.
                thumbnailDir = new File(((EditBaseActivity) getActivity()).stickerTag.getParent() + "/Thumbnail");
                Log.e("path", ((EditBaseActivity) getActivity()).stickerTag.getParent() + "/Thumbnail");
                if (thumbnailDir.exists() && thumbnailDir.isDirectory()) {
                    // A null from listFiles or any other exception jumps to the catch below,
                    // keeping whatever was already added.
                    for (File file : thumbnailDir.listFiles()) {
                        // Keeps only names ending in .jpeg, .png, .jpg or .webp, compared in lower
                        // case after trimming.
                        if (file.getPath().trim().toLowerCase().endsWith(".jpeg") || file.getPath().trim().toLowerCase().endsWith(".png") || file.getPath().trim().toLowerCase().endsWith(".jpg") || file.getPath().trim().toLowerCase().endsWith(".webp")) {
                            files.add(new FileModel(file.getPath(), file.getName(), ((EditBaseActivity) getActivity()).stickerTag.getParent()));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        Log.e("size", "" + files.size());
        // Preselects the first thumbnail so textureTag names a listed file; on an empty list
        // textureTag keeps its previous name and parent.
        if (files.size() > 0) {
            ((EditBaseActivity) getActivity()).textureTag.setName(files.get(0).getFileName());
            ((EditBaseActivity) getActivity()).textureTag.setParent(files.get(0).getFileParent());
        }
        this.adapter = new ImageDetailsAdapter(this.files, getActivity());
        this.adapter.setListener(this);
        // Orientation 0 is horizontal, and false means items are not laid out in reverse.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored while the activity has touch disabled.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).textureTag.setName(this.files.get(position).getFileName());
            ((EditBaseActivity) getActivity()).textureTag.setParent(this.files.get(position).getFileParent());
            // Marks the tapped item in the adapter before the layer is reloaded from textureTag.
            this.adapter.setSelectedPosition(position);
            Log.e("DImageDetailsName", ((EditBaseActivity) getActivity()).textureTag.getName());
            Log.e("DImageDetailsParent", ((EditBaseActivity) getActivity()).textureTag.getParent());
            ((EditBaseActivity) getActivity()).loadImageLayerFromOriginal(getActivity());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_details, container, false);
        this.files = new ArrayList<>();
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_detail);
        this.recyclerView.setHasFixedSize(true);
        loadThumbnails();
        return view;
    }
}
