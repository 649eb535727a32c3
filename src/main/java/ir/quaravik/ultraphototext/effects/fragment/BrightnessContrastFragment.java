/*
 * Shows two sliders, one bound to the host EditBaseActivity's brightnessPercent and one to its
 * contrastPercent, sharing a single change listener that tells them apart by view id. Each field
 * uses -1 for unset, which puts the bar at its neutral 100. A user drag only stores the value,
 * with no filterMode or resetFilterState call. The filter task starts on release or on a reset
 * tap, and all of these paths check only touchEnabled.
 */
package ir.quaravik.ultraphototext.effects.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

/**
 * Two sliders, stored in the activity's brightnessPercent and contrastPercent.
 * Progress 100 is neutral, and each label shows progress minus 100 as a percentage.
 */
public class BrightnessContrastFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Both local copies start at -1 and are refreshed from the activity on every sync.
     */
    public int brightness = -1, contrast = -1;

    public TextView brightnessLabel, contrastLabel;
    public SeekBar brightnessSeekBar, contrastSeekBar;
    public ImageView brightnessRefresh, contrastRefresh;

    /**
     * Brightness and contrast are handled independently, so one can be unset while the other holds
     * a value.
     */
    private void syncFromActivity() {
        brightness = ((EditBaseActivity) getActivity()).brightnessPercent;
        contrast = ((EditBaseActivity) getActivity()).contrastPercent;

        // Unset shows " %0" and places the bar at 100, the same point as a stored value of 100.
        if (brightness == -1) {
            brightnessLabel.setText(getString(R.string.brightness) + " %0");
            brightnessSeekBar.setProgress(100);

        } else {
            // The label is progress minus 100, so 130 shows " %30" and 70 shows " %-30".
            brightnessLabel.setText(getString(R.string.brightness) + " %" + String.valueOf(brightness - 100));
            brightnessSeekBar.setProgress(brightness );
        }

        if (contrast == -1) {
            contrastLabel.setText(getString(R.string.contrast) + " %0");
            contrastSeekBar.setProgress(100);

        } else {
            contrastLabel.setText(getString(R.string.contrast) + " %" + String.valueOf(contrast - 100));
            contrastSeekBar.setProgress(contrast );
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brightness_contrast, container, false);

        brightnessLabel = (TextView) view.findViewById(R.id.txt_brightness);
        brightnessSeekBar = (SeekBar) view.findViewById(R.id.seek_brightness);
        brightnessRefresh = (ImageView) view.findViewById(R.id.img_refresh_brightness);

        brightnessRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).brightnessPercent = -1;
                    brightness = ((EditBaseActivity) getActivity()).brightnessPercent;
                    brightnessLabel.setText(getString(R.string.brightness) + " %0");
                    // brightnessPercent is already -1, so the non-user callback of this setProgress
                    // resyncs to 100 and does not restore the old brightness.
                    brightnessSeekBar.setProgress(100);

                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });

        // Both bars share this fragment as listener, and onProgressChanged chooses the field by
        // the bar's id.
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        contrastLabel = (TextView) view.findViewById(R.id.txt_contrast);
        contrastSeekBar = (SeekBar) view.findViewById(R.id.seek_contrast);
        contrastRefresh = (ImageView) view.findViewById(R.id.img_refresh_contrast);

        // Resetting contrast leaves brightness untouched, and it still starts a full filter run.
        contrastRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).contrastPercent = -1;
                    contrast = ((EditBaseActivity) getActivity()).contrastPercent;
                    contrastLabel.setText(getString(R.string.contrast) + " %0");
                    // The same ordering applies for contrast: contrastPercent is -1 before the bar
                    // moves.
                    contrastSeekBar.setProgress(100);

                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });

        contrastSeekBar.setOnSeekBarChangeListener(this);


        // The sync runs after both bars have listeners, so it redraws both labels and both bars
        // together.
        syncFromActivity();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When touch is disabled, or the change is not from the user, both bars are rewritten from
        // the stored fields, not just the bar that moved.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            if (fromUser) {
                // The id decides which field takes the progress, so the shared listener never
                // writes brightness from the contrast bar or the reverse.
                switch (seekBar.getId()) {
                    case R.id.seek_brightness:
                        ((EditBaseActivity) getActivity()).brightnessPercent = progress;
                        brightness = ((EditBaseActivity) getActivity()).brightnessPercent;
                        brightnessLabel.setText(getString(R.string.brightness) + " %" + String.valueOf(brightness - 100));
                        // The bar already holds this value; the call only repeats it.
                        brightnessSeekBar.setProgress(brightness);

                        break;

                    case R.id.seek_contrast:
                        ((EditBaseActivity) getActivity()).contrastPercent = progress;
                        contrast = ((EditBaseActivity) getActivity()).contrastPercent;
                        contrastLabel.setText(getString(R.string.contrast) + " %" + String.valueOf(contrast - 100));
                        contrastSeekBar.setProgress(contrast);

                        break;
                }
            } else {
                syncFromActivity();
            }
        } else {
            syncFromActivity();
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Either bar's release starts the same filter task, which reads both stored fields.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }
}
