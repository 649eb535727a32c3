/*
 * Plugs the Background category into PackListActivity: onCreate there builds the list address from
 * listQuery and the header from titleText, each fetch hands the server's "detail" array to
 * buildAdapter, and PackAdapter reports taps back to onItemClick, which reads the pack at the
 * tapped position and opens its item screen.
 */
package ir.quaravik.ultraphototext.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import ir.quaravik.ultraphototext.Models.PackModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.PackAdapter;

/**
 * Lists the background packs; a pack's controls open its items in DownloadBackgroundItemActivity.
 */
public class DownloadBackgroundPackActivity extends PackListActivity implements PackAdapter.OnPackClickListener {

    /**
     * Replaced on every successful fetch. onItemClick indexes it by adapter position, so it must
     * be the same list the adapter was given.
     */
    public ArrayList<PackModel> packs = new ArrayList<>();

    @Override
    protected String listQuery() {
        return "get_packs_newest&limit=0&category=Background";
    }

    @Override
    protected int titleText() {
        return R.string.title_background_packs;
    }

    @Override
    protected RecyclerView.Adapter buildAdapter(JSONArray detail) throws JSONException {
        // readPacks keeps the server's order, so row n of the adapter is packs.get(n).
        packs = readPacks(detail);
        PackAdapter adapter = new PackAdapter(packs, this);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // False while a fetch runs or for any other view in the row, so those taps do nothing.
        if (isPackControl(view)) {
            openPack(DownloadBackgroundItemActivity.class, packs.get(position));
        }
    }
}
