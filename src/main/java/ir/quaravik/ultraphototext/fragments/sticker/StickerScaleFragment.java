/*
 * Edits the scale of the activity's selected image in tenths, through a seek bar, plus and minus
 * buttons and an undo that restores 0.4. The seek bar position and the label both hold the
 * activity's scale times ten, rounded, so a scale of 1.25 shows as 13. Buttons read the current
 * scale, step it by one tenth, write it back with scaleImage, then refresh the seek bar and label
 * from the activity.
 */
package ir.quaravik.ultraphototext.fragments.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class StickerScaleFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public TextView label;
    public ImageView plusButton;
    public ImageView minusButton;
    public ImageView undoButton;
    public SeekBar seekBar;
    /**
     * Holds the last tenths value computed; every method recomputes it from the activity before
     * using it.
     */
    int scaleValue = 0;

    public StickerScaleFragment() {
    }

    public void updateLabel() {
        Log.e("scalepre",""+((EditBaseActivity) getActivity()).getSelectedImageScale());
        Log.e("scale*10",""+((EditBaseActivity) getActivity()).getSelectedImageScale() * 10);
        // Math.round on a float gives an int: a scale of 0.96 becomes 9.6, shown as 10.
        scaleValue = Math.round(((EditBaseActivity) getActivity()).getSelectedImageScale() * 10);
        label.setText(getString(R.string.action_scale) + ": " + scaleValue);
        Log.e("resultRound",""+scaleValue);
    }

    public void updateSeekBar() {
        scaleValue = Math.round(((EditBaseActivity) getActivity()).getSelectedImageScale() * 10);
        // A changed progress also reaches onProgressChanged, which reapplies the scale as the
        // rounded tenths value.
        seekBar.setProgress(scaleValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sticker_scale, container, false);

        label = (TextView) view.findViewById(R.id.txt_sticker_scale);
        seekBar = (SeekBar) view.findViewById(R.id.seek_sticker_scale);
        plusButton = (ImageView) view.findViewById(R.id.img_plus_scale);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleValue = Math.round(((EditBaseActivity) getActivity()).getSelectedImageScale() * 10);
                scaleValue += 1;
                // Capped at 40 tenths, so the plus button never sets a scale above 4.0.
                if (scaleValue > 40) {
                    scaleValue = 40;
                }
                ((EditBaseActivity) getActivity()).scaleImage(scaleValue * 0.1f);
                updateSeekBar();
                updateLabel();
            }
        });

        minusButton = (ImageView) view.findViewById(R.id.img_minus_scale);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleValue = Math.round(((EditBaseActivity) getActivity()).getSelectedImageScale() * 10);
                scaleValue -= 1;
                // Floored at 0, so taps at 0 keep passing scale 0 to scaleImage.
                if (scaleValue < 0) {
                    scaleValue = 0;
                }
                ((EditBaseActivity) getActivity()).scaleImage(scaleValue * 0.1f);
                updateSeekBar();
                updateLabel();
            }
        });

        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).scaleImage(0.4f);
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
            case R.id.seek_sticker_scale:
                ((EditBaseActivity) getActivity()).scaleImage(progress * 0.1f);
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
