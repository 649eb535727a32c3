/*
 * Asks whether to leave the editor. The yes row and its label both close the dialog and then call
 * openSplash on the host EditBaseActivity. The no row and its label only close it.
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
import ir.quaravik.ultraphototext.R;

public class ExitEditDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View myView = inflater.inflate(R.layout.exit_edit_dialog, null);

        LinearLayout linear_yesexit = (LinearLayout) myView.findViewById(R.id.linear_yesexit);
        TextView txt_yesexit = (TextView) myView.findViewById(R.id.txt_yesexit);

        linear_yesexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dismiss comes first, then the host's openSplash runs; the label handler
                // below does the same.
                dismiss();
                ((EditBaseActivity)getActivity()).openSplash();

            }
        });

        txt_yesexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
                ((EditBaseActivity)getActivity()).openSplash();
            }
        });

        LinearLayout linear_noexit=(LinearLayout) myView.findViewById(R.id.linear_noexit);
        TextView txt_on_exit=(TextView) myView.findViewById(R.id.txt_noexit);

        linear_noexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No only closes the dialog and leaves the host untouched.
                dismiss();

            }
        });

        txt_on_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        builder.setView(myView);
        // Cancelling with back acts like no, since nothing on the host is called.
        builder.setCancelable(true);

        return builder.create();
    }
}
