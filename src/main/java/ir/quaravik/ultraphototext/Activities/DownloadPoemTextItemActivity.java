/*
 * Uses PackListActivity for one pack's item list rather than a category. buildAdapter reads each
 * entry of the "detail" array into an ItemModel, and PoemPackAdapter reports taps back. A copy tap
 * leaves the verse in MyApplication for the screen beneath, which reads it after this one
 * finishes.
 */
package ir.quaravik.ultraphototext.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Models.ItemModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.PoemPackAdapter;

/**
 * Lists the poems of the poem pack (88). A poem's copy control hands its verse to the editor
 * through MyApplication's pending text and closes the screen.
 */
public class DownloadPoemTextItemActivity extends PackListActivity implements PoemPackAdapter.OnItemClickListener {

    /**
     * Replaced on every successful fetch and indexed by adapter position when a copy tap arrives.
     */
    public ArrayList<ItemModel> items = new ArrayList<>();

    @Override
    protected String listQuery() {
        return "get_packs_items_newest&limit=0&pack_id=88";
    }

    @Override
    protected int titleText() {
        return R.string.title_poems;
    }

    @Override
    protected RecyclerView.Adapter buildAdapter(JSONArray detail) throws JSONException {
        items = new ArrayList<>();
        for (int i = 0; i < detail.length(); i++) {
            JSONObject item = detail.getJSONObject(i);
            // The twelve keys are read in the constructor's parameter order. Any missing key
            // throws JSONException, which aborts the whole list.
            items.add(new ItemModel(item.getString("item_id"), item.getString("name"), item.getString("pack_id"),
                    item.getString("download_count"), item.getString("text1"), item.getString("text2"),
                    item.getString("text3"), item.getString("url_orig"), item.getString("url_thumb"),
                    item.getString("size_orig"), item.getString("size_thumb"), item.getString("size_total")));
        }
        PoemPackAdapter adapter = new PoemPackAdapter(items, this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The copy controls are not pack controls, so idle is checked here directly. While a fetch
        // runs, the tap is ignored.
        if (idle && (view.getId() == R.id.linear_item_copy || view.getId() == R.id.txt_item_copy)) {
            // Only text1 is handed on; text2 and text3 are not used here.
            MyApplication.setPendingText(items.get(position).getItemText1());
            // Returns to the previous screen, which picks up the pending text.
            finish();
        }
    }
}
