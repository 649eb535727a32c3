/*
 * Plugs the Mask category into PackListActivity: buildAdapter turns the fetched "detail" array
 * into PackModel rows, MaskPackAdapter reports taps to onItemClick, and the pack at that position
 * is opened with openPack.
 */
package ir.quaravik.ultraphototext.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import ir.quaravik.ultraphototext.Models.PackModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.MaskPackAdapter;

/**
 * Lists the mask packs; a pack's controls open its items in DownloadMaskItemActivity.
 */
public class DownloadMaskPackActivity extends PackListActivity implements MaskPackAdapter.OnItemClickListener {

    /**
     * Replaced on every successful fetch; it must stay the list the adapter holds so positions
     * match.
     */
    public ArrayList<PackModel> packs = new ArrayList<>();

    @Override
    protected String listQuery() {
        return "get_packs_newest&limit=0&category=Mask";
    }

    @Override
    protected int titleText() {
        return R.string.title_mask_packs;
    }

    @Override
    protected RecyclerView.Adapter buildAdapter(JSONArray detail) throws JSONException {
        packs = readPacks(detail);
        MaskPackAdapter adapter = new MaskPackAdapter(packs, this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // False while a fetch runs or for views other than the pack controls.
        if (isPackControl(view)) {
            openPack(DownloadMaskItemActivity.class, packs.get(position));
        }
    }
}
