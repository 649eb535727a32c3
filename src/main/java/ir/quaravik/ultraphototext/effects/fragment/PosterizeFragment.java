/*
 * Slider panel for a posterize level kept in the host EditBaseActivity's posterizeLevel, which is
 * the only store; the fragment reads it back every time the views refresh. Dragging writes the
 * level and switches the activity's filterMode to 4. Releasing the bar runs startFilterTask, and
 * the refresh icon stores -1 and runs the task at once. Each write needs a loaded image and
 * touchEnabled; otherwise the bar is resynced from the stored level.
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

public class PosterizeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public TextView posterizeLabel;
    public SeekBar posterizeSeekBar;
    public ImageView posterizeRefresh;
    /**
     * Mirror of posterizeLevel; it stays -1 until updateViews first copies the activity value in.
     */
    public int posterizeValue = -1;

    /**
     * -1 is the unset marker and shows as 0 with the bar at 0, so unset and a stored 0 look the
     * same on screen.
     */
    private void updateViews() {
        posterizeValue = ((EditBaseActivity) getActivity()).posterizeLevel;
        if (posterizeValue == -1) {
            posterizeLabel.setText(getString(R.string.posterize) + " 0");
            posterizeSeekBar.setProgress(0);
        } else {
            posterizeLabel.setText(getString(R.string.posterize) + " " + String.valueOf(posterizeValue));
            posterizeSeekBar.setProgress(posterizeValue);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View posterizeFragmentView = inflater.inflate(R.layout.fragment_posterize, container, false);
        posterizeLabel = (TextView) posterizeFragmentView.findViewById(R.id.txt_posterize);
        posterizeSeekBar = (SeekBar) posterizeFragmentView.findViewById(R.id.seek_posterize);
        posterizeRefresh = (ImageView) posterizeFragmentView.findViewById(R.id.img_refresh_posterize);
        posterizeRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only when the main image has a drawable and touch is enabled; the reset
                // stores -1 rather than 0.
                if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
                    ((EditBaseActivity) getActivity()).posterizeLevel = -1;
                    posterizeValue = ((EditBaseActivity) getActivity()).posterizeLevel;
                    posterizeLabel.setText(getString(R.string.posterize) + " 0");
                    posterizeSeekBar.setProgress(0);
                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });
        posterizeSeekBar.setOnSeekBarChangeListener(this);
        // Runs after the listener is attached, so moving the bar to the stored level comes back
        // through onProgressChanged with fromUser false, which only resyncs again.
        updateViews();
        return posterizeFragmentView;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled) {
            updateViews();
        } else if (fromUser) {
            ((EditBaseActivity) getActivity()).filterMode = 4;
            ((EditBaseActivity) getActivity()).resetFilterState();
            // Only seek_posterize is handled; any other bar id returns after filterMode and the
            // filter state have already been changed.
            switch (seekBar.getId()) {
                case R.id.seek_posterize:
                    ((EditBaseActivity) getActivity()).posterizeLevel = progress;
                    posterizeValue = ((EditBaseActivity) getActivity()).posterizeLevel;
                    posterizeLabel.setText(getString(R.string.posterize) + " " + String.valueOf(posterizeValue));
                    // Any callback this raises has fromUser false and reads back the level just
                    // stored.
                    posterizeSeekBar.setProgress(posterizeValue);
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
     * The filter runs once per drag, on release, not on each progress step.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!(((EditBaseActivity) getActivity()).mainImage.getDrawable() == null || !((EditBaseActivity) getActivity()).touchEnabled)) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }
}
