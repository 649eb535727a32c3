/*
 * Gives four arrow buttons that nudge the activity's selected entity by 10 units per tap, plus an
 * undo button that calls the activity's resetSelectedMove. All position changes go through
 * EditBaseActivity.moveSelected as an x and y offset, and this fragment keeps no position state of
 * its own.
 */
package ir.quaravik.ultraphototext.fragments.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class StickerMoveFragment extends Fragment {

    public ImageView rightButton;
    public ImageView leftButton;
    public ImageView upButton;
    public ImageView downButton;
    public ImageView undoButton;

    public StickerMoveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sticker_move, container, false);

        leftButton = (ImageView) view.findViewById(R.id.img_left_move);
        // Negative x moves left; each tap is a fixed step, so three taps add up to -30 on x.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveSelected(-10f, 0f);
            }
        });

        rightButton = (ImageView) view.findViewById(R.id.img_right_move);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveSelected(10f, 0f);
            }
        });

        // Up is a negative y offset because Android view coordinates grow downward.
        upButton = (ImageView) view.findViewById(R.id.img_up_move);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveSelected(0f, -10f);
            }
        });

        // Positive y moves down by the same 10-unit step.
        downButton = (ImageView) view.findViewById(R.id.img_down_move);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).moveSelected(0f, 10f);
            }
        });

        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        // Undo leaves restoring the position entirely to the activity.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).resetSelectedMove();
            }
        });

        return view;
    }

}
