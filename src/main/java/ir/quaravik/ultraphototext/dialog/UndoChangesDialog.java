/*
 * Asks the user to confirm clearing the edits on the host activity. Yes, from its text or its
 * layout, calls clearLayers() on the host and closes; No, from either of its views, only closes.
 * Both Yes listeners repeat the same check and call.
 */
package ir.quaravik.ultraphototext.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.R;

/**
 * Holds no state; everything is built inside onCreateDialog.
 */
public class UndoChangesDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.undo_changes_dialog, null);

        // The Yes row has two tap targets, the layout and its text, and each has its own listener
        // doing the same work.
        LinearLayout yesLayout = (LinearLayout) dialogView.findViewById(R.id.linear_yesundo);
        TextView yesText = (TextView) dialogView.findViewById(R.id.txt_yesundo);
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearLayers runs only when MyApplication reports an EditBaseActivity as
                // current. Otherwise Yes just closes.
                if (MyApplication.getCurrentActivity() instanceof EditBaseActivity){
                    ((EditBaseActivity)getActivity()).clearLayers();
                }
                dismiss();
            }
        });
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getCurrentActivity() instanceof EditBaseActivity){
                    ((EditBaseActivity)getActivity()).clearLayers();
                }
                dismiss();
            }
        });

        // The No views dismiss without touching the host, leaving its layers as they are.
        LinearLayout noLayout = (LinearLayout) dialogView.findViewById(R.id.linear_noundo);
        TextView noText = (TextView) dialogView.findViewById(R.id.txt_noundo);
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(dialogView);
        // Cancelling the dialog also closes it without calling clearLayers().
        builder.setCancelable(true);
        return builder.create();
    }
}
