/*
 * Lists the images in the Thumbnail folder of the background set chosen in
 * BackgroundHeaderFragment and lets the user pick one. loadThumbnails builds the folder path from
 * the parent stored in the activity's projectTag, so projectTag must be set before this fragment
 * loads. Picking an image records its name and the set's folder in imageTag and then calls the
 * activity's reloadOriginalImage. Taps have an effect only while touchEnabled is set.
 */
package ir.quaravik.ultraphototext.editpanels;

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

public class ThumbnailFragment extends Fragment implements ImageDetailsAdapter.OnImageClickListener {

    public RecyclerView recyclerView;
    public ImageDetailsAdapter adapter;

    public File thumbnailDir;
    ArrayList<FileModel> files;

    /**
     * Clears and refills files, then replaces the adapter; onCreateView must have created files
     * and recyclerView before this runs.
     */
    public void loadThumbnails() {
        if (files.size() > 0)
            files.clear();

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), R.string.error_sdcard, Toast.LENGTH_LONG).show();

        } else {
            // For example, a projectTag parent of .../Background/Set1 gives
            // .../Background/Set1/Thumbnail; a null parent gives the path null/Thumbnail, which
            // does not exist, so no files are listed.
            try {
                // Thumbnails live in a "Thumbnail" folder next to the selected background
                thumbnailDir = new File(((EditBaseActivity) getActivity()).projectTag.getParent() + "/Thumbnail");
                Log.e("path", ((EditBaseActivity) getActivity()).projectTag.getParent() + "/Thumbnail");

                if (thumbnailDir.exists() && thumbnailDir.isDirectory()) {
                    // Only entries directly inside the folder are checked, and the extension test
                    // ignores case.
                    for (File f : thumbnailDir.listFiles()) {
                        Log.e("lower", "" + f.getPath().trim().toLowerCase());
                        Log.e("trime", "" + f.getPath().trim());

                        // The parent stored is the set folder taken from projectTag, not the
                        // Thumbnail folder, so imageTag ends up holding the set folder together
                        // with the thumbnail's file name.
                        if (f.getPath().trim().toLowerCase().endsWith(".jpeg") || f.getPath().trim().toLowerCase().endsWith(".png")
                                || f.getPath().trim().toLowerCase().endsWith(".jpg")
                                || f.getPath().trim().toLowerCase().endsWith(".webp"))
                            files.add(new FileModel(f.getPath(), f.getName(),
                                    ((EditBaseActivity) getActivity()).projectTag.getParent()));
                    }
                }
            } catch (Exception e) {

            }
        }

        Log.e("size", "" + files.size());

        // Defaults imageTag to the first thumbnail; if none are found, imageTag keeps its earlier
        // value.
        if (files.size() > 0) {
            ((EditBaseActivity) getActivity()).imageTag.setName(files.get(0).getFileName());
            ((EditBaseActivity) getActivity()).imageTag.setParent(files.get(0).getFileParent());
        }

        // A new adapter replaces the previous one on every load, and the listener is set again on
        // it.
        adapter = new ImageDetailsAdapter(files, getActivity());
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes files directly, which holds because the adapter was built from this
        // list.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).imageTag.setName(files.get(position).getFileName());
            ((EditBaseActivity) getActivity()).imageTag.setParent(files.get(position).getFileParent());
            // The selection is stored in imageTag before reloadOriginalImage is called, so
            // anything there that reads imageTag sees the tapped item.
            adapter.setSelectedPosition(position);
            Log.e("DImageDetailsName", ((EditBaseActivity) getActivity()).imageTag.getName());
            Log.e("DImageDetailsParent", ((EditBaseActivity) getActivity()).imageTag.getParent());
            ((EditBaseActivity) getActivity()).reloadOriginalImage(getActivity());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_background_details, container, false);
        // files is created here, before loadThumbnails runs, because that method needs it to
        // exist.
        files = new ArrayList<FileModel>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_detail);
        recyclerView.setHasFixedSize(true);

        loadThumbnails();
        return v;
    }


}
