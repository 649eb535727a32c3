/*
 * Builds an AlertDialog in AlertDialogTheme from the layout id a subclass passes in. A click on
 * either the OK row or its text dismisses the fragment.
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

import ir.quaravik.ultraphototext.R;

/**
 * A dialog of one layout whose OK row (linear_ok, txt_ok) closes it.
 */
abstract class OkDialog extends DialogFragment {

    private final int layout;

    OkDialog(int layout) {
        this.layout = layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, as the AlertDialog hosts the view.
        View dialogView = inflater.inflate(layout, null);

        // Every layout passed in must hold both ids; otherwise the lookup gives null and
        // setOnClickListener throws.
        LinearLayout okLayout = (LinearLayout) dialogView.findViewById(R.id.linear_ok);
        TextView okText = (TextView) dialogView.findViewById(R.id.txt_ok);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Both views get the listener, so a click dismisses whichever of them receives it.
        okLayout.setOnClickListener(close);
        okText.setOnClickListener(close);

        builder.setView(dialogView);
        builder.setCancelable(true);
        return builder.create();
    }
}
