/*
 * Drives one slider bound to the host EditBaseActivity's bumpPasses field, where -1 means unset
 * and shows as 0. A user drag sets filterMode to 2, resets the filter state and stores the step,
 * while the filter task starts only on release or on a reset tap. Like the block panel, every path
 * that changes the value also requires the main image to have a drawable and touchEnabled to be
 * true.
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
 * Slider panel for bump. Its value is kept in the activity's bumpPasses field, and bumpValue is a
 * local copy.
 */
public class BumpFragment extends Fragment implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Holds -1 until the first sync copies bumpPasses in.
     */
    public int bumpValue = -1;

    public TextView label;
    public SeekBar seekBar ;
    public ImageView refreshButton;


    /**
     * Redraws the label and bar from bumpPasses. It needs the views found in onCreateView.
     */
    private void syncFromActivity() {
        bumpValue = ((EditBaseActivity) getActivity()).bumpPasses;
        if (bumpValue == -1) {
            // A stored -1 and a stored 0 look the same on screen: progress 0 with a label ending
            // in " 0".
            label.setText(getString(R.string.bump) + " 0");
            seekBar.setProgress(0);

        } else {
            label.setText(getString(R.string.bump) + " " + String.valueOf(bumpValue));
            seekBar.setProgress(bumpValue);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bump, container, false);

        label = (TextView) view.findViewById(R.id.txt_bump);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bump);
        refreshButton = (ImageView)view.findViewById(R.id.img_refresh_bump);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no image, or while touch is disabled, is ignored, so the reset cannot
                // start a filter run on an empty view.
                if (((EditBaseActivity) getActivity()).mainImage.getDrawable() != null && ((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).bumpPasses = -1;
                    bumpValue = ((EditBaseActivity) getActivity()).bumpPasses;
                    label.setText(getString(R.string.bump) + " 0");
                    // bumpPasses is already -1, so the non-user callback from this setProgress
                    // resyncs to 0 and does not restore the old value.
                    seekBar.setProgress(0);

                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });

        // The listener is set before the sync, so the sync's own setProgress may call back into
        // onProgressChanged with fromUser false.
        seekBar.setOnSeekBarChangeListener(this);

        syncFromActivity();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without an image, or with touch disabled, any change is pushed back to bumpPasses.
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() != null && ((EditBaseActivity) getActivity()).touchEnabled){
            // Programmatic changes go to the else branch and are replaced by the stored passes.
            if (fromUser) {
                ((EditBaseActivity) getActivity()).filterMode = 2;
                ((EditBaseActivity) getActivity()).resetFilterState();
                switch (seekBar.getId()) {
                    case R.id.seek_bump:
                        ((EditBaseActivity) getActivity()).bumpPasses = progress;
                        bumpValue= ((EditBaseActivity) getActivity()).bumpPasses;
                        label.setText(getString(R.string.bump) + " " + String.valueOf(bumpValue));
                        // This repeats the progress the user just set and leaves the bar
                        // unchanged.
                        this.seekBar.setProgress(bumpValue);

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
        // The drawable and touch checks repeat here, so releasing a drag without an image starts
        // no filter run.
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() != null  && ((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }


}
