/*
 * Shows one slider, with a label and a reset icon, that reads and writes the host
 * EditBaseActivity's blockSize field, where -1 means unset and is shown as 0. onCreateView finds
 * the views, attaches the listeners and only then syncs from the activity. A user drag sets
 * filterMode to 0, calls resetFilterState and stores each step in the activity. The filter task
 * starts only when a drag ends or the reset icon is tapped, and both are gated on the main image
 * having a drawable and on touchEnabled.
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
 * Slider panel for the block effect. The value shown lives in the host activity's blockSize field,
 * so the host must be an EditBaseActivity; blockSize is only a local copy of that field.
 */
public class BlockFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {


    /**
     * Starts at -1 until the first sync and uses the same unset marker as the activity's field.
     */
    public int blockSize = -1;

    public TextView label;
    public SeekBar seekBar;
    public ImageView refreshButton ;

    /**
     * Maps -1 to progress 0; a stored 8 gives progress 8 and a label ending in " 8". The
     * setProgress call can fire onProgressChanged with fromUser false, which calls this method
     * again, but it reads the same field and writes the same progress, so the second pass settles.
     */
    private void syncFromActivity() {
        blockSize = ((EditBaseActivity) getActivity()).blockSize;
        if (blockSize == -1) {
            label.setText(getString(R.string.block) + " 0");
            seekBar.setProgress(0);

        } else {
            label.setText(getString(R.string.block) + " " + String.valueOf(blockSize));
            seekBar.setProgress(blockSize);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_block, container, false);

        label = (TextView) view.findViewById(R.id.txt_blocksize);
        seekBar = (SeekBar) view.findViewById(R.id.seek_blocksize);

        refreshButton = (ImageView) view.findViewById(R.id.img_refresh_blocksize);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an image, or while touch is disabled, a tap does nothing and both the
                // stored value and the bar keep their state.
                if (((EditBaseActivity) getActivity()).mainImage.getDrawable() != null && ((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).blockSize = -1;
                    blockSize = ((EditBaseActivity) getActivity()).blockSize;
                    label.setText(getString(R.string.block) + " 0");
                    // blockSize is already -1 here, so the non-user callback from this setProgress
                    // resyncs to 0 and does not bring back the old value.
                    seekBar.setProgress(0);

                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });

        // The listener is attached before the sync below, so the initial setProgress can already
        // reach onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        syncFromActivity();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() != null && ((EditBaseActivity) getActivity()).touchEnabled){
            // Only user drags write to the activity; programmatic changes take the else branch and
            // are overwritten by the stored value.
            if (fromUser) {
                ((EditBaseActivity) getActivity()).filterMode = 0;
                ((EditBaseActivity) getActivity()).resetFilterState();
                switch (seekBar.getId()) {
                    case R.id.seek_blocksize:
                        ((EditBaseActivity) getActivity()).blockSize = progress;
                        blockSize = ((EditBaseActivity) getActivity()).blockSize;
                        label.setText(getString(R.string.block) + " " + String.valueOf(blockSize));
                        // The bar already holds this progress, so this call repeats the user's
                        // value rather than changing it.
                        this.seekBar.setProgress(blockSize);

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
        // The filter runs once per drag, at release, not on every progress step.
        if (((EditBaseActivity) getActivity()).mainImage.getDrawable() != null && ((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }
}
