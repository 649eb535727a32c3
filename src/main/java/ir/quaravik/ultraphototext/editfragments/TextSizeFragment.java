/*
 * Lets the user change the selected text's size in whole hundredths through a SeekBar, plus and
 * minus buttons and an undo button, and keeps a size label in step. The activity stores the size
 * as a fraction, so each read multiplies getSelectedTextSize() by 100 and rounds, and each write
 * multiplies an integer by 0.01f. Button handlers write to the activity first and then refresh the
 * seekbar and the label. Changing the seekbar's progress, by the user or by code, also goes
 * through onProgressChanged, which writes the size again.
 */
package ir.quaravik.ultraphototext.editfragments;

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
 * Used for text size customization
 */
public class TextSizeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public TextView sizeText;
    public SeekBar seekBar;
    public ImageView plusButton;
    public ImageView minusButton;
    public ImageView undoButton;
    /**
     * Only a scratch value: every method overwrites it from the activity before using it, so the
     * activity stays the single source of the size.
     */
    int currentSize = 0;

    /**
     * updates (size: nnn) textview
     */
    public void updateSizeText() {
        // Example: a stored size of 0.07 gives 7, so the label shows the action_size string
        // followed by ": 7".
        currentSize = Math.round(100 * ((EditBaseActivity) getActivity()).getSelectedTextSize());
        sizeText.setText(getString(R.string.action_size) + ": " + currentSize);
    }

    /**
     * updates seekbar progress
     */
    public void updateSeekBar() {
        currentSize = Math.round(100 * ((EditBaseActivity) getActivity()).getSelectedTextSize());
        // When the progress actually changes, setProgress triggers onProgressChanged, which writes
        // 0.01 times the progress back to the activity and refreshes the label.
        seekBar.setProgress(currentSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text_size, container, false);
        sizeText = (TextView) view.findViewById(R.id.txt_text_size);
        seekBar = (SeekBar) view.findViewById(R.id.seek_text_size);
        //plus button
        plusButton = (ImageView) view.findViewById(R.id.img_plus_size);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the size from the activity again rather than trusting currentSize, so a
                // size changed elsewhere is used as the base. Example: 0.07 becomes 7, then 8, and
                // 0.08 is set; at 100 it stays at 100.
                currentSize = Math.round(100 * ((EditBaseActivity) getActivity()).getSelectedTextSize());
                //increase by 1
                currentSize += 1;
                //check boundaries
                if (currentSize > 100)
                    currentSize = 100;
                //set new size
                ((EditBaseActivity) getActivity()).setTextSize(currentSize * 0.01f);
                //update seekbar & text
                updateSeekBar();
                updateSizeText();
            }
        });
        //minus button
        minusButton = (ImageView) view.findViewById(R.id.img_minus_size);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 0.07 becomes 7, then 6, and 0.06 is set; at 0 the clamp keeps it at 0.
                currentSize = Math.round(100 * ((EditBaseActivity) getActivity()).getSelectedTextSize());
                //decrease by 1
                currentSize -= 1;
                //check boundaries
                if (currentSize < 0)
                    currentSize = 0;
                //set new size
                ((EditBaseActivity) getActivity()).setTextSize(currentSize * 0.01f);
                //update seekbar & text
                updateSeekBar();
                updateSizeText();
            }
        });
        //undo button
        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        // Undo writes 0.07, which the refresh calls below show as progress 7 and a label value of
        // 7.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set default size
                ((EditBaseActivity) getActivity()).setTextSize(0.07f);
                //update seekbar & text
                updateSeekBar();
                updateSizeText();
            }
        });
        //be aware of seekbar change
        seekBar.setOnSeekBarChangeListener(this);
        // The listener is already attached here, so if this initial setProgress changes the bar,
        // onProgressChanged writes the rounded size back to the activity (for example, 0.073
        // becomes 0.07).
        updateSeekBar(); //start point
        updateSizeText(); //start point
        return view;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Matches on the view id, so only the text size seekbar changes the size. fromUser is not
        // checked, so changes made by code through setProgress are applied the same way as drags.
        switch (seekBar.getId()) {
            case R.id.seek_text_size:
                ((EditBaseActivity) getActivity()).setTextSize(0.01f * progress);
                updateSizeText();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }
}
