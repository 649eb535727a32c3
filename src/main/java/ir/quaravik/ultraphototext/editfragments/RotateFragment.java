/*
 * Edits the selected text item's rotation in degrees through a seek bar, a label, one-degree plus
 * and minus buttons and a reset to zero. Every path reads or writes the angle through
 * EditBaseActivity, then redraws the seek bar and label from the activity's value. A displayed
 * angle is folded into 0..359: a negative value has 360 added, then the remainder by 360 is taken.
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

public class RotateFragment extends Fragment implements SeekBar.OnSeekBarChangeListener
{
    public TextView rotateText;
    public SeekBar rotateSeek;
    public ImageView plusButton, minusButton, undoButton;

    /**
     * Scratch value shared by the plus and minus listeners; updateRotateText and syncRotateSeek
     * use their own local of the same name.
     */
    int rotation = 0;

    public void updateRotateText()
    {
        // The int cast drops the fraction, so 45.7 shows as 45.
        int rotation = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();

        // Example: -90 becomes 270; 360 stays 360 here and becomes 0 after the remainder.
        if (rotation < 0)
            rotation = (360 + rotation); //convert to positive rotation

        rotation = rotation % 360;

        rotateText.setText(getString(R.string.action_rotate)+": "+rotation);
    }

    public void syncRotateSeek()
    {
        int rotation = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();

        if (rotation < 0)
            rotation = (360 + rotation); //convert to positive rotation

        rotation = rotation % 360;

        // The seek bar gets the same folded angle as the label, so the two agree.
        rotateSeek.setProgress(rotation);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_text_rotate, container, false);

        rotateText = (TextView) view.findViewById(R.id.txt_text_rotate);
        rotateSeek = (SeekBar) view.findViewById(R.id.seek_text_rotate);

        plusButton = (ImageView) view.findViewById(R.id.img_plus_rotate);
        plusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                rotation = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();

                // Example: 359 becomes 360, then 0, so stepping past a full turn wraps instead of
                // growing.
                rotation = rotation + 1;

                if (rotation < 0)
                    rotation = (360 + rotation); //convert to positive rotation

                // The wrapped angle goes to rotateSelected, and the seek bar and label are then
                // refreshed from the activity.
                rotation = rotation % 360;

                ((EditBaseActivity) getActivity()).rotateSelected((float) rotation);
                syncRotateSeek();
                updateRotateText();
            }
        });

        minusButton = (ImageView) view.findViewById(R.id.img_minus_rotate);
        minusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                rotation = (int) ((EditBaseActivity) getActivity()).getSelectedRotation();

                // Example: 0 becomes -1, then 359 after adding 360.
                rotation = rotation - 1;

                if (rotation < 0)
                    rotation = (360 + rotation); //convert to positive rotation

                rotation = rotation % 360;

                ((EditBaseActivity) getActivity()).rotateSelected((float) rotation);
                syncRotateSeek();
                updateRotateText();
            }
        });

        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditBaseActivity) getActivity()).rotateSelected(0.0F);
                syncRotateSeek();
                updateRotateText();
            }
        });

        // The listener is attached before syncing, so the first setProgress may already call
        // onProgressChanged and write the same angle back.
        rotateSeek.setOnSeekBarChangeListener(this);
        syncRotateSeek();
        updateRotateText();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        switch (seekBar.getId())
        {
            // progress % 360 sends a progress of 360, if the bar reaches it, as 0.
            case R.id.seek_text_rotate:
                ((EditBaseActivity) getActivity()).rotateSelected((float) (progress % 360));
                updateRotateText();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
