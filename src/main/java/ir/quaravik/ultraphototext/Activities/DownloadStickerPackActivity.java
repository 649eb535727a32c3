/*
 * Plugs the Sticker category into PackListActivity: buildAdapter turns the fetched "detail" array
 * into PackModel rows, PackAdapter2 reports taps to onItemClick, and the pack at the tapped
 * position is opened in its item screen through openPack.
 */
package ir.quaravik.ultraphototext.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import ir.quaravik.ultraphototext.Models.PackModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.PackAdapter2;

/**
 * Lists the sticker packs; a pack's controls open its items in DownloadStickerItemActivity.
 */
public class DownloadStickerPackActivity extends PackListActivity implements PackAdapter2.PackItemClickListener {

    /**
     * Replaced on every successful fetch; positions in onItemClick index this list.
     */
    public ArrayList<PackModel> packs = new ArrayList<>();

    @Override
    protected String listQuery() {
        return "get_packs_newest&limit=0&category=Sticker";
    }

    @Override
    protected int titleText() {
        return R.string.title_sticker_packs;
    }

    @Override
    protected RecyclerView.Adapter buildAdapter(JSONArray detail) throws JSONException {
        packs = readPacks(detail);
        PackAdapter2 adapter = new PackAdapter2(packs, this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // False while a fetch runs or for other views in the row.
        if (isPackControl(view)) {
            openPack(DownloadStickerItemActivity.class, packs.get(position));
        }
    }
}
