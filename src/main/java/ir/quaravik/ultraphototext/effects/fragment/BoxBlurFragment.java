/*
 * Drives one blur slider bound to the host EditBaseActivity's blurRadius field, where -1 means
 * unset and shows as 0. A user drag sets filterMode to 1, resets the filter state and stores each
 * step, while the filter task only starts on release or on a reset tap. Unlike the block panel,
 * these paths check only touchEnabled and not whether the main image has a drawable.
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
 * Slider panel for box blur. Its value is kept in the activity's blurRadius field, and radius
 * is a local copy.
 */
public class BoxBlurFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{

    /**
     * Holds -1 until onCreateView syncs it from the activity.
     */
    public int radius = -1;
    public TextView label;
    public SeekBar seekBar ;
    public ImageView refreshButton;


    /**
     * A blurRadius of 5 gives progress 5 and a label ending in " 5"; -1 gives progress 0. Any
     * non-user callback from this setProgress calls back into this method, which writes the same
     * value again.
     */
    private void syncFromActivity() {
        radius = ((EditBaseActivity) getActivity()).blurRadius;
        if (radius == -1) {
            label.setText(getString(R.string.blur) + " 0");
            seekBar.setProgress(0);

        } else {
            label.setText(getString(R.string.blur) + " " + String.valueOf(radius));
            seekBar.setProgress(radius);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boxblur, container, false);

        label = (TextView) view.findViewById(R.id.txt_radius_hradius);
        seekBar = (SeekBar) view.findViewById(R.id.seek_radius_hradius);
        refreshButton = (ImageView)view.findViewById(R.id.img_refresh_radius_hradius);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset runs whenever touch is enabled, even with no image loaded.
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).blurRadius = -1;
                    radius = ((EditBaseActivity) getActivity()).blurRadius;
                    label.setText(getString(R.string.blur) + " 0");
                    // blurRadius is already -1, so the non-user callback from this
                    // setProgress resyncs to 0 and does not restore the old radius.
                    seekBar.setProgress(0);

                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(this);

        syncFromActivity();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While touch is disabled a drag is undone, because the stored radius is pushed back onto
        // the bar.
        if (((EditBaseActivity) getActivity()).touchEnabled){
            if (fromUser) {
                ((EditBaseActivity) getActivity()).filterMode = 1;
                ((EditBaseActivity) getActivity()).resetFilterState();
                switch (seekBar.getId()) {
                    case R.id.seek_radius_hradius:
                        ((EditBaseActivity) getActivity()).blurRadius = progress;
                        radius = ((EditBaseActivity) getActivity()).blurRadius;
                        label.setText(getString(R.string.blur) + " " + String.valueOf(radius));
                        // This call repeats the progress the user already set.
                        this.seekBar.setProgress(radius);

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
        // Release is the only point where a drag starts the filter task.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }

}
