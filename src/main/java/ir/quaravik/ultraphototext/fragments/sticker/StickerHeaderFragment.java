/*
 * Builds the sticker toolbar: a row of twelve action tabs, an undo button and a horizontal strip
 * of every sticker image found one folder level below UltraPhotoText/Sticker on external storage.
 * Choosing or reselecting a tab hands its index to EditBaseActivity.showStickerOptionFragment, so
 * the index each action gets is fixed by the order the tabs are added. Tapping a sticker stores
 * its name and folder in the activity's stickerTag and opens the sticker details, which read that
 * folder to find thumbnails. The tab, sticker and undo handlers do nothing while the activity's
 * touchEnabled flag is false.
 */
package ir.quaravik.ultraphototext.fragments.sticker;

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

public class StickerHeaderFragment extends Fragment implements TabLayout.OnTabSelectedListener, ImageHeaderAdapter.OnHeaderClickListener {

    public RecyclerView recyclerView;
    public ImageHeaderAdapter adapter;
    public File stickerDir;
    public TabLayout tabLayout;
    /**
     * Shared with the adapter; onCreateView must create it before loadStickers, which calls size()
     * on it.
     */
    ArrayList<FileModel> files;

    public StickerHeaderFragment() {
    }

    /**
     * Rescans the sticker folders, refreshes stickerTag with the first hit and installs a fresh
     * adapter with position 0 selected.
     */
    public void loadStickers() {
        if (files.size() > 0) {
            files.clear();
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), R.string.error_sdcard, Toast.LENGTH_LONG).show();
        } else {
            try {
                stickerDir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Sticker");
                if (stickerDir.exists() && stickerDir.isDirectory()) {
                    // Only subfolders are entered; files lying directly in the Sticker folder are
                    // skipped, and nothing deeper than one level is scanned.
                    for (File file : stickerDir.listFiles()) {
                        if (file.exists() && file.isDirectory()) {
                            for (File sticker : file.listFiles()) {
                                // Accepts .jpeg, .png, .jpg and .webp names regardless of case;
                                // each FileModel keeps its subfolder, such as Sticker/Pack1, as
                                // its parent.
                                if (sticker.getPath().trim().toLowerCase().endsWith(".jpeg") || sticker.getPath().trim().toLowerCase().endsWith(".png") || sticker.getPath().trim().toLowerCase().endsWith(".jpg") || sticker.getPath().trim().toLowerCase().endsWith(".webp")) {
                                    files.add(new FileModel(sticker.getPath(), sticker.getName(), sticker.getParent()));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        Log.e("size", "" + files.size());
        // With no stickers found, stickerTag keeps its previous name and parent.
        if (files.size() > 0) {
            ((EditBaseActivity) getActivity()).stickerTag.setName(files.get(0).getFileName());
            ((EditBaseActivity) getActivity()).stickerTag.setParent(files.get(0).getFileParent());
        }
        adapter = new ImageHeaderAdapter(files, getActivity());
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        recyclerView.setAdapter(adapter);
        adapter.setSelectedPosition(0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Index 0 is download, 1 add, 2 lock and so on up to 11 send back, matching the addTab
        // order in onCreateView.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).showStickerOptionFragment(tabLayout.getSelectedTabPosition());
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).stickerTag.setName(files.get(position).getFileName());
            ((EditBaseActivity) getActivity()).stickerTag.setParent(files.get(position).getFileParent());
            adapter.setSelectedPosition(position);
            ((EditBaseActivity) getActivity()).showStickerDetails();

        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab reopens its option panel, which onTabSelected alone would not do
     * since the selection does not change.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).showStickerOptionFragment(tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sticker_header, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_toolbar_sticker);

        // Tab order defines the position passed to showStickerOptionFragment; inserting or
        // reordering tabs changes which option each index opens.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_download_white_36dp).setText(R.string.action_download));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_plus_box_outline_white_36dp).setText(R.string.action_add));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_lock_open_outline_white_36dp).setText(R.string.lock));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_delete_white_36dp).setText(R.string.action_delete));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_content_copy_white_36dp).setText(R.string.action_duplicate));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_scale_36dp).setText(R.string.action_scale));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_opacity_white_36dp).setText(R.string.action_opacity));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_cursor_move_white_36dp).setText(R.string.action_move));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_rotate_right_white_36dp).setText(R.string.action_rotate));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_heart_half_full_white_36dp).setText(R.string.action_flip));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_arrange_bring_forward_white_36dp).setText(R.string.action_bring_front));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_arrange_send_backward_white_36dp).setText(R.string.action_send_back));

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(this);

        files = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_header);
        recyclerView.setHasFixedSize(true);

        ImageView undo = (ImageView) view.findViewById(R.id.img_undo);
        // Removes the selected entity, then has the activity refresh its tab fragments.
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).deleteSelectedEntity();
                    ((EditBaseActivity) getActivity()).updateTabFragments();
                }
            }
        });
        ((EditBaseActivity) getActivity()).refreshStickerLockIcon();
        // Runs last because it needs files and recyclerView, both set above; the lock icon refresh
        // before it runs once the tabs exist.
        loadStickers();
        return view;
    }
}
