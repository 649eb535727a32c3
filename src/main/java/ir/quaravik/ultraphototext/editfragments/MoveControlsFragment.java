/*
 * Shows five buttons that nudge the selected text item or reset its position, each forwarding one
 * fixed call to EditBaseActivity. Four arrow buttons pass a step of 10 along one axis and zero on
 * the other; the fifth calls resetSelectedMove. No position is stored here; it lives in the
 * activity.
 */
package ir.quaravik.ultraphototext.editfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class MoveControlsFragment extends Fragment
{
    public ImageView leftButton;
    public ImageView rightButton;
    public ImageView upButton;
    public ImageView downButton;
    public ImageView undoButton;

    /**
     * Each listener fetches the activity with getActivity() at tap time and casts it, so taps work
     * only while the fragment is attached to an EditBaseActivity.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_text_move, container, false);

        // Left and right change only the x offset, and a negative value means left.
        leftButton = (ImageView) view.findViewById(R.id.img_left_move);
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditBaseActivity) getActivity()).moveSelected(-10.0F,0.0F);
            }
        });

        rightButton = (ImageView) view.findViewById(R.id.img_right_move);
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditBaseActivity) getActivity()).moveSelected(10.0F,0.0F);
            }
        });

        // Up passes a negative y, following Android screen coordinates where y grows downward.
        upButton = (ImageView) view.findViewById(R.id.img_up_move);
        upButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditBaseActivity) getActivity()).moveSelected(0.0F,-10.0F);
            }
        });

        downButton = (ImageView) view.findViewById(R.id.img_down_move);
        downButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditBaseActivity) getActivity()).moveSelected(0.0F,10.0F);
            }
        });

        // Undo does not replay opposite steps; the whole reset is handed to resetSelectedMove.
        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditBaseActivity) getActivity()).resetSelectedMove();
            }
        });

        return view;
    }
}
