/*
 * Lists image files from the UltraPhotoText/Projects folder on external storage in a two-column
 * grid, and loads a tapped file into the host EditBaseActivity. onCreateDialog creates the list
 * and finds the RecyclerView before calling loadProjects, which needs both. loadProjects refills
 * the list, attaches a fresh adapter with this class as its click listener, and closes the dialog
 * with a toast when nothing was found.
 */
package ir.quaravik.ultraphototext.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Models.FileModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.RecentProjectsAdapter;

import java.io.File;
import java.util.ArrayList;

public class RecentProjectsDialog extends DialogFragment implements RecentProjectsAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public File projectsDir;
    public RecentProjectsAdapter adapter;
    /**
     * Backs the adapter, and onItemClick indexes it by adapter position, so it must not change
     * between loading and a tap.
     */
    ArrayList<FileModel> projectFiles;
    TextView okText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.recent_projects_dialog, null);

        LinearLayout okLayout = (LinearLayout) dialogView.findViewById(R.id.linear_ok);
        okText = (TextView) dialogView.findViewById(R.id.txt_ok);
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        projectFiles = new ArrayList<>();
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view_recent);
        recyclerView.setHasFixedSize(true);
        loadProjects();
        builder.setView(dialogView);
        builder.setCancelable(true);
        return builder.create();
    }

    public void loadProjects() {
        // Emptied first so that a second call to loadProjects does not add each file twice.
        if (projectFiles.size() > 0) {
            projectFiles.clear();
        }
        // With storage not mounted the list stays empty, so the error toast is followed by the
        // no-project toast and dismiss below.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            Toast.makeText(getActivity(), R.string.error_sdcard, Toast.LENGTH_LONG).show();
        else {
            try {
                projectsDir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Projects");
                if (projectsDir.exists() && projectsDir.isDirectory()) {
                    File[] listFile = projectsDir.listFiles();
                    for (File file : listFile) {
                        // Trimmed and lower-cased only for the extension test, so "Cover.PNG"
                        // matches ".png", while the stored model keeps the original path and name.
                        String path = file.getPath().trim().toLowerCase();
                        // Only these four image endings are kept, and files with any other ending
                        // are skipped.
                        if (path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".webp")) {
                            projectFiles.add(new FileModel(file.getPath(), file.getName(), file.getParent()));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        Log.e("size", projectFiles.size() + "");
        // Each call attaches a new adapter and layout manager over the same list instance.
        adapter = new RecentProjectsAdapter(projectFiles, getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        // An empty result ends the dialog at once, whatever the cause.
        if (projectFiles.size() == 0) {
            Toast.makeText(getActivity(), R.string.no_project_found, Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // While touchEnabled is false a tap is ignored and the dialog stays open, unlike the row
        // taps in ProjectDialog, which close it anyway.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).loadImageFromPath(getActivity(), projectFiles.get(position).getFilePath());
            dismiss();
        }
    }
}
