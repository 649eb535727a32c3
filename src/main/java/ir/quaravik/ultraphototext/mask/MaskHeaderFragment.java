/*
 * Lists mask images found in the folders under "<external storage>/UltraPhotoText/Mask" and hosts
 * the mask toolbar. loadMasks scans each subfolder one level deep for image files, shows them in a
 * horizontal strip, copies the first one into the activity's maskTag and highlights it. A tap on a
 * mask, while touchEnabled is true, writes that entry into maskTag and calls showTransformDetails.
 * The seven tabs pass their index to showTransformFragment, and the undo image calls clearMask.
 * Every handler checks touchEnabled first.
 */
package ir.quaravik.ultraphototext.mask;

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
import ir.quaravik.ultraphototext.adapter.MaskHeaderAdapter;

import java.io.File;
import java.util.ArrayList;

public class MaskHeaderFragment extends Fragment implements TabLayout.OnTabSelectedListener, MaskHeaderAdapter.OnItemClickListener {

    TabLayout tabLayout;

    /**
     * Requires files and recyclerView from onCreateView. Each call clears the list, rescans, and
     * installs a new MaskHeaderAdapter.
     */
    public void loadMasks() {

        if (files.size() > 0)
            files.clear();

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(),
                    R.string.error_sdcard, Toast.LENGTH_LONG)
                    .show();
        } else {

            File file;

            try {

                // For example, with external storage at "/sdcard" this is
                // "/sdcard/UltraPhotoText/Mask".
                maskDir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Mask");

                if (maskDir.exists()) {

                    if (maskDir.isDirectory()) {

                        file = null;

                        // Only files inside a direct subfolder are collected. Loose files in Mask
                        // itself, and anything nested deeper, are ignored. A null from listFiles
                        // ends up in the catch below.
                        for (File tempFile : maskDir.listFiles()) {

                            if (tempFile.exists() && tempFile.isDirectory())
                                for (File tempFile2 : tempFile.listFiles()) {
                                    file = tempFile2;

                                    // The same case-insensitive extension test as the thumbnail
                                    // scan. Here the parent recorded is the image's own folder.
                                    if (file.getPath().trim().toLowerCase().endsWith(".jpeg") ||
                                            file.getPath().trim().toLowerCase().endsWith(".png") ||
                                            file.getPath().trim().toLowerCase().endsWith(".jpg") ||
                                            file.getPath().trim().toLowerCase().endsWith(".webp"))
                                        files.add(new FileModel(file.getPath(), file.getName(), file.getParent()));
                                }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        Log.e("size", files.size() + "");

        // With no images found, maskTag keeps whatever it held before.
        if (files.size() > 0) {
            ((EditBaseActivity) getActivity()).maskTag.setName(files.get(0).getFileName());
            ((EditBaseActivity) getActivity()).maskTag.setParent(files.get(0).getFileParent());
        }

        adapter = new MaskHeaderAdapter(files, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Index 0 is highlighted even when the list is empty.
        adapter.setSelectedPosition(0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab's index follows the order the tabs were added in onCreateView; for example,
        // Rotate passes 3.
        if (((EditBaseActivity) getActivity()).touchEnabled)
            ((EditBaseActivity) getActivity()).showTransformFragment(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the already-selected tab opens its panel again, since onTabSelected would not fire
     * for it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (((EditBaseActivity) getActivity()).touchEnabled)
            ((EditBaseActivity) getActivity()).showTransformFragment(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position indexes files directly, matching the list the adapter was built over.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).maskTag.setName(files.get(position).getFileName());

            ((EditBaseActivity) getActivity()).maskTag.setParent(files.get(position).getFileParent());

            // maskTag is updated before showTransformDetails is called, so that call sees the new
            // mask.
            adapter.setSelectedPosition(position);

            Log.e("DImageDetailsName", ((EditBaseActivity) getActivity()).maskTag.getName());

            Log.e("DImageDetailsParent", ((EditBaseActivity) getActivity()).maskTag.getParent());

            ((EditBaseActivity) getActivity()).showTransformDetails();
        }
    }

    public File maskDir;
    ArrayList<FileModel> files;
    public RecyclerView recyclerView;
    public MaskHeaderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_mask_header, container, false);

        // The addTab order fixes the index each tab sends to showTransformFragment: 0 download, 1
        // scale, 2 move, 3 rotate, 4 color, 5 opacity, 6 delete.
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout_toolbar_mask);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_download_white_36dp).setText(R.string.action_download));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_scale_36dp).setText(R.string.action_scale));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_cursor_move_white_36dp).setText(R.string.action_move));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_rotate_right_white_36dp).setText(R.string.action_rotate));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_format_color_fill_white_36dp).setText(R.string.action_color));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_opacity_white_36dp).setText(R.string.action_opacity));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_delete_white_36dp).setText(R.string.action_delete));

        // Registered after the tabs are added, so TabLayout's automatic selection of the first tab
        // does not reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        // Must exist before loadMasks, which calls files.size() first.
        files = new ArrayList<>();

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        ((ImageView) root.findViewById(R.id.img_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled)
                    ((EditBaseActivity) getActivity()).clearMask();
            }
        });

        // Runs last, after recyclerView is set up, because loadMasks installs its adapter there.
        loadMasks();

        return root;
    }
}
