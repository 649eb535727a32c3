/*
 * Works like the sticker scale panel, in tenths, but drives the activity's mask through
 * getMaskScale and scaleMask. The label and seek bar hold the mask scale times ten, rounded, and
 * undo returns the mask to 1.0, shown as 10. Buttons clamp the new value to 0 through 40 tenths
 * before writing it back.
 */
package ir.quaravik.ultraphototext.mask;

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

public class MaskScaleFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public TextView label;
    public ImageView plusButton;
    public ImageView minusButton;
    public ImageView undoButton;
    public SeekBar seekBar;
    int scaleValue = 0;

    public MaskScaleFragment() {
    }

    public void updateLabel() {
        // A mask scale of 2.34 gives 23.4, rounded to 23 for the label.
        scaleValue = Math.round(((EditBaseActivity) getActivity()).getMaskScale() * 10);
        label.setText(getString(R.string.action_scale) + ": " + scaleValue);
    }

    public void updateSeekBar() {
        scaleValue = Math.round(((EditBaseActivity) getActivity()).getMaskScale() * 10);
        // A changed progress also reaches onProgressChanged, which reapplies the mask scale as the
        // rounded tenths value.
        seekBar.setProgress(scaleValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mask_scale, container, false);

        label = (TextView) view.findViewById(R.id.txt_mask_scale);
        seekBar = (SeekBar) view.findViewById(R.id.seek_mask_scale);
        plusButton = (ImageView) view.findViewById(R.id.img_plus_scale);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleValue = Math.round(((EditBaseActivity) getActivity()).getMaskScale() * 10);
                scaleValue += 1;
                // From 39 tenths one tap gives 40, scale 4.0, and further taps stay at 40.
                if (scaleValue > 40) {
                    scaleValue = 40;
                }
                ((EditBaseActivity) getActivity()).scaleMask(scaleValue * 0.1f);
                updateSeekBar();
                updateLabel();
            }
        });

        minusButton = (ImageView) view.findViewById(R.id.img_minus_scale);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleValue = Math.round(((EditBaseActivity) getActivity()).getMaskScale() * 10);
                scaleValue -= 1;
                // From 0 a further tap stays at 0, so scaleMask receives 0.
                if (scaleValue < 0) {
                    scaleValue = 0;
                }
                ((EditBaseActivity) getActivity()).scaleMask(scaleValue * 0.1f);
                updateSeekBar();
                updateLabel();
            }
        });

        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).scaleMask(1f);
                updateSeekBar();
                updateLabel();
            }
        });

        seekBar.setOnSeekBarChangeListener(this);

        updateSeekBar();
        updateLabel();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_mask_scale:
                ((EditBaseActivity) getActivity()).scaleMask(progress * 0.1f);
                updateLabel();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
