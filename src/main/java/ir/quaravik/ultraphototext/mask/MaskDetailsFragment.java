/*
 * Builds a horizontal strip of thumbnail images found in a "Thumbnail" subfolder of the directory
 * that the activity's maskTag points to. onCreateView creates the files list and finds the
 * RecyclerView, and only then calls loadThumbnails, which needs both. loadThumbnails can be called
 * again later to rescan, because it clears the list and installs a fresh MaskDetailsAdapter. A
 * tap, allowed only while touchEnabled is true, writes the chosen entry into maskImageTag and asks
 * the activity to loadMaskFromOriginal.
 */
package ir.quaravik.ultraphototext.mask;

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
import ir.quaravik.ultraphototext.adapter.MaskDetailsAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists thumbnails from a "Thumbnail" folder beside the current mask. Picking one sets the
 * activity's maskImageTag.
 */
public class MaskDetailsFragment extends Fragment implements MaskDetailsAdapter.OnItemClickListener {

    /**
     * Recomputed on every loadThumbnails call from maskTag's current parent, so it follows
     * whichever mask is selected at that moment.
     */
    public File thumbnailDir;
    ArrayList<FileModel> files;
    public RecyclerView recyclerView;
    public MaskDetailsAdapter adapter;

    /**
     * Requires files and recyclerView to be set by onCreateView, and maskTag on the activity to
     * hold a parent path. If storage is unavailable or the scan fails, the list stays empty or
     * partial, but an adapter is still installed.
     */
    public void loadThumbnails() {

        // Emptying the list first keeps a rescan from appending to the previous mask's thumbnails.
        if (files.size() > 0)
            files.clear();

        // Without mounted external storage only a toast is shown, and the code below still
        // installs an adapter over the empty list.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(),
                    R.string.error_sdcard, Toast.LENGTH_LONG)
                    .show();
        } else {

            File file;

            try {

                // For example, a maskTag parent of "/x/Mask/Hearts" gives
                // "/x/Mask/Hearts/Thumbnail".
                thumbnailDir = new File(((EditBaseActivity) getActivity()).maskTag.getParent() + "/Thumbnail");

                Log.e("path", ((EditBaseActivity) getActivity()).maskTag.getParent() + "/Thumbnail");

                if (thumbnailDir.exists()) {

                    if (thumbnailDir.isDirectory()) {

                        file = null;

                        // File.listFiles gives no ordering guarantee, so which thumbnail ends up
                        // first depends on the file system. If it returns null, the exception is
                        // swallowed by the catch below.
                        for (File tempFile : thumbnailDir.listFiles()) {
                            file = tempFile;

                            Log.e("lower", file.getPath().trim().toLowerCase() + "");
                            Log.e("trime", file.getPath().trim() + "");

                            // The match is case-insensitive on the trimmed path, so "A.PNG" is
                            // taken and "a.gif" is skipped. The model stores maskTag's parent, not
                            // the Thumbnail folder, so picking it points maskImageTag at the same
                            // file name one level up.
                            if (file.getPath().trim().toLowerCase().endsWith(".jpeg") ||
                                    file.getPath().trim().toLowerCase().endsWith(".png") ||
                                    file.getPath().trim().toLowerCase().endsWith(".jpg") ||
                                    file.getPath().trim().toLowerCase().endsWith(".webp"))
                                files.add(new FileModel(file.getPath(), file.getName(), ((EditBaseActivity) getActivity()).maskTag.getParent()));
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        Log.e("size", files.size() + "");

        // The first thumbnail becomes the mask image whenever any exist. With none, maskImageTag
        // keeps its previous value.
        if (files.size() > 0) {
            ((EditBaseActivity) getActivity()).maskImageTag.setName(files.get(0).getFileName());
            ((EditBaseActivity) getActivity()).maskImageTag.setParent(files.get(0).getFileParent());
        }

        // A new adapter over the same files list replaces any previous one instead of being
        // notified of changes.
        adapter = new MaskDetailsAdapter(files, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position indexes files directly, which matches the list the adapter was built over.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).maskImageTag.setName(files.get(position).getFileName());

            ((EditBaseActivity) getActivity()).maskImageTag.setParent(files.get(position).getFileParent());

            // The highlight and maskImageTag are both updated before loadMaskFromOriginal, so the
            // reload sees the new selection.
            adapter.setSelectedPosition(position);

            Log.e("DImageDetailsName", ((EditBaseActivity) getActivity()).maskImageTag.getName());

            Log.e("DImageDetailsParent", ((EditBaseActivity) getActivity()).maskImageTag.getParent());

            ((EditBaseActivity) getActivity()).loadMaskFromOriginal(getActivity());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_mask_details, container, false);

        // Must exist before loadThumbnails, which calls files.size() first.
        files = new ArrayList<>();

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view_detail);
        recyclerView.setHasFixedSize(true);

        // Runs during view creation, so maskTag must already hold a parent for the path built in
        // loadThumbnails.
        loadThumbnails();

        return root;
    }
}
