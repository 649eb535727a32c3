/*
 * Shows a horizontal strip of the image files found in the subfolders of a Background folder on
 * external storage, above a row of six action tabs, and sends each choice to the hosting
 * EditBaseActivity. onCreateView builds the tabs, the undo button and an empty list, then calls
 * loadBackgrounds, which scans the folder and builds a new adapter. Picking an item writes its
 * name and parent folder into the activity's projectTag, which ThumbnailFragment later reads to
 * find its Thumbnail folder. Each handler acts only while the activity's touchEnabled flag is set.
 */
package ir.quaravik.ultraphototext.editpanels;

import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Models.FileModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ImageHeaderAdapter;

import java.io.File;
import java.util.ArrayList;

public class BackgroundHeaderFragment extends Fragment implements TabLayout.OnTabSelectedListener, ImageHeaderAdapter
        .OnHeaderClickListener {
    TabLayout tabLayout;
    public RecyclerView recyclerView;
    public ImageHeaderAdapter adapter;

    public File backgroundDir;
    ArrayList<FileModel> files;

    /**
     * Clears and refills files from disk, then replaces the adapter; onCreateView must have
     * created files and recyclerView before this runs.
     */
    public void loadBackgrounds() {
        if (files.size() > 0)
            files.clear();

        String state = Environment.getExternalStorageState();
        // When storage is not mounted the list stays empty, but the adapter below is still
        // rebuilt, so the strip shows no items.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), R.string.error_sdcard, Toast.LENGTH_LONG).show();

        } else {
            try {
                backgroundDir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Background");

                // Each subfolder of the background directory holds one set of images
                if (backgroundDir.exists() && backgroundDir.isDirectory()) {
                    // listFiles returns null if a directory cannot be read; the resulting
                    // exception lands in the catch below and leaves whatever was already collected
                    // in files.
                    for (File f : backgroundDir.listFiles()) {
                        // Only one level is scanned: loose files directly in Background, and
                        // anything nested below a subfolder's own files, are skipped.
                        if (f.exists() && f.isDirectory() == true) {
                            File[] dirs = new File(f.getPath()).listFiles();
                            for (File item : dirs) {
                                // The extension test ignores case, so photo.JPG and photo.jpg both
                                // qualify.
                                if (item.getPath().trim().toLowerCase().endsWith(".jpeg") ||
                                        item.getPath().trim().toLowerCase().endsWith(".png")
                                        || item.getPath().trim().toLowerCase().endsWith(".jpg")
                                        || item.getPath().trim().toLowerCase().endsWith(".webp")
                                        )
                                    files.add(new FileModel(item.getPath(), item.getName(), item.getParent()));
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        Log.e("size", "" + files.size());

        // Defaults projectTag to the first image; for example, a file in Background/Set1 gives the
        // parent .../Background/Set1. With no images, projectTag keeps its previous value.
        if (files.size() > 0) {
            ((EditBaseActivity) getActivity()).projectTag.setName(files.get(0).getFileName());
            ((EditBaseActivity) getActivity()).projectTag.setParent(files.get(0).getFileParent());
        }
        // A new adapter is built on every call, so the listener is set again and the selection
        // starts at index 0, even when the list is empty.
        adapter = new ImageHeaderAdapter(files, getActivity());
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setSelectedPosition(0);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The index passed on runs from 0 to 5, in the order the tabs are added in onCreateView,
        // download first and opacity last.
        if (((EditBaseActivity) getActivity()).touchEnabled)
            ((EditBaseActivity) getActivity()).showDetailsFragment(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the tab that is already selected reopens its panel, because onTabSelected does not
     * fire again for it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (((EditBaseActivity) getActivity()).touchEnabled)
            ((EditBaseActivity) getActivity()).showDetailsFragment(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes files directly, which holds because the adapter was built from this
        // same list. projectTag is updated before showBackgroundThumbnails is called.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).projectTag.setName(files.get(position).getFileName());
            ((EditBaseActivity) getActivity()).projectTag.setParent(files.get(position).getFileParent());
            adapter.setSelectedPosition(position);
            Log.e("HImageHeaderName", "" + ((EditBaseActivity) getActivity()).projectTag.getName());
            Log.e("HImageHeaderParent", "" + ((EditBaseActivity) getActivity()).projectTag.getParent());
            ((EditBaseActivity) getActivity()).showBackgroundThumbnails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_background_header, container, false);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayout_toolbar_background);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_download_white_36dp).setText(R.string.action_download));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_plus_box_outline_white_36dp).setText(R.string.action_add));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_delete_white_36dp).setText(R.string.action_delete));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_crop_white_36dp).setText(R.string.action_edit));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_format_color_fill_white_36dp).setText(R.string.action_color));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_opacity_white_36dp).setText(R.string.action_opacity));
        // The listener is added after the tabs, so selecting the first tab while the tabs are
        // added does not open a panel.
        tabLayout.addOnTabSelectedListener(this);

        // files must exist before loadBackgrounds runs, because that method clears and fills it.
        files = new ArrayList<FileModel>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_header);
        recyclerView.setHasFixedSize(true);

        ((ImageView) v.findViewById(R.id.img_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).resetBackground();
                }
            }
        });


        loadBackgrounds();
        return v;
    }


}
