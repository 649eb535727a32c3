/*
 * A panel of arrow buttons that nudge the mask by a fixed step through EditBaseActivity.moveMask,
 * plus an undo button that calls resetMask. Every press sends the activity a step of 10 on one
 * axis, whatever touchEnabled holds.
 */
package ir.quaravik.ultraphototext.mask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class MaskMoveFragment extends Fragment {

    /**
     * Kept as public fields after onCreateView binds them.
     */
    public ImageView moveLeftButton;
    public ImageView undoButton;
    public ImageView moveDownButton;
    public ImageView moveUpButton;
    public ImageView moveRightButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_mask_move, container, false);

        // Left sends a step of -10 on x.
        moveLeftButton = (ImageView) root.findViewById(R.id.img_left_move);
        moveLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveMask(-10, 0);
            }
        });

        // Right sends a step of +10 on x.
        moveRightButton = (ImageView) root.findViewById(R.id.img_right_move);
        moveRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveMask(10, 0);
            }
        });

        // Up sends -10 on y, and down below sends +10.
        moveUpButton = (ImageView) root.findViewById(R.id.img_up_move);
        moveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveMask(0, -10);
            }
        });

        moveDownButton = (ImageView) root.findViewById(R.id.img_down_move);
        moveDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveMask(0, 10);
            }
        });

        // Hands the whole reset to the activity's resetMask.
        undoButton = (ImageView) root.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).resetMask();
            }
        });

        return root;
    }
}
