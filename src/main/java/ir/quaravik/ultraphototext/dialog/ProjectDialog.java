/*
 * Offers two actions on the host EditBaseActivity: start a new project or open the list of recent
 * projects. The layout, text and icon of each row all route to this class's onClick, which maps
 * the three ids of a row to one call on the host. That call runs only while the host's
 * touchEnabled flag is true, and the dialog closes either way. The separate OK text and layout
 * only close the dialog.
 */
package ir.quaravik.ultraphototext.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class ProjectDialog extends DialogFragment implements View.OnClickListener{

    /**
     * These are kept as fields, but only onCreateDialog uses them, to attach listeners.
     */
    LinearLayout createProjectLayout, recentProjectsLayout;
    TextView createProjectText, recentProjectsText, okText;
    ImageView createProjectIcon, recentProjectsIcon;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.project_dialog, null);

        createProjectLayout = (LinearLayout) dialogView.findViewById(R.id.linear_create_new_project);
        createProjectText = (TextView) dialogView.findViewById(R.id.txt_create_new_project);
        createProjectIcon = (ImageView) dialogView.findViewById(R.id.img_create_new_project);
        // The listener is set on the row, its text and its icon, so a tap anywhere in the row
        // reaches onClick whichever view receives it.
        createProjectLayout.setOnClickListener(this);
        createProjectText.setOnClickListener(this);
        createProjectIcon.setOnClickListener(this);

        recentProjectsLayout = (LinearLayout) dialogView.findViewById(R.id.linear_recent_projects);
        recentProjectsText = (TextView) dialogView.findViewById(R.id.txt_recent_projects);
        recentProjectsIcon = (ImageView) dialogView.findViewById(R.id.img_recent_projects);
        recentProjectsLayout.setOnClickListener(this);
        recentProjectsText.setOnClickListener(this);
        recentProjectsIcon.setOnClickListener(this);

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
        builder.setView(dialogView);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Ids are grouped per row, so the three views of a row always trigger the same action.
        switch (v.getId()){
            case R.id.linear_create_new_project:
            case R.id.img_create_new_project:
            case R.id.txt_create_new_project:
                // While touchEnabled is false, the tap does nothing on the host but still closes
                // the dialog.
                if (((EditBaseActivity)getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).resetProject();
                }
                dismiss();
                break;
            case R.id.linear_recent_projects:
            case R.id.img_recent_projects:
            case R.id.txt_recent_projects:
                // Same guard as above: showRecentProjects() is called before this dialog is
                // dismissed.
                if (((EditBaseActivity)getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).showRecentProjects();
                }
                dismiss();
                break;
        }
    }
}
