/*
 * Builds the save dialog for the edit screen and keeps every choice in fields of the host
 * EditBaseActivity, which it reaches by casting getActivity() each time. onCreateDialog fills the
 * widgets from the host's projectDirectory, projectName, working size, saveQuality, saveFormat and
 * sizeOption. It then wires listeners: the quality bar and format radios write back to the host at
 * once, while the width field only recomputes the shown height through scaledHeight. Each save or
 * save-and-share button copies the name, size and format onto the host, sets saveAction, calls
 * saveImage or saveAndShareImage, and dismisses.
 */
package ir.quaravik.ultraphototext.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

import java.util.Calendar;

/**
 * Holds no state of its own, since every value shown or chosen lives on the host activity.
 * Reopening the dialog therefore shows whatever the last save or listener left there.
 */
public class EditSaveDialog extends DialogFragment {

    // Height that keeps the original aspect ratio for the given width.
    private int scaledHeight(int w) {

        // Reads the original pixel size from the host on each call, so the ratio always follows
        // the host's current image. Example: an original of 4000 by 3000 with w = 800 gives scale
        // 5.0 and height 600.
        int W = ((EditBaseActivity) getActivity()).originalWidth;
        int H = ((EditBaseActivity) getActivity()).originalHeight;


        // The division is done in float so widths that don't divide the original width evenly
        // still scale, and the final cast truncates. For example, 4000 by 3000 at w = 333 gives
        // scale 12.012, height 249.75, returned as 249. With w = 0 the float scale is infinite and
        // the height comes out 0.
        float scale = ((float) W) / w;

        return (int) (H / scale);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog uses the support-library AlertDialog builder with the app's dialog theme. Its
        // whole content is the custom layout inflated below, with no builder buttons.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(),
                R.style.AlertDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the builder attaches the view later through setView.
        View myView = inflater.inflate(R.layout.edit_save_dialog, null);

        TextView txt_myfilepath = (TextView) myView.findViewById(R.id.txt_filepath);

        final RadioButton radio_jpeg = (RadioButton) myView.findViewById(R.id.radio_jpeg);
        final RadioButton radio_png = (RadioButton) myView.findViewById(R.id.radio_png);
        final RadioButton radio_webp = (RadioButton) myView.findViewById(R.id.radio_webp);

        final LinearLayout linear_customsize = (LinearLayout) myView.findViewById(R.id.linear_customesize);
        final RadioButton radio_originalsize = (RadioButton) myView.findViewById(R.id.radio_original_size);
        final RadioButton radio_customsize = (RadioButton) myView.findViewById(R.id.radio_custom_size);

        // Shows the host's target directory as text only; nothing in this dialog changes it.
        txt_myfilepath.setText(String.valueOf(((EditBaseActivity) getActivity()).projectDirectory));

        final EditText edit_filename = (EditText) myView.findViewById(R.id.edit_filename);
        final EditText edit_filewidth = (EditText) myView.findViewById(R.id.edit_filewidth);
        final TextView edit_fileheight = (TextView) myView.findViewById(R.id.edit_fileheight);


        // Both size fields start from the host's working size rather than the original size, so a
        // custom size saved earlier reappears. The height field is a TextView, so its text changes
        // only through the width listener.
        edit_filewidth.setText(((EditBaseActivity) getActivity()).workingWidth + "");
        edit_fileheight.setText(((EditBaseActivity) getActivity()).workingHeight + "");

        final LinearLayout linear_image_quality = (LinearLayout) myView.findViewById(R.id.linear_image_quality);
        final TextView txt_image_quality = (TextView) myView.findViewById(R.id.txt_image_quality);
        final SeekBar seek_image_quality = (SeekBar) myView.findViewById(R.id.seek_image_quality);


        // Made visible first; the format switch below hides it again for PNG and WebP.
        linear_image_quality.setVisibility(View.VISIBLE);
        // The label is the quality string, a space, a percent sign and the number, e.g. quality
        // %90 for saveQuality 90.
        txt_image_quality.setText(getString(R.string.quality) + " %" + ((EditBaseActivity) getActivity()).saveQuality);
        seek_image_quality.setProgress(((EditBaseActivity) getActivity()).saveQuality);
        // The listener is attached after setProgress, so the initial value reaches no callback.
        seek_image_quality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write saveQuality. Programmatic progress changes leave
                // the host field alone.
                if (fromUser) {
                    ((EditBaseActivity) getActivity()).saveQuality = progress;
                    txt_image_quality.setText(getString(R.string.quality) + " %" + ((EditBaseActivity) getActivity()).saveQuality);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // fileNameOption 0 means a generated name. A fresh name made of image plus the current
        // epoch milliseconds is stored on the host right away, even if the dialog is later
        // cancelled. Option 1 reuses the stored projectName, and any other value leaves the field
        // as the layout sets it.
        switch (((EditBaseActivity) getActivity()).fileNameOption) {

            case 0:
                Calendar cal = Calendar.getInstance();
                ((EditBaseActivity) getActivity()).projectName = "image" + cal.getTimeInMillis();
                edit_filename.setText(((EditBaseActivity) getActivity()).projectName);
                break;
            case 1:
                edit_filename.setText(((EditBaseActivity) getActivity()).projectName);
                break;
        }

        // Attached after the initial setText calls, so the preset width doesn't overwrite the
        // preset height. Only edits made from here on recompute it.
        edit_filewidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String x = edit_filewidth.getText().toString();
                // Logs each width edit at error level under the tag myW.
                Log.e("myW", x);
                // An empty field counts as width 1, so clearing it shows the height for a
                // one-pixel width. The field takes at most nine digits, so its number fits an int.
                int w = 1;


                if (x.length() > 0) {
                    w = Integer.valueOf(x);
                }


                // Example: with an original of 4000 by 3000, typing 1200 shows height 900. Each
                // keystroke recomputes, so the field passes through the heights for 1, 12 and 120
                // on the way.
                int scaledH = scaledHeight(w);

                edit_fileheight.setText(scaledH + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RadioGroup radio_group_format = (RadioGroup) myView.findViewById(R.id.radio_group_format);

        // The values 0, 1 and 2 stand for JPEG, PNG and WebP here, in the listener below and in
        // the save handlers, and only JPEG shows the quality row. An unknown value checks no radio
        // and leaves the row visible, and the save handlers then keep the host's saveFormat as it
        // is.
        switch (((EditBaseActivity) getActivity()).saveFormat) {

            case 0:
                radio_jpeg.setChecked(true);
                radio_png.setChecked(false);
                radio_webp.setChecked(false);
                linear_image_quality.setVisibility(View.VISIBLE);
                break;
            case 1:
                radio_jpeg.setChecked(false);
                radio_png.setChecked(true);
                radio_webp.setChecked(false);
                linear_image_quality.setVisibility(View.INVISIBLE);
                break;

            case 2:
                radio_jpeg.setChecked(false);
                radio_png.setChecked(false);
                radio_webp.setChecked(true);
                linear_image_quality.setVisibility(View.INVISIBLE);
                break;

        }

        // Writes saveFormat at once, so a format picked here stays on the host even if the
        // dialog is then cancelled.
        radio_group_format.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The radios were set in the switch above before this listener was attached, so it
                // runs only on later changes.
                switch (checkedId) {

                    case R.id.radio_jpeg:
                        ((EditBaseActivity) getActivity()).saveFormat = 0;
                        linear_image_quality.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_png:
                        ((EditBaseActivity) getActivity()).saveFormat = 1;
                        linear_image_quality.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.radio_webp:
                        ((EditBaseActivity) getActivity()).saveFormat = 2;
                        linear_image_quality.setVisibility(View.INVISIBLE);
                        break;
                }

            }
        });

        RadioGroup radio_group_size = (RadioGroup) myView.findViewById(R.id.radio_group_size);


        // The label shows the original pixel size between the two strings, in the shape (4000 *
        // 3000) for a 4000 by 3000 image.
        radio_originalsize.setText(getString(R.string.original_size) + " (" + ((EditBaseActivity) getActivity()).originalWidth + " * " +
                ((EditBaseActivity) getActivity()).originalHeight + ") " + getString(R.string.pixel));

        // sizeOption 0 selects the original size and hides the custom width and height row, and 1
        // selects custom and shows it. Any other value checks neither radio, so the save handlers
        // then change neither the working size nor sizeOption.
        switch (((EditBaseActivity) getActivity()).sizeOption) {

            case 0:
                radio_originalsize.setChecked(true);
                radio_customsize.setChecked(false);
                linear_customsize.setVisibility(View.INVISIBLE);
                break;

            case 1:
                radio_originalsize.setChecked(false);
                radio_customsize.setChecked(true);
                linear_customsize.setVisibility(View.VISIBLE);
        }


        // Only toggles the custom row. Unlike the format listener it writes nothing to the host,
        // so sizeOption changes only when a save button runs.
        radio_group_size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.radio_original_size:
                        linear_customsize.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.radio_custom_size:
                        linear_customsize.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });


        // Cancel only dismisses. Values that the listeners or the initial name step already wrote
        // to the host stay there.
        LinearLayout linear_cancelsave = (LinearLayout) myView.findViewById(R.id.linear_cancelsave);
        TextView txt_cancelsave = (TextView) myView.findViewById(R.id.txt_cancelsave);

        linear_cancelsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        txt_cancelsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });


        // The row and its label are separate click targets; the label's handler below repeats
        // these save steps line for line.
        LinearLayout linear_saveimage = (LinearLayout) myView.findViewById(R.id.linear_saveimage);
        TextView txt_saveimage = (TextView) myView.findViewById(R.id.txt_saveimage);

        linear_saveimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A typed name is kept and marked as chosen with fileNameOption 1. The two checks
                // are exclusive because the first doesn't change the field.
                if (edit_filename.getText().length() > 0) {

                    ((EditBaseActivity) getActivity()).projectName = edit_filename.getText().toString();
                    ((EditBaseActivity) getActivity()).fileNameOption = 1;


                }

                // An empty name is replaced by image plus the current epoch milliseconds, shown in
                // the field and marked with fileNameOption 0. The next opening of the dialog then
                // generates a fresh name.
                if (edit_filename.getText().length() == 0) {
                    Calendar cal = Calendar.getInstance();
                    ((EditBaseActivity) getActivity()).projectName = "image" + cal.getTimeInMillis();
                    edit_filename.setText(((EditBaseActivity) getActivity()).projectName);
                    ((EditBaseActivity) getActivity()).fileNameOption = 0;
                }


                // Original size copies originalWidth and originalHeight into the working size and
                // ignores whatever the custom fields show.
                if (radio_originalsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingWidth = ((EditBaseActivity) getActivity()).originalWidth;
                    ((EditBaseActivity) getActivity()).workingHeight = ((EditBaseActivity) getActivity()).originalHeight;

                    ((EditBaseActivity) getActivity()).sizeOption = 0;
                }


                // The height comes from the height field, which follows the width only once the
                // width has been edited. Otherwise it still holds the stored workingHeight. Either
                // field left empty becomes 1.
                if (radio_customsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingHeight = (edit_fileheight.getText().length() > 0) ?
                            Integer.valueOf(edit_fileheight.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).workingWidth = (edit_filewidth.getText().length() > 0) ?
                            Integer.valueOf(edit_filewidth.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).sizeOption = 1;
                }

                // saveFormat is taken again from the radio buttons, so it agrees with what is
                // shown even if no change event fired.
                if (radio_jpeg.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 0;

                }

                if (radio_png.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 1;

                }

                if (radio_webp.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 2;

                }


                ((EditBaseActivity) getActivity()).saveAction = 0;

                ((EditBaseActivity) getActivity()).saveImage();

                // Every host field above is set before saveImage is called, and the dialog closes
                // only after that call returns.
                dismiss();
            }
        });


        // Same steps as the row's handler: name, size, format, saveAction 0, saveImage, then
        // dismiss.
        txt_saveimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edit_filename.getText().length() > 0) {

                    ((EditBaseActivity) getActivity()).projectName = edit_filename.getText().toString();
                    ((EditBaseActivity) getActivity()).fileNameOption = 1;


                }

                if (edit_filename.getText().length() == 0) {
                    Calendar cal = Calendar.getInstance();
                    ((EditBaseActivity) getActivity()).projectName = "image" + cal.getTimeInMillis();
                    edit_filename.setText(((EditBaseActivity) getActivity()).projectName);
                    ((EditBaseActivity) getActivity()).fileNameOption = 0;
                }


                if (radio_originalsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingWidth = ((EditBaseActivity) getActivity()).originalWidth;
                    ((EditBaseActivity) getActivity()).workingHeight = ((EditBaseActivity) getActivity()).originalHeight;

                    ((EditBaseActivity) getActivity()).sizeOption = 0;
                }


                if (radio_customsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingHeight = (edit_fileheight.getText().length() > 0) ?
                            Integer.valueOf(edit_fileheight.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).workingWidth = (edit_filewidth.getText().length() > 0) ?
                            Integer.valueOf(edit_filewidth.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).sizeOption = 1;
                }

                if (radio_jpeg.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 0;

                }

                if (radio_png.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 1;

                }

                if (radio_webp.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 2;

                }


                ((EditBaseActivity) getActivity()).saveAction = 0;

                ((EditBaseActivity) getActivity()).saveImage();

                dismiss();


            }
        });


        //start share image

        LinearLayout linear_save_shareimage = (LinearLayout) myView.findViewById(R.id.linear_save_shareimage);
        TextView txt_save_shareimage = (TextView) myView.findViewById(R.id.txt_save_shareimage);

        // Save-and-share repeats the save steps, but sets saveAction to 1 and calls
        // saveAndShareImage instead.
        linear_save_shareimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_filename.getText().length() > 0) {

                    ((EditBaseActivity) getActivity()).projectName = edit_filename.getText().toString();
                    ((EditBaseActivity) getActivity()).fileNameOption = 1;


                }

                if (edit_filename.getText().length() == 0) {
                    Calendar cal = Calendar.getInstance();
                    ((EditBaseActivity) getActivity()).projectName = "image" + cal.getTimeInMillis();
                    edit_filename.setText(((EditBaseActivity) getActivity()).projectName);
                    ((EditBaseActivity) getActivity()).fileNameOption = 0;
                }


                if (radio_originalsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingWidth = ((EditBaseActivity) getActivity()).originalWidth;
                    ((EditBaseActivity) getActivity()).workingHeight = ((EditBaseActivity) getActivity()).originalHeight;

                    ((EditBaseActivity) getActivity()).sizeOption = 0;
                }


                if (radio_customsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingHeight = (edit_fileheight.getText().length() > 0) ?
                            Integer.valueOf(edit_fileheight.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).workingWidth = (edit_filewidth.getText().length() > 0) ?
                            Integer.valueOf(edit_filewidth.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).sizeOption = 1;
                }

                if (radio_jpeg.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 0;

                }

                if (radio_png.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 1;

                }

                if (radio_webp.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 2;

                }


                ((EditBaseActivity) getActivity()).saveAction = 1;

                ((EditBaseActivity) getActivity()).saveAndShareImage();

                dismiss();
            }
        });


        // The label's twin of the share row, with identical steps.
        txt_save_shareimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edit_filename.getText().length() > 0) {

                    ((EditBaseActivity) getActivity()).projectName = edit_filename.getText().toString();
                    ((EditBaseActivity) getActivity()).fileNameOption = 1;


                }

                if (edit_filename.getText().length() == 0) {
                    Calendar cal = Calendar.getInstance();
                    ((EditBaseActivity) getActivity()).projectName = "image" + cal.getTimeInMillis();
                    edit_filename.setText(((EditBaseActivity) getActivity()).projectName);
                    ((EditBaseActivity) getActivity()).fileNameOption = 0;
                }


                if (radio_originalsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingWidth = ((EditBaseActivity) getActivity()).originalWidth;
                    ((EditBaseActivity) getActivity()).workingHeight = ((EditBaseActivity) getActivity()).originalHeight;

                    ((EditBaseActivity) getActivity()).sizeOption = 0;
                }


                if (radio_customsize.isChecked()) {

                    ((EditBaseActivity) getActivity()).workingHeight = (edit_fileheight.getText().length() > 0) ?
                            Integer.valueOf(edit_fileheight.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).workingWidth = (edit_filewidth.getText().length() > 0) ?
                            Integer.valueOf(edit_filewidth.getText().toString()) : 1;

                    ((EditBaseActivity) getActivity()).sizeOption = 1;
                }

                if (radio_jpeg.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 0;

                }

                if (radio_png.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 1;

                }

                if (radio_webp.isChecked()) {

                    ((EditBaseActivity) getActivity()).saveFormat = 2;

                }


                ((EditBaseActivity) getActivity()).saveAction = 1;

                ((EditBaseActivity) getActivity()).saveAndShareImage();

                dismiss();

            }
        });

        builder.setView(myView);
        // Cancelling with back behaves like the cancel buttons: values already written to the host
        // stay.
        builder.setCancelable(true);

        return builder.create();
    }
}
