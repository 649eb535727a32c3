/*
 * Lets the user set the background opacity with a seek bar whose progress, from 0 to 255, is
 * written straight into EditBaseActivity.alphaLevel and shown as a percentage label. An alphaLevel
 * of -1 means no level has been chosen, and it is shown as 100% with the bar at 255. Dragging
 * updates alphaLevel and the label at every step, but startFilterTask runs only when the drag ends
 * or when the refresh button resets the level.
 */
package ir.quaravik.ultraphototext.editpanels;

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

public class OpacityFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public int opacity = -1;
    public TextView opacityLabel;
    public SeekBar seekBar;
    public ImageView refreshButton;

    // Syncs label and seek bar with the activity's alpha level (-1 means fully opaque)
    private void updateOpacityLabel() {
        // Reads the level from the activity rather than from the field, so the panel always
        // reflects the shared alphaLevel.
        this.opacity = ((EditBaseActivity) getActivity()).alphaLevel;
        if (this.opacity == -1) {
            this.opacityLabel.setText(getString(R.string.opacity) + ": %100");
            this.seekBar.setProgress(255);
            return;
        }
        // The percentage is truncated: 128 gives 128/255*100 = 50.19, shown as %50, and 255 gives
        // %100.
        this.opacityLabel.setText(getString(R.string.opacity) + ": %" + String
                .valueOf((int) (((float) this.opacity / 255.0f) * 100.0f)));
        this.seekBar.setProgress(this.opacity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_background_opacity, container, false);
        this.opacityLabel = (TextView) v.findViewById(R.id.txt_opacity);
        this.seekBar = (SeekBar) v.findViewById(R.id.seek_opacity);
        this.refreshButton = (ImageView) v.findViewById(R.id.img_refresh_opacity);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).alphaLevel = -1;
                    OpacityFragment.this.opacity = ((EditBaseActivity) getActivity()).alphaLevel;
                    OpacityFragment.this.opacityLabel.setText(getString(R.string.opacity) + ": %100");
                    OpacityFragment.this.seekBar.setProgress(255);
                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }

        });
        seekBar.setOnSeekBarChangeListener(this);
        updateOpacityLabel();
        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While touch is disabled, a user drag is undone by moving the bar back to the stored
        // level.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            // Changes made in code, including setProgress calls made here, are synced from
            // alphaLevel instead of being written to it.
            if (!fromUser) {
                updateOpacityLabel();
            } else {
                switch (seekBar.getId()) {
                    case R.id.seek_opacity:
                        ((EditBaseActivity) getActivity()).alphaLevel = progress;
                        this.opacity = ((EditBaseActivity) getActivity()).alphaLevel;
                        this.opacityLabel.setText(getString(R.string.opacity) + ": %" + String
                                .valueOf((int) (((float) this.opacity / 255.0f) * 100.0f)));
                        this.seekBar.setProgress(this.opacity);
                        break;
                }
            }
        } else updateOpacityLabel();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter runs once per drag, when the finger is released, rather than at every
        // progress step.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }

}
