/*
 * Lets the user pick a text border color from a fixed horizontal palette and change the stroke
 * width. onCreateView wraps each palette entry in a ColorModel, in order, and hands the list to a
 * ColorAdapter with this fragment as the click listener. A click then comes back through
 * onItemClick with an adapter position, which is also an index into colors. The plus, minus and
 * undo buttons call the host EditBaseActivity's stroke-width methods directly. The undo here
 * resets the width only, not the border color.
 */
package ir.quaravik.ultraphototext.editfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Models.ColorModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ColorAdapter;

import java.util.ArrayList;

public class TextBorderFragment extends Fragment implements ColorAdapter.OnColorClickListener{

    public RecyclerView recyclerView;
    public ColorAdapter adapter;
    /**
     * Built fresh in each onCreateView. It has the same length and order as colors, so an adapter
     * position always indexes colors correctly.
     */
    ArrayList<ColorModel> colorModels;
    public ImageView plusButton;
    public ImageView minusButton;
    public ImageView undoButton;

    /**
     * Palette of 75 colors, each parsed from a #RRGGBB string into an opaque ARGB int when the
     * fragment is constructed. Its order is the order shown in the list.
     */
    public Integer[] colors = {Color.parseColor("#FFFFFF"),
            Color.parseColor("#FFCDD2"),
            Color.parseColor("#FF8A80"),
            Color.parseColor("#F44336"),
            Color.parseColor("#B71C1C"),
            Color.parseColor("#F8BBD0"),
            Color.parseColor("#FF80AB"),
            Color.parseColor("#E91E63"),
            Color.parseColor("#880E4F"),
            Color.parseColor("#E1BEE7"),
            Color.parseColor("#EA80FC"),
            Color.parseColor("#9C27B0"),
            Color.parseColor("#4A148C"),
            Color.parseColor("#D1C4E9"),
            Color.parseColor("#B388FF"),
            Color.parseColor("#673AB7"),
            Color.parseColor("#311B92"),
            Color.parseColor("#C5CAE9"),
            Color.parseColor("#8C9EFF"),
            Color.parseColor("#3F51B5"),
            Color.parseColor("#1A237E"),
            Color.parseColor("#BBDEFB"),
            Color.parseColor("#82B1FF"),
            Color.parseColor("#2196F3"),
            Color.parseColor("#0D47A1"),
            Color.parseColor("#B3E5FC"),
            Color.parseColor("#80D8FF"),
            Color.parseColor("#03A9F4"),
            Color.parseColor("#01579B"),
            Color.parseColor("#B2EBF2"),
            Color.parseColor("#84FFFF"),
            Color.parseColor("#00BCD4"),
            Color.parseColor("#006064"),
            Color.parseColor("#B2DFDB"),
            Color.parseColor("#A7FFEB"),
            Color.parseColor("#009688"),
            Color.parseColor("#004D40"),
            Color.parseColor("#C8E6C9"),
            Color.parseColor("#B9F6CA"),
            Color.parseColor("#4CAF50"),
            Color.parseColor("#1B5E20"),
            Color.parseColor("#DCEDC8"),
            Color.parseColor("#CCFF90"),
            Color.parseColor("#8BC34A"),
            Color.parseColor("#33691E"),
            Color.parseColor("#F0F4C3"),
            Color.parseColor("#F4FF81"),
            Color.parseColor("#CDDC39"),
            Color.parseColor("#827717"),
            Color.parseColor("#FFF9C4"),
            Color.parseColor("#FFFF8D"),
            Color.parseColor("#FFEB3B"),
            Color.parseColor("#F57F17"),
            Color.parseColor("#FFECB3"),
            Color.parseColor("#FFE57F"),
            Color.parseColor("#FFC107"),
            Color.parseColor("#FF6F00"),
            Color.parseColor("#FFE0B2"),
            Color.parseColor("#FFD180"),
            Color.parseColor("#FF9800"),
            Color.parseColor("#E65100"),
            Color.parseColor("#FFCCBC"),
            Color.parseColor("#FF9E80"),
            Color.parseColor("#FF5722"),
            Color.parseColor("#BF360C"),
            Color.parseColor("#D7CCC8"),
            Color.parseColor("#795548"),
            Color.parseColor("#3E2723"),
            Color.parseColor("#F5F5F5"),
            Color.parseColor("#9E9E9E"),
            Color.parseColor("#212121"),
            Color.parseColor("#CFD8DC"),
            Color.parseColor("#607D8B"),
            Color.parseColor("#263238"),
            Color.parseColor("#000000")};


    /**
     * Called by the adapter on a swatch tap. When touch is disabled, neither the highlight nor the
     * border color changes, so the selection stays consistent with what is applied.
     */
    @Override
    public void onItemClick(View v, int position) {

        if (((EditBaseActivity)getActivity()).touchEnabled){
            // Marks the tapped swatch before the color goes to the activity. The position comes
            // from the adapter, so it lies in 0..74 for this palette.
            adapter.setSelectedPosition(position);
            ((EditBaseActivity)getActivity()).setTextBorderColor(colors[position]);
        }
    }

    public TextBorderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_text_border, container, false);

        // A new list on each view creation, so recreating the view does not duplicate entries.
        colorModels = new ArrayList<ColorModel>();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        // Tells the RecyclerView that item changes do not resize it, so it can skip relayout of
        // the whole list.
        recyclerView.setHasFixedSize(true);

        // Adds one model per palette entry in array order. This keeps adapter position i pointing
        // at colors[i].
        for (int i = 0; i < colors.length; i++) {
            colorModels.add(new ColorModel(colors[i]));
        }


        adapter = new ColorAdapter(colorModels ,getActivity());
        // Routes swatch taps back to onItemClick.
        adapter.setListener(this);
        // Horizontal, not reversed, so position 0 is the leftmost swatch.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Plus and minus are not checked against touchEnabled. They change the stroke width
        // whenever they are tapped.
        plusButton = (ImageView)rootView.findViewById(R.id.img_plus_text_border);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity)getActivity()).increaseStrokeWidth();
            }
        });

        minusButton = (ImageView)rootView.findViewById(R.id.img_minus_text_border);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity)getActivity()).decreaseStrokeWidth();
            }
        });


        // Undo restores the stroke width through the activity and leaves the chosen border color
        // as it is.
        undoButton = (ImageView)rootView.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity)getActivity()).resetStrokeWidth();

            }
        });




        return rootView;
    }


}
