package ir.quaravik.ultraphototext.dialog;

import ir.quaravik.ultraphototext.R;

/**
 * Tells that the store has a newer version of the app; OK closes.
 */
public class UpdateDialog extends OkDialog {

    public UpdateDialog() {
        super(R.layout.update_dialog);
    }
}
