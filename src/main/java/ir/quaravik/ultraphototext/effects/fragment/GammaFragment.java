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
 * Slider panel for gamma. Its value is kept in the activity's gammaPercent field, and
 * gammaValue is a local copy.
 */
public class GammaFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * -1 means unset and is shown as 100 at progress 100. Unlike brightness and contrast, the
     * label shows the raw progress with no offset.
     */
    public int gammaValue = -1;


    public TextView label;
    public SeekBar seekBar ;
    public ImageView refreshButton;


    /**
     * Copies gammaPercent into the label and bar. It needs the views found in onCreateView.
     */
    private void syncFromActivity() {
        gammaValue = ((EditBaseActivity) getActivity()).gammaPercent;
        if (gammaValue == -1) {
            label.setText(getString(R.string.gamma) + " 100");
            seekBar.setProgress(100);

        } else {
            label.setText(getString(R.string.gamma) + " " + String.valueOf(gammaValue));
            seekBar.setProgress(gammaValue);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gamma, container, false);

        label = (TextView) view.findViewById(R.id.txt_gamma);
        seekBar = (SeekBar) view.findViewById(R.id.seek_gamma);
        refreshButton = (ImageView)view.findViewById(R.id.img_refresh_gamma);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    ((EditBaseActivity) getActivity()).gammaPercent = -1;
                    gammaValue = ((EditBaseActivity) getActivity()).gammaPercent;
                    label.setText(getString(R.string.gamma) + " 100");
                    // gammaPercent is already -1, so the non-user callback from this
                    // setProgress resyncs to 100 and does not restore the old value.
                    seekBar.setProgress(100);

                    ((EditBaseActivity) getActivity()).startFilterTask();
                }
            }
        });

        // Attached before syncFromActivity, so the first setProgress goes through
        // onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        syncFromActivity();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Non-user changes, and drags while touch is disabled, snap back to gammaPercent. This
        // panel sets no filterMode.
        if (((EditBaseActivity) getActivity()).touchEnabled){
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.seek_gamma:
                        ((EditBaseActivity) getActivity()).gammaPercent = progress;
                        gammaValue = ((EditBaseActivity) getActivity()).gammaPercent;
                        label.setText(getString(R.string.gamma) + " " + String.valueOf(gammaValue));
                        this.seekBar.setProgress(gammaValue);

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
        // The filter runs once when the drag ends.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            ((EditBaseActivity) getActivity()).startFilterTask();
        }
    }

}
