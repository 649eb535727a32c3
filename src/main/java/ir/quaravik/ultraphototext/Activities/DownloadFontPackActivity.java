/*
 * Plugs the Font category into PackListActivity: the fetched "detail" array becomes PackFontModel
 * rows in buildAdapter, FontPackAdapter reports taps to onItemClick, and the tapped pack's id
 * decides which item screen opens.
 */
package ir.quaravik.ultraphototext.Activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ir.quaravik.ultraphototext.Models.PackFontModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.FontPackAdapter;

/**
 * Lists the font packs. The Persian pack (the icon pack 62 that DownloadPersianFontItemActivity
 * lists) opens that screen, the English pack (85, DownloadEnglishFontItemActivity) the other.
 */
public class DownloadFontPackActivity extends PackListActivity implements FontPackAdapter.OnItemClickListener {

    /**
     * Replaced on every successful fetch and indexed by adapter position in onItemClick.
     */
    public ArrayList<PackFontModel> packs = new ArrayList<>();

    @Override
    protected String listQuery() {
        return "get_packs_newest&limit=0&category=Font";
    }

    @Override
    protected int titleText() {
        return R.string.title_font_packs;
    }

    @Override
    protected RecyclerView.Adapter buildAdapter(JSONArray detail) throws JSONException {
        packs = new ArrayList<>();
        for (int i = 0; i < detail.length(); i++) {
            JSONObject pack = detail.getJSONObject(i);
            // Font packs carry no "description", so they are read here instead of through
            // readPacks. A missing key throws JSONException, which PackListActivity logs, leaving
            // the old list on screen.
            packs.add(new PackFontModel(pack.getString("pack_id"), pack.getString("name_en"), pack.getString("name_fa"),
                    pack.getString("icon"), pack.getString("items_count"), pack.getString("size")));
        }
        FontPackAdapter adapter = new FontPackAdapter(packs, this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isPackControl(view)) {
            String packId = packs.get(position).getPackID();
            // The id is compared as a string. A pack with any other id does nothing when tapped.
            if (packId.equals("62")) {
                // No extras are passed, unlike openPack; the target screen names its own list.
                startActivity(new Intent(this, DownloadPersianFontItemActivity.class));
            } else if (packId.equals("85")) {
                startActivity(new Intent(this, DownloadEnglishFontItemActivity.class));
            }
        }
    }
}
