package ir.quaravik.ultraphototext.dialog;

import ir.quaravik.ultraphototext.R;

/**
 * Shows what the app does; OK closes.
 */
public class AboutDialog extends OkDialog {

    public AboutDialog() {
        super(R.layout.about_dialog);
    }
}
