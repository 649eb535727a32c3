/*
 * Shows a horizontal strip of shadow colour swatches and three image buttons, and forwards every
 * choice to the hosting EditBaseActivity. onCreateView wraps each colorPalette entry in a
 * ColorModel, gives the list to a ColorAdapter and registers this fragment as its click listener.
 * Taps come back through onItemClick with a position that indexes colorPalette directly. The plus,
 * minus and undo buttons call increaseShadowRadius, decreaseShadowRadius and resetShadowRadius on
 * the activity; the fragment keeps no shadow state of its own. Every handler casts getActivity()
 * to EditBaseActivity, so hosting it in any other activity throws a ClassCastException on first
 * use.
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

/**
 * Used for shadow customization
 */
public class TextShadowFragment extends Fragment implements ColorAdapter.OnColorClickListener {

    public RecyclerView recyclerView;
    public ColorAdapter adapter;
    /**
     * Holds one ColorModel per colorPalette entry, in the same order, so an adapter position is
     * also a valid colorPalette index; it is rebuilt from scratch on every onCreateView.
     */
    ArrayList<ColorModel> colors;
    public ImageView plusButton;
    public ImageView minusButton;
    public ImageView undoButton;
    // Color palette
    public Integer[] colorPalette = {
            Color.parseColor("#FFFFFF"), //white
            Color.parseColor("#FFCDD2"), //red 1
            Color.parseColor("#FF8A80"), //red 2
            Color.parseColor("#F44336"), //red 3
            Color.parseColor("#B71C1C"), //red 4
            Color.parseColor("#F8BBD0"), //pink 1
            Color.parseColor("#FF80AB"), //pink 2
            Color.parseColor("#E91E63"), //pink 3
            Color.parseColor("#880E4F"), //pink 4
            Color.parseColor("#E1BEE7"), //purple 1
            Color.parseColor("#EA80FC"), //purple 2
            Color.parseColor("#9C27B0"), //purple 3
            Color.parseColor("#4A148C"), //purple 4
            Color.parseColor("#D1C4E9"), //deep purple 1
            Color.parseColor("#B388FF"), //deep purple 2
            Color.parseColor("#673AB7"), //deep purple 3
            Color.parseColor("#311B92"), //deep purple 4
            Color.parseColor("#C5CAE9"), //indigo 1
            Color.parseColor("#8C9EFF"), //indigo 2
            Color.parseColor("#3F51B5"), //indigo 3
            Color.parseColor("#1A237E"), //indigo 4
            Color.parseColor("#BBDEFB"), //blue 1
            Color.parseColor("#82B1FF"), //blue 2
            Color.parseColor("#2196F3"), //blue 3
            Color.parseColor("#0D47A1"), //blue 4
            Color.parseColor("#B3E5FC"), //light blue 1
            Color.parseColor("#80D8FF"), //light blue 2
            Color.parseColor("#03A9F4"), //light blue 3
            Color.parseColor("#01579B"), //light blue 4
            Color.parseColor("#B2EBF2"), //cyan 1
            Color.parseColor("#84FFFF"), //cyan 2
            Color.parseColor("#00BCD4"), //cyan 3
            Color.parseColor("#006064"), //cyan 4
            Color.parseColor("#B2DFDB"), //teal 1
            Color.parseColor("#A7FFEB"), //teal 2
            Color.parseColor("#009688"), //teal 3
            Color.parseColor("#004D40"), //teal 4
            Color.parseColor("#C8E6C9"), //green 1
            Color.parseColor("#B9F6CA"), //green 2
            Color.parseColor("#4CAF50"), //green 3
            Color.parseColor("#1B5E20"), //green 4
            Color.parseColor("#DCEDC8"), //lightgreen 1
            Color.parseColor("#CCFF90"), //lightgreen 2
            Color.parseColor("#8BC34A"), //lightgreen 3
            Color.parseColor("#33691E"), //lightgreen 4
            Color.parseColor("#F0F4C3"), //lime 1
            Color.parseColor("#F4FF81"), //lime 2
            Color.parseColor("#CDDC39"), //lime 3
            Color.parseColor("#827717"), //lime 4
            Color.parseColor("#FFF9C4"), //yellow 1
            Color.parseColor("#FFFF8D"), //yellow 2
            Color.parseColor("#FFEB3B"), //yellow 3
            Color.parseColor("#F57F17"), //yellow 4
            Color.parseColor("#FFECB3"), //amber 1
            Color.parseColor("#FFE57F"), //amber 2
            Color.parseColor("#FFC107"), //amber 3
            Color.parseColor("#FF6F00"), //amber 4
            Color.parseColor("#FFE0B2"), //orange 1
            Color.parseColor("#FFD180"), //orange 2
            Color.parseColor("#FF9800"), //orange 3
            Color.parseColor("#E65100"), //orange 4
            Color.parseColor("#FFCCBC"), //deeporange 1
            Color.parseColor("#FF9E80"), //deeporange 2
            Color.parseColor("#FF5722"), //deeporange 3
            Color.parseColor("#BF360C"), //deeporange 4
            Color.parseColor("#D7CCC8"), //brown 1
            Color.parseColor("#795548"), //brown 2
            Color.parseColor("#3E2723"), //brown 3
            Color.parseColor("#F5F5F5"), //grey 1
            Color.parseColor("#9E9E9E"), //grey 2
            Color.parseColor("#212121"), //grey 3
            Color.parseColor("#CFD8DC"), //blue grey 1
            Color.parseColor("#607D8B"), //blue grey 2
            Color.parseColor("#263238"), //blue grey 3
            Color.parseColor("#000000"), //black
    };

    @Override
    public void onItemClick(View v, int position) {
        // Clicks do nothing unless the activity's touchEnabled flag is set. Otherwise the swatch
        // is marked as selected and the palette colour at the same index goes to setShadowColor;
        // for example, position 0 sends the parsed value of "#FFFFFF".
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            // Marks the tapped position in the adapter, and onItemClick then applies the palette
            // colour at that same index.
            adapter.setSelectedPosition(position);
            ((EditBaseActivity) getActivity()).setShadowColor(colorPalette[position]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text_shadow, container, false);
        // Creates a new list on each view creation, so an earlier adapter's data is never reused.
        colors = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Tells RecyclerView that its own size does not depend on adapter contents, letting it
        // skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        //populate colors
        for (int i = 0; i < colorPalette.length; i++) {
            // Wraps the colours in order without filtering, so index i in colors always matches
            // colorPalette[i].
            colors.add(new ColorModel(colorPalette[i]));
        }
        adapter = new ColorAdapter(colors, getActivity());
        // Registers the fragment before the adapter is attached, so every swatch click is routed
        // to onItemClick.
        adapter.setListener(this); //receive color clicks in this fragment
        // Lays the swatches out in a single horizontal, non-reversed row, so position 0 (the first
        // palette entry) is at the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        //plus button
        plusButton = (ImageView) view.findViewById(R.id.img_plus_text_shadow);
        // The step size and any limit for the radius live in the activity's increaseShadowRadius,
        // not here.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).increaseShadowRadius();
            }
        });
        //minus button
        minusButton = (ImageView) view.findViewById(R.id.img_minus_text_shadow);
        // Any lower bound on the radius is left to the activity's decreaseShadowRadius.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).decreaseShadowRadius();
            }
        });
        //undo button
        undoButton = (ImageView) view.findViewById(R.id.img_undo);
        // Undo only calls resetShadowRadius; the shadow colour chosen through the swatches is left
        // unchanged.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).resetShadowRadius();
            }
        });
        return view;
    }


}
