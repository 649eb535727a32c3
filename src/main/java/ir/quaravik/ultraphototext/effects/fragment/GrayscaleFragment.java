/*
 * Drives one slider bound to the host EditBaseActivity's grayscalePasses field, where -1 means
 * unset and shows as 0. A user drag sets filterMode to 3, resets the filter state and stores each
 * step, while the filter task starts only on release or on a reset tap. These paths check
 * touchEnabled but not whether the main image has a drawable.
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
 * Slider panel for grayscale. Its value is kept in the activity's grayscalePasses field, and
 * grayscaleValue is a local copy.
 */
public class GrayscaleFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Holds -1 until onCreateView syncs it from the activity.
     */
    public int grayscaleValue = -1;


    public TextView label;
    public SeekBar seekBar ;
    public ImageView refreshButton;


    /**
     * Redraws the label and bar from grayscalePasses. It needs the views found in onCreateView.
     */
    private void syncFromActivity() {
        grayscaleValue = ((EditBaseActivity) getActivity()).grayscalePasses;
        // Unset and a stored 0 both show progress 0; a stored 4 gives progress 4 and a label
        // ending in " 4".
        if (grayscaleValue == -1) {
            label.setText(getString(R.string.grayscale) + " 0");
            seekBar.setProgress(0);

        } else {
            label.setText(getString(R.string.grayscale) + " " + String.valueOf(grayscaleValue));
            seekBar.setProgress(grayscaleValue);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grayscale, container, false);

        label = (TextView) view.findViewById(R.id.txt_grayscale);
        seekBar = (SeekBar) view.findViewById(R.id.seek_grayscale);
        refreshButton = (ImageView)view.findViewById(R.id.img_refresh_grayscale);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset depends only on touchEnabled, so it also runs before any image is
                // loaded.
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).grayscalePasses = -1;
                    grayscaleValue = ((EditBaseActivity) getActivity()).grayscalePasses;
                    label.setText(getString(R.string.grayscale) + " 0");
                    // grayscalePasses is already -1, so the non-user callback from this setProgress
                    // resyncs to 0 and does not restore the old value.
                    seekBar.setProgress(0);

                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });

        // The listener is attached first, so the sync's setProgress can trigger a non-user
        // onProgressChanged that syncs again to the same value.
        seekBar.setOnSeekBarChangeListener(this);

        syncFromActivity();

        return view;
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Non-user changes, and drags while touch is disabled, are pushed back to grayscalePasses.
        if (((EditBaseActivity) getActivity()).touchEnabled){
            // Only user drags write to grayscalePasses; programmatic changes are replaced by the
            // stored value.
            if (fromUser) {
                ((EditBaseActivity) getActivity()).filterMode = 3;
                ((EditBaseActivity) getActivity()).resetFilterState();
                switch (seekBar.getId()) {
                    case R.id.seek_grayscale:
                        ((EditBaseActivity) getActivity()).grayscalePasses = progress;
                        grayscaleValue = ((EditBaseActivity) getActivity()).grayscalePasses;
                        label.setText(getString(R.string.grayscale) + " " + String.valueOf(grayscaleValue));
                        // The bar already shows this progress, so the call only repeats it.
                        this.seekBar.setProgress(grayscaleValue);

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
        // The filter task starts once per drag, when the finger lifts.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }

}
