/*
 * Edits the rotation of the activity's selected entity in whole degrees, through a seek bar,
 * one-degree plus and minus buttons and an undo that sets 0. The current angle is read back from
 * EditBaseActivity.getSelectedRotation on each update rather than cached, then folded into the 0
 * to 359 range for the label and the seek bar. Each button writes the new angle first and then
 * refreshes the seek bar and label from the activity.
 */
package ir.quaravik.ultraphototext.fragments.sticker;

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

public class StickerRotateFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public TextView label;
    public ImageView plusButton;
    public ImageView minusButton;
    public ImageView undoButton;
    public SeekBar seekBar;
    /**
     * Scratch value for the button handlers; it is reloaded from the activity on every tap.
     */
    int rotation = 0;

    public StickerRotateFragment() {
    }

    public void updateLabel() {
        // The cast drops the fraction; a negative angle gets 360 added once, so -30 shows as 330,
        // and the modulo turns 370 into 10.
        int rot = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();
        if (rot < 0) {
            rot += 360;
        }
        rot = rot % 360;
        label.setText(getString(R.string.action_rotate) + ": " + rot);
    }

    public void updateSeekBar() {
        int rot = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();
        if (rot < 0) {
            rot += 360;
        }
        rot = rot % 360;
        // When the value changes, setProgress also reaches onProgressChanged, which applies the
        // same whole-degree angle to the entity.
        seekBar.setProgress(rot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sticker_rotate, container, false);

        label = (TextView) view.findViewById(R.id.txt_sticker_rotate);
        seekBar = (SeekBar) view.findViewById(R.id.seek_sticker_rotate);
        plusButton = (ImageView) view.findViewById(R.id.img_plus_rotate);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();
                // Steps up one degree and wraps: 359 becomes 360, then 0.
                rotation += 1;
                if (rotation < 0) {
                    rotation += 360;
                }
                rotation = rotation % 360;
                ((EditBaseActivity) getActivity()).rotateSelected((float) rotation);
                updateSeekBar();
                updateLabel();
            }
        });

        minusButton = (ImageView) view.findViewById(R.id.img_minus_rotate);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();
                // Steps down one degree and wraps: 0 becomes -1, then 359.
                rotation -= 1;
                if (rotation < 0) {
                    rotation += 360;
                }
                rotation = rotation % 360;
                ((EditBaseActivity) getActivity()).rotateSelected((float) rotation);
                updateSeekBar();
                updateLabel();
            }
        });

        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).rotateSelected(0f);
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
            case R.id.seek_sticker_rotate:
                ((EditBaseActivity) getActivity()).rotateSelected((float) (progress % 360));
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
