/*
 * onCreate builds the list address, sets the header and starts the first fetch. FetchListTask then
 * fetches on a worker thread and parses result.detail on the main thread, passing it to the
 * subclass's buildAdapter. The shared idle flag is false from onPreExecute to onPostExecute, so
 * swipes and row taps are ignored while a fetch is running. listQuery and titleText are called in
 * onCreate, before any data exists. buildAdapter is called once per fetch whose response parses.
 */
package ir.quaravik.ultraphototext.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Models.PackModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.helper.LocaleHelper;
import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * What the pack screens (and the poem list) share with the Download*Item screens: a list fetched
 * from the content server with basic auth answered after a 401, swipe refresh, the "loading all"
 * box and the network check. Each screen names its list and builds the adapter for it.
 */
public abstract class PackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read by subclasses' click handlers as well as by onRefresh and isPackControl.
     */
    public boolean idle = true;
    public RecyclerView recyclerView;
    /**
     * The latest task, kept so onDestroy can cancel it if it is still running.
     */
    public FetchListTask fetchTask;
    LinearLayout fetchAllLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set once in onCreate; each refresh fetches the same address.
     */
    String listUrl = "";

    /** The web service call that lists this screen's entries, e.g. "get_packs_newest&...". */
    protected abstract String listQuery();

    /**
     * A string resource id, set as the header text.
     */
    protected abstract int titleText();

    /** Builds the adapter for the fetched entries (the list's "detail" array). */
    protected abstract RecyclerView.Adapter buildAdapter(JSONArray detail) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_pack);
        // Registers this screen as the current context and activity in MyApplication's shared
        // registry.
        MyApplication.setContext(this);
        MyApplication.setActivity(this);

        // For example, the Mask screen gives content_server +
        // "/ultra/web/index.php?r=webservices/default/get_packs_newest&limit=0&category=Mask". The
        // query begins with the route name, so its & parameters follow r's value.
        listUrl = getString(R.string.content_server) + "/ultra/web/index.php?r=webservices/default/" + listQuery();
        ((TextView) findViewById(R.id.txt_pack_title)).setText(titleText());
        fetchAllLayout = (LinearLayout) findViewById(R.id.linear_fetch_all);
        // Stays hidden until a fetch starts in onPreExecute.
        fetchAllLayout.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The layout manager and adapter are only set once data arrives, in onPostExecute.
        fetchList();
    }

    @Override
    public void onRefresh() {
        // While a fetch runs, a swipe starts no second task.
        if (idle) {
            fetchList();
        }
        // The swipe spinner is dropped at once, and progress shows through fetchAllLayout instead.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void fetchList() {
        // With no network, only a toast is shown and the list keeps what it has, which is empty on
        // the first load.
        if (isNetworkAvailable()) {
            // A new task each time, since an AsyncTask can be executed only once.
            fetchTask = new FetchListTask();
            fetchTask.execute(listUrl);
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The row controls that open a pack: its icon, "view items" and "download". */
    boolean isPackControl(View view) {
        int id = view.getId();
        // Returns false while a fetch runs, whatever view was tapped.
        return idle && (id == R.id.img_pack_icon || id == R.id.linear_pack_items_view || id == R.id.txt_pack_items_view
                || id == R.id.linear_pack_download || id == R.id.txt_pack_download);
    }

    /** Opens a pack's item screen with the extras it reads; the name is the one shown in the list. */
    void openPack(Class<?> itemScreen, PackModel pack) {
        // Any language other than "fa" gets the English name.
        String name = new LocaleHelper(this).getLanguage().equals("fa") ? pack.getPackFaName() : pack.getPackEnName();
        // The item screens read the extras packId, packName and packIcon.
        startActivity(new Intent(this, itemScreen).putExtra("packId", pack.getPackID())
                .putExtra("packName", name).putExtra("packIcon", pack.getPackIcon()));
    }

    /**
     * Keeps the server's order, so list positions match adapter rows; an empty array gives an
     * empty list. A missing key throws JSONException and drops the whole list.
     */
    static ArrayList<PackModel> readPacks(JSONArray detail) throws JSONException {
        ArrayList<PackModel> packs = new ArrayList<>();
        for (int i = 0; i < detail.length(); i++) {
            JSONObject pack = detail.getJSONObject(i);
            packs.add(new PackModel(pack.getString("pack_id"), pack.getString("name_en"), pack.getString("name_fa"),
                    pack.getString("description"), pack.getString("icon"), pack.getString("items_count"), pack.getString("size")));
        }
        return packs;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than using the default back handling.
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling means onPostExecute is not called, so buildAdapter never runs on a destroyed
        // screen.
        if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchTask.cancel(true);
        }
        idle = true;
        super.onDestroy();
    }

    /**
     * Takes the list address and returns either the response body or the exception's text.
     */
    public class FetchListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Disabled so that no swipe arrives during the fetch.
            swipeRefreshLayout.setEnabled(false);
            fetchAllLayout.setVisibility(View.VISIBLE);
            idle = false;
        }

        @Override
        protected String doInBackground(String... urls) {
            // A new client is built for each fetch, with 30-second connect, read and write
            // timeouts.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                    .authenticator(new Authenticator() {
                        @Override
                        public Request authenticate(Route route, Response response) {
                            // OkHttp calls this after a 401; the request is then retried with a
                            // Basic Authorization header.
                            String credential = Credentials.basic("WS_USERNAME", "WS_PASSWORD");
                            return response.request().newBuilder().header("Authorization", credential).build();
                        }
                    }).build();
            try {
                // Runs synchronously on the worker thread and reads the whole body as a string.
                return client.newCall(new Request.Builder().url(urls[0]).build()).execute().body().string();
            } catch (IOException e) {
                Log.e("msg", e.toString());
                // The exception text is not JSON, so onPostExecute's parse fails, the error is
                // logged, and the current list stays.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // Expects a body shaped like {"result":{"detail":[...]}}.
                JSONArray detail = new JSONObject(json).getJSONObject("result").getJSONArray("detail");
                // A fresh layout manager and adapter replace the previous ones on each successful
                // parse.
                recyclerView.setLayoutManager(new LinearLayoutManager(PackListActivity.this));
                recyclerView.setAdapter(buildAdapter(detail));
            } catch (JSONException e) {
                Log.e("e", e.toString());
            }
            // These resets run whether or not parsing worked, so the screen never stays stuck in
            // its loading state.
            fetchAllLayout.setVisibility(View.INVISIBLE);
            idle = true;
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }
}
