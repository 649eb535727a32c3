/*
 * Lets the user choose between Farsi and English for the app. The dialog reads the stored language
 * through LocaleHelper to pre-check the matching radio button, then listens for changes. A new
 * choice stores the language and country, rebuilds the host activity and closes the dialog. The OK
 * text and layout only close the dialog without changing anything.
 */
package ir.quaravik.ultraphototext.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.helper.LocaleHelper;

public class LanguageDialog extends DialogFragment {

    LocaleHelper localeManager;
    RadioGroup languageGroup;
    RadioButton farsiButton, englishButton;
    TextView okText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.setting_dialog, null);
        // Created from the host activity on each build, it supplies the initial check below and
        // stores the new choice.
        localeManager = new LocaleHelper(getActivity());
        languageGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group_language);
        farsiButton = (RadioButton) dialogView.findViewById(R.id.radio_farsi);
        englishButton = (RadioButton) dialogView.findViewById(R.id.radio_english);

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

        // A stored language other than "fa" or "en" leaves both buttons as the layout declares
        // them.
        if (localeManager.getLanguage().equals("fa")) {
            farsiButton.setChecked(true);
            englishButton.setChecked(false);
        } else if (localeManager.getLanguage().equals("en")) {
            farsiButton.setChecked(false);
            englishButton.setChecked(true);
        }
        // The listener is attached after the initial setChecked calls, so pre-checking the current
        // language does not itself trigger a recreate.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_farsi:
                        // Language and country are saved before recreate() rebuilds the host
                        // activity; Farsi stores the pair fa and IR, English stores en and US.
                        localeManager.setLanguage("fa");
                        localeManager.setCountry("IR");
                        getActivity().recreate();
                        dismiss();
                        break;
                    case R.id.radio_english:
                        localeManager.setLanguage("en");
                        localeManager.setCountry("US");
                        getActivity().recreate();
                        dismiss();
                        break;
                }
            }
        });
        builder.setView(dialogView);
        builder.setCancelable(true);
        return builder.create();
    }
}
