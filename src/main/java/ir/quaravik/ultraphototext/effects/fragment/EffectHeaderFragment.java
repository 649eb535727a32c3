/*
 * Builds a horizontal RecyclerView of ten effect icons backed by ImageSelectAdapter and listens
 * for taps on them. A tap, accepted only while the host EditBaseActivity has touchEnabled set,
 * marks the item as selected in the adapter and passes its position to showAdjustFragment. The
 * positions follow the order in which the models are added.
 */
package ir.quaravik.ultraphototext.effects.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Models.ImageModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ImageSelectAdapter;

import java.util.ArrayList;

public class EffectHeaderFragment extends Fragment implements ImageSelectAdapter.OnItemClickListener {
    /**
     * Rebuilt on each onCreateView, so the list never carries items over from an earlier view.
     */
    ArrayList<ImageModel> models;
    public RecyclerView recyclerView;
    public ImageSelectAdapter adapter;

    @Override
    public void onItemClick(View itemView, int position) {
        // While touch is disabled a tap neither moves the selection nor changes the adjust panel.
        if (((EditBaseActivity) getActivity()).touchEnabled) {
            // The highlight is updated before the panel changes, so the selected icon and the
            // shown panel refer to the same position.
            adapter.setSelectedPosition(position);
            ((EditBaseActivity) getActivity()).showAdjustFragment(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect_header, container, false);

        models = new ArrayList<ImageModel>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Position is the index in this add order: the first icon added gives 0 and the tenth
        // gives 9, which is the value showAdjustFragment receives.
        models.add(new ImageModel(R.drawable.br));
        models.add(new ImageModel(R.drawable.rgb2));
        models.add(new ImageModel(R.drawable.gamma));
        models.add(new ImageModel(R.drawable.block));
        models.add(new ImageModel(R.drawable.blur));
        models.add(new ImageModel(R.drawable.bump));
        models.add(new ImageModel(R.drawable.gray));
        models.add(new ImageModel(R.drawable.poster));
        models.add(new ImageModel(R.drawable.scale));
        models.add(new ImageModel(R.drawable.solarize));

        // Logs the list size, 10 with the entries above, at error level under the tag
        // "sizeeffect".
        Log.e("sizeeffect", "" + models.size());

        adapter = new ImageSelectAdapter(models, getActivity());
        adapter.setOnItemClickListener(this);

        // The false flag keeps the normal left-to-right order, so position 0 is the first icon on
        // the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        return view;
    }

}
