/*
 * Drives the solarize slider from the host activity's solarizePasses, which holds the value
 * outside this fragment, so a recreated view shows the last stored count. The fragment copies it
 * into its own field and the label on each refresh. User drags store the progress at once, while
 * startFilterTask waits for the drag to end. The refresh icon stores -1 and runs the task
 * immediately. Every write is skipped unless mainImage has a drawable and touchEnabled is set;
 * when it is skipped, the bar is pulled back to the stored value.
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
 * Slider panel for solarize, backed by EditBaseActivity.solarizePasses. solarizeValue is a local
 * copy only.
 */
public class SolarizeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public TextView solarizeLabel;
    public SeekBar solarizeSeekBar;
    public ImageView solarizeRefresh;
    public int solarizeValue = -1;

    /**
     * -1 in solarizePasses means unset and shows as 0 with the bar at 0. Any other value is shown
     * and set as is.
     */
    private void updateViews() {
        solarizeValue = ((EditBaseActivity) getActivity()).solarizePasses;
        if (solarizeValue == -1) {
            solarizeLabel.setText(getString(R.string.solarize) + " 0");
            solarizeSeekBar.setProgress(0);
        } else {
            solarizeLabel.setText(getString(R.string.solarize) + " " + String.valueOf(solarizeValue));
            solarizeSeekBar.setProgress(solarizeValue);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View solarizeFragmentView = inflater.inflate(R.layout.fragment_solarize, container, false);
        solarizeLabel = (TextView) solarizeFragmentView.findViewById(R.id.txt_solarize);
        solarizeSeekBar = (SeekBar) solarizeFragmentView.findViewById(R.id.seek_solarize);
        solarizeRefresh = (ImageView) solarizeFragmentView.findViewById(R.id.img_refresh_solarize);
        solarizeRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Inverted form of the guard: it runs only with a drawable present and touch
                // enabled, and otherwise the click does nothing.
                if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
                    ((EditBaseActivity) getActivity()).solarizePasses = -1;
                    solarizeValue = ((EditBaseActivity) getActivity()).solarizePasses;
                    solarizeLabel.setText(getString(R.string.solarize) + " 0");
                    // Label and bar show 0 while solarizePasses holds -1, matching how updateViews
                    // renders the unset case.
                    solarizeSeekBar.setProgress(0);
                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });
        solarizeSeekBar.setOnSeekBarChangeListener(this);
        // The listener is already attached, so the setProgress inside updateViews passes back
        // through onProgressChanged as a non-user change.
        updateViews();
        return solarizeFragmentView;
    }

    /**
     * Without an image or with touch disabled, the bar reverts to solarizePasses. A user move sets
     * filterMode to 6 and resets filter state before storing the progress.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled) {
            updateViews();
        } else if (fromUser) {
            ((EditBaseActivity) getActivity()).filterMode = 6;
            ((EditBaseActivity) getActivity()).resetFilterState();
            // Other ids return with filterMode 6 and the reset filter state already applied, but
            // nothing stored.
            switch (seekBar.getId()) {
                case R.id.seek_solarize:
                    ((EditBaseActivity) getActivity()).solarizePasses = progress;
                    solarizeValue = ((EditBaseActivity) getActivity()).solarizePasses;
                    solarizeLabel.setText(getString(R.string.solarize) + " " + String.valueOf(solarizeValue));
                    // The resulting callback, if any, is not from the user and just reads
                    // solarizePasses again; for example, progress 3 stays 3 and the label reads
                    // the solarize string plus " 3".
                    solarizeSeekBar.setProgress(solarizeValue);
                    return;
                default:
                    return;
            }
        } else {
            updateViews();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs the filter only after the finger lifts, so one drag yields one task; when the guard
     * blocks, nothing starts.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }
}
