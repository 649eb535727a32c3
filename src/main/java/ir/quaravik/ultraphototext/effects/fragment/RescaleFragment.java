/*
 * Keeps one rescale slider in step with the host activity's rescalePercent, reading it back when
 * the view is created and whenever a change is refused or not made by the user. A user drag stores
 * the progress immediately. The filter runs through startFilterTask only when the drag ends or the
 * refresh icon is tapped. Both writes require that mainImage has a drawable and that touchEnabled
 * is set, and each handler checks this again rather than caching it.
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
 * Slider panel for rescale, backed by EditBaseActivity.rescalePercent. rescaleValue only mirrors
 * that field.
 */
public class RescaleFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public TextView rescaleLabel;
    public SeekBar rescaleSeekBar;
    public ImageView rescaleRefresh;
    /**
     * Starts at -1, the same unset marker the activity uses, until updateViews copies
     * rescalePercent.
     */
    public int rescaleValue = -1;

    /**
     * -1 in rescalePercent means unset and shows as 0 with the bar at 0. Any other value is shown
     * as the raw progress.
     */
    private void updateViews() {
        rescaleValue = ((EditBaseActivity) getActivity()).rescalePercent;
        if (rescaleValue == -1) {
            rescaleLabel.setText(getString(R.string.rescale) + " 0");
            rescaleSeekBar.setProgress(0);
        } else {
            rescaleLabel.setText(getString(R.string.rescale) + " " + String.valueOf(rescaleValue));
            rescaleSeekBar.setProgress(rescaleValue);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rescaleFragmentView = inflater.inflate(R.layout.fragment_rescale, container, false);
        rescaleLabel = (TextView) rescaleFragmentView.findViewById(R.id.txt_rescale);
        rescaleSeekBar = (SeekBar) rescaleFragmentView.findViewById(R.id.seek_rescale);
        rescaleRefresh = (ImageView) rescaleFragmentView.findViewById(R.id.img_refresh_rescale);
        rescaleRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Needs a loaded image and touch enabled. Otherwise the click leaves rescalePercent
                // and the bar unchanged.
                if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
                    ((EditBaseActivity) getActivity()).rescalePercent = -1;
                    rescaleValue = ((EditBaseActivity) getActivity()).rescalePercent;
                    rescaleLabel.setText(getString(R.string.rescale) + " 0");
                    // The bar goes to 0 to match the unset display while the stored value is -1;
                    // the filter task then runs straight away instead of waiting for a drag.
                    rescaleSeekBar.setProgress(0);
                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });
        rescaleSeekBar.setOnSeekBarChangeListener(this);
        // Called after setOnSeekBarChangeListener, so the programmatic setProgress here is routed
        // through onProgressChanged as a non-user change and simply resyncs.
        updateViews();
        return rescaleFragmentView;
    }

    /**
     * Blocked or non-user changes resync from rescalePercent, so the bar snaps back. A user move
     * sets filterMode to 5 and resets filter state before storing the new value.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled) {
            updateViews();
        } else if (fromUser) {
            ((EditBaseActivity) getActivity()).filterMode = 5;
            ((EditBaseActivity) getActivity()).resetFilterState();
            // Only seek_rescale stores a value; filterMode and resetFilterState have already run
            // for any other id.
            switch (seekBar.getId()) {
                case R.id.seek_rescale:
                    ((EditBaseActivity) getActivity()).rescalePercent = progress;
                    rescaleValue = ((EditBaseActivity) getActivity()).rescalePercent;
                    rescaleLabel.setText(getString(R.string.rescale) + " " + String.valueOf(rescaleValue));
                    // A callback raised here has fromUser false and lands in updateViews, which
                    // reads back the percent just stored; for example, progress 40 gives the
                    // rescale string plus " 40".
                    rescaleSeekBar.setProgress(rescaleValue);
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
     * Starts the filter once per drag, on release; a refused drag has already been reverted by
     * onProgressChanged, and nothing runs.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }
}
