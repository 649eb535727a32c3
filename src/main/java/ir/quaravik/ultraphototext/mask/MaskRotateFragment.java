/*
 * Lets the user set the mask's rotation in EditBaseActivity with a seek bar, one-degree plus and
 * minus buttons, and an undo button that sets it to 0. Each path reads or writes the activity's
 * rotation and then refreshes the bar and the label. Angles are folded into 0 to 359 before they
 * are shown or sent. Moving the bar, by the user or by code, calls rotateMask again, and no
 * handler here checks touchEnabled.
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

public class MaskRotateFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * The cast drops any fraction, so 45.9 shows as 45. The fold gives 0 to 359 for any rotation
     * from -360 upward; for example, -30 becomes 330 and 370 becomes 10.
     */
    public void updateRotateText() {
        int angle = (int) ((EditBaseActivity) getActivity()).getMaskRotation();
        //check negative
        if (angle < 0) {
            angle = angle + 360;
        }
        //get in range 0 to 360
        angle = angle % 360;

        rotateText.setText(getString(R.string.action_rotate) + ": " + angle);
    }

    /**
     * Uses the same fold as updateRotateText. When the progress changes, onProgressChanged fires
     * and calls rotateMask with the folded angle.
     */
    public void updateRotateSeek() {

        int angle = (int) ((EditBaseActivity) getActivity()).getMaskRotation();
        //check negative
        if (angle < 0) {
            angle = angle + 360;
        }
        //get in range 0 to 360
        angle = angle % 360;

        rotateSeek.setProgress(angle);
    }

    /**
     * Scratch value shared by the plus and minus handlers; it is reloaded from the activity before
     * each use.
     */
    int angle = 0;

    public TextView rotateText;
    public SeekBar rotateSeek;
    public ImageView plusButton;
    public ImageView minusButton;
    public ImageView undoButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_mask_rotate, container, false);

        rotateText = (TextView) root.findViewById(R.id.txt_mask_rotate);

        rotateSeek = (SeekBar) root.findViewById(R.id.seek_mask_rotate);

        plusButton = (ImageView) root.findViewById(R.id.img_plus_rotate);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the activity first means the step builds on the current rotation, not on
                // a value cached here.
                angle = (int) ((EditBaseActivity) getActivity()).getMaskRotation();
                angle++;
                // For example, 359 becomes 360 after ++ and then 0 here; with minus, 0 becomes -1
                // and then 359.
                if (angle < 0)
                    angle = angle + 360;
                angle = angle % 360;
                ((EditBaseActivity) getActivity()).rotateMask(angle);
                // The bar is refreshed after rotateMask. A changed progress fires
                // onProgressChanged, which sends the same folded angle again.
                updateRotateSeek();
                updateRotateText();
            }
        });

        minusButton = (ImageView) root.findViewById(R.id.img_minus_rotate);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angle = (int) ((EditBaseActivity) getActivity()).getMaskRotation();
                angle--;
                if (angle < 0)
                    angle = angle + 360;
                angle = angle % 360;
                ((EditBaseActivity) getActivity()).rotateMask(angle);
                updateRotateSeek();
                updateRotateText();
            }
        });

        undoButton = (ImageView) root.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).rotateMask(0);
                // After rotateMask(0), refreshing the bar and the label brings both to 0.
                updateRotateSeek();
                updateRotateText();
            }
        });

        // Registered before the initial refresh, so if that first setProgress changes the bar,
        // rotateMask receives the activity's own folded angle.
        rotateSeek.setOnSeekBarChangeListener(this);

        updateRotateSeek();

        updateRotateText();

        return root;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

        switch (seek.getId()) {
            case R.id.seek_mask_rotate:
                ((EditBaseActivity) getActivity()).rotateMask(progress % 360);
                updateRotateText();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {

    }
}
