/*
 * Shows a horizontal strip of colour swatches built from colorValues and turns a tap into the new
 * mask colour. onCreateView wraps each array entry in a ColorModel, in array order, and hands the
 * list to a ColorAdapter with this fragment as its click listener. When the host EditBaseActivity
 * has touchEnabled set, a tap highlights the swatch, stores colorValues[position] through
 * MyApplication.setMaskColor and then calls applyMaskToImage. The adapter position doubles as the
 * array index, so the list and the array must stay in the same order.
 */
package ir.quaravik.ultraphototext.mask;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Models.ColorModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ColorAdapter;

import java.util.ArrayList;

public class MaskColorFragment extends Fragment implements ColorAdapter.OnColorClickListener {

    /**
     * Color.parseColor turns each "#RRGGBB" string into an ARGB int with full alpha. The values
     * are parsed once per fragment instance. The order of entries is the order of the swatches on
     * screen, and onItemClick relies on that order.
     */
    public Integer[] colorValues = {

            Color.parseColor("#FFFFFF"),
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
            Color.parseColor("#000000")
    };
    /**
     * Rebuilt from scratch in every onCreateView, so recreating the view does not duplicate
     * swatches.
     */
    ArrayList<ColorModel> colorModels;
    public RecyclerView recyclerView;
    public ColorAdapter adapter;

    @Override
    public void onItemClick(View v, int position) {
        // While touchEnabled is false the tap is ignored completely, so both the highlight and the
        // stored colour stay as they were.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            // The highlight is moved first, then the colour is stored, and only then is
            // applyMaskToImage called, so the redraw is requested after MyApplication already
            // holds the new value.
            adapter.setSelectedPosition(position);
            // The position indexes the array directly. For example, tapping the first swatch
            // stores the value parsed from "#FFFFFF".
            MyApplication.setMaskColor(colorValues[position]);
            ((EditBaseActivity) getActivity()).applyMaskToImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_mask_color, container, false);

        colorModels = new ArrayList<>();
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // Declares that adapter changes will not change the RecyclerView's own size, which lets it
        // skip layout passes.
        recyclerView.setHasFixedSize(true);

        // One ColorModel per array entry, with index i here matching adapter position i in
        // onItemClick.
        for (int i = 0; i < colorValues.length; i++)
            colorModels.add(new ColorModel(colorValues[i]));

        adapter = new ColorAdapter(colorModels, getActivity());
        adapter.setListener(this);
        // HORIZONTAL with reverseLayout false lays the swatches out left to right in array order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        return root;
    }


}
