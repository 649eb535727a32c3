/*
 * Lists the items of one background pack fetched from the content server and downloads a chosen
 * item's files to external storage. onCreate builds the list and report URLs from the intent
 * extras and starts FetchItemsTask, which requests the JSON list off the main thread, then parses
 * it on the main thread into ItemModel objects and installs a three-column grid adapter. Clicks
 * and pull-to-refresh are gated by the shared isIdle flag, which each task clears in onPreExecute
 * and sets again when its result is handled, so the UI starts no second fetch or download while
 * one runs. DownloadItemTask first reports the download to the server, then saves the pack icon,
 * the original and the thumbnail under a per-pack folder, posting progress after each file.
 */
package ir.quaravik.ultraphototext.Activities;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import okio.BufferedSink;
import okio.Okio;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Models.ItemModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ItemAdapter;
import ir.quaravik.ultraphototext.dialog.DownloadItemDialog;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both the refresh listener and the adapter's click listener, so both entry
 * points share the isIdle gate.
 */
public class DownloadBackgroundItemActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ItemAdapter.OnItemClickListener {

    /**
     * Stays null until the first list parses; each successful parse replaces it with a new adapter
     * over items.
     */
    public ItemAdapter itemAdapter = null;
    public RecyclerView recyclerView;
    /**
     * Shared by both tasks and the UI handlers: it is false from a task's onPreExecute until that
     * task's result is handled, and refresh and clicks start nothing while it is false.
     */
    public boolean isIdle = true;
    public DownloadItemTask downloadTask;
    public FetchItemsTask fetchTask;
    /**
     * items backs the adapter; after a parse it is the same list object as fetchedItems until the
     * next fetch's onPreExecute gives fetchedItems a fresh list.
     */
    public ArrayList<ItemModel> items = new ArrayList<>();
    public ArrayList<ItemModel> fetchedItems = new ArrayList<>();
    /**
     * Set when an item icon is tapped, just before the dialog is shown.
     */
    public int selectedPosition = 0;
    public ArrayList<String> pendingNames = new ArrayList<>();
    public ArrayList<String> pendingPaths = new ArrayList<>();
    public LinearLayout downloadProgressLayout;
    public TextView downloadProgressText;
    public TextView downloadItemName;
    public ProgressBar downloadProgressBar;
    LinearLayout fetchAllLayout;
    String packName;
    /**
     * The two URLs are built in onCreate from the content_server string; packIcon is the intent's
     * icon URL, fetched by every download as the pack icon.
     */
    String listUrl = "", itemUrlBase = "", packIcon = "";
    /**
     * This default is replaced in onCreate by the packId extra; if the extra is absent the value
     * becomes null and the list URL ends in "null".
     */
    String packId = "55";
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A refresh while a task runs only stops the spinner. FetchItemsTask also stops the spinner in
     * its onPreExecute, so during a fetch the visible indicator is fetchAllLayout rather than the
     * swipe spinner.
     */
    @Override
    public void onRefresh() {
        if (isIdle) {
            if (isNetworkAvailable()) {
                fetchTask = new FetchItemsTask(this, listUrl);
                fetchTask.execute(new String[0]);
            } else {
                Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
            }
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Tapping the icon records the position and opens DownloadItemDialog; tapping the download row
     * or its label starts a DownloadItemTask. Both need a network and an idle screen; any other
     * view id only logs the position.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (isIdle) {
            switch (view.getId()) {

                case R.id.img_item_icon:

                    if (isNetworkAvailable()) {
                        selectedPosition = position;
                        FragmentManager manager = getFragmentManager();
                        DownloadItemDialog dialog = new DownloadItemDialog();
                        dialog.show(manager, "FullSizeImageDialog");
                        Log.e("view id", "View clicked");
                    } else {
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.linear_item_download:
                case R.id.txt_item_download:

                    if (isNetworkAvailable()) {
                        // The ItemModel is taken now, so a later refresh that replaces items does
                        // not change what this task downloads.
                        downloadTask = new DownloadItemTask(this, position, items.get(position));
                        downloadTask.execute(new String[0]);
                        Log.e("view id", "Download clicked");
                    } else {
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    }
                    break;
            }

            Log.e("position", "" + position);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so that case counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Finishes without calling super; any running task is then cancelled in onDestroy.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, which is why these
        // two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_background_item);

        MyApplication.setContext(this);
        MyApplication.setActivity(this);

        Intent intent = getIntent();

        // Any of these extras is null if the caller did not set it; a null packIcon makes every
        // download end with FAILED_NOTFOUND when its URL is parsed.
        packId = intent.getStringExtra("packId");
        packName = intent.getStringExtra("packName");
        packIcon = intent.getStringExtra("packIcon");

        Log.e("packIdR", "" + packId);
        Log.e("packNameR", "" + packName);
        Log.e("packIconS", "" + packIcon);

        // For example packId "7" gives content_server followed by the webservice path ending in
        // limit=0&pack_id=7; itemUrlBase is completed later with each item's trimmed id.
        listUrl = getString(R.string.content_server) + "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=" + packId;
        itemUrlBase = getString(R.string.content_server) + "/ultra/web/index.php?r=webservices/default/update_item_download&item_id=";
        TextView title = (TextView) findViewById(R.id.txt_item_pack_name);
        title.setText(packName);

        downloadProgressLayout = (LinearLayout) findViewById(R.id.linear_download_progress);
        downloadProgressText = (TextView) findViewById(R.id.txt_download_progress);
        downloadItemName = (TextView) findViewById(R.id.txt_download_item_name);
        downloadProgressBar = (ProgressBar) findViewById(R.id.progressBar_download_progress);
        // Both panels start hidden; the tasks show them in onPreExecute and hide them when done.
        downloadProgressLayout.setVisibility(View.INVISIBLE);

        fetchAllLayout = (LinearLayout) findViewById(R.id.linear_fetch_all);
        fetchAllLayout.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Fixed size only tells the RecyclerView that adapter changes don't resize it; the layout
        // manager and adapter are set later in parseItems.
        recyclerView.setHasFixedSize(true);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first fetch runs here; later ones come from pull-to-refresh.
        if (isNetworkAvailable()) {
            fetchTask = new FetchItemsTask(this, listUrl);
            fetchTask.execute(new String[0]);

        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * cancel(true) interrupts the worker, and a cancelled AsyncTask skips onPostExecute, so a late
     * result won't touch this destroyed activity's views; the lists are then emptied to drop
     * loaded items.
     */
    @Override
    public void onDestroy() {
        if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchTask.cancel(true);
        }

        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {

            downloadTask.cancel(true);
        }
        downloadProgressLayout.setVisibility(View.INVISIBLE);
        isIdle = true;

        items.clear();
        fetchedItems.clear();
        pendingNames.clear();
        pendingPaths.clear();
        super.onDestroy();

    }

    /**
     * Raw AsyncTask: the string result travels from doInBackground to onPostExecute as an Object.
     */
    public class FetchItemsTask extends AsyncTask {

        URL url = null;
        String listUrl;
        Context context;


        public FetchItemsTask(Context context, String listUrl) {
            this.context = context;
            this.listUrl = listUrl;
        }


        /**
         * Returns either the response body or an exception's text; both go to parseItems, where
         * non-JSON text fails parsing and only resets the UI. OkHttp does not throw on an error
         * status, so an error page body is also passed on.
         */
        protected String fetchJson(String... urls) {


            try {
                url = new URL(listUrl);
            } catch (IOException e) {
                Log.e("msg", e.toString());
                return e.toString();
            }

            String json = "";


            OkHttpClient client;

            // Delegates to the platform's default HttpsURLConnection verifier, so hostnames are
            // checked as a plain HttpsURLConnection would check them.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {

                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            // Connect, read and write each wait up to 30 seconds. OkHttp calls the authenticator
            // only after a 401 reply, and the request is retried with a Basic Authorization header
            // built from the two strings.
            client = new OkHttpClient.Builder().hostnameVerifier(hostnameVerifier).connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response rsp) throws IOException {
                    String cr = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD");
                    return rsp.request().newBuilder().header("Authorization", cr).build();
                }
            }).build();

            Request.Builder requestbuilder = new Request.Builder();
            requestbuilder.url(url);
            try {
                Response res = client.newCall(requestbuilder.build()).execute();
                // string() reads the whole body into memory and closes it.
                json = res.body().string();

            } catch (IOException ex) {
                Log.e("msg", ex.toString());
                json = ex.toString();
            }

            return json;
        }

        /**
         * Runs on the main thread. Each entry of result.detail must carry all twelve string
         * fields; a missing one throws JSONException, which skips the rest, leaves the previous
         * adapter in place and keeps the items read so far only in fetchedItems.
         */
        protected void parseItems(String json) {


            try {
                JSONObject rootObject = new JSONObject(json);

                JSONObject resultObject = rootObject.getJSONObject("result");
                JSONArray detailArray = resultObject.getJSONArray("detail");
                for (int k = 0; k < detailArray.length(); k++) {

                    JSONObject detailObject = detailArray.getJSONObject(k);

                    String item_id = detailObject.getString("item_id");
                    String item_name = detailObject.getString("name");
                    String pack_id = detailObject.getString("pack_id");
                    String download_count = detailObject.getString("download_count");
                    String text1 = detailObject.getString("text1");
                    String text2 = detailObject.getString("text2");
                    String text3 = detailObject.getString("text3");
                    String original_url = detailObject.getString("url_orig");
                    String thumbnail_url = detailObject.getString("url_thumb");
                    String original_size = detailObject.getString("size_orig");
                    String thumbnail_size = detailObject.getString("size_thumb");
                    String total_size = detailObject.getString("size_total");


                    ItemModel item = new ItemModel(item_id, item_name, pack_id, download_count, text1, text2, text3,
                            original_url, thumbnail_url, original_size, thumbnail_size, total_size);
                    fetchedItems.add(item);
                }

                // Clearing first empties the old list the previous adapter holds; items then
                // points at the newly filled list, so the new adapter and fetchedItems share one
                // object.
                items.clear();
                items = fetchedItems;
                Log.e("temp", "" + fetchedItems.size());

                Log.e("item", "" + items.size());
                itemAdapter = new ItemAdapter(items, context);
                itemAdapter.setListener(DownloadBackgroundItemActivity.this);
                // A new three-column GridLayoutManager is set on every successful parse.
                recyclerView.setLayoutManager(new GridLayoutManager(DownloadBackgroundItemActivity.this, 3));
                recyclerView.setAdapter(itemAdapter);
            } catch (JSONException e) {
                Log.e("e", e.toString());
            }
            // Runs whether or not parsing succeeded, so a failed fetch still re-enables refresh
            // and clears the busy state.
            fetchAllLayout.setVisibility(View.INVISIBLE);
            isIdle = true;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout.setEnabled(true);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute was given a String[] directly, which becomes params
            // itself.
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseItems((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Refresh is disabled and isIdle cleared before the worker starts; fetchedItems gets a
            // new list so this fetch does not add to the list items still refers to.
            swipeRefreshLayout.setEnabled(false);
            fetchAllLayout.setVisibility(View.VISIBLE);
            isIdle = false;
            fetchedItems = new ArrayList<>();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Saves one item's files; progress is posted through publishProgress from the worker and
     * applied to the progress views in updateProgress.
     */
    public class DownloadItemTask extends AsyncTask {

        /**
         * totalSteps is the progress bar's maximum; completedSteps is posted with post-increment,
         * so the values sent are 0, 1 and 2.
         */
        int totalSteps = 0;
        int completedSteps = 0;
        int itemPosition = 0;
        String itemName = "";
        String itemId = "";
        Context context;
        ItemModel item;
        URL fileUrl = null;
        String downloadUrl = "";

        public DownloadItemTask(Context context, int itemPosition, ItemModel item) {
            this.context = context;
            this.item = item;
            this.itemPosition = itemPosition;
            totalSteps = 3;        // original + thumbnail + icon
            itemName = item.getItemName();
            itemId = item.getItemID().trim();
            // For example an id of " 42 " becomes "42" and is appended to itemUrlBase.
            downloadUrl = itemUrlBase + itemId;
        }

        /**
         * Results: the exception text if the report fails, "FAILED_NOTFOUND" when a step fails
         * before its request is made, such as parsing a URL, "ERROR" when a fetch, path check or
         * write fails, otherwise "OK". Files saved before a failing step stay on disk.
         */
        protected String downloadItemFiles(String... urls) {

            String log = "ERROR";

            try {
                // A malformed report URL returns its exception text before anything is sent.
                fileUrl = new URL(downloadUrl);
            } catch (IOException e) {
                Log.e("msg", e.toString());
                return e.toString();
            }

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {

                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };

            // report the download to the server
            try {

                OkHttpClient client;

                client = new OkHttpClient.Builder()
                        .hostnameVerifier(hostnameVerifier)
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .authenticator(new Authenticator() {
                            @Override
                            public Request authenticate(Route route, Response rsp) throws IOException {
                                String cr = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD");

                                return rsp.request()
                                        .newBuilder()
                                        .header("Authorization", cr)
                                        .build();
                            }
                        })
                        .build();

                Request.Builder requestbuilder = new Request.Builder();
                requestbuilder.url(fileUrl);
                // Only completion matters: the body is read and discarded, and since OkHttp throws
                // only on I/O failure, an error status from the server does not stop the download.
                client.newCall(requestbuilder.build()).execute().body().string();

            } catch (IOException ex) {
                Log.e("msg", ex.toString());
                log = ex.toString();
                return log;
            }

            OkHttpClient icon_client;
            Request icon_request;
            BufferedSink icon_sink;
            try {

                //fetch file icon
                String iconFilename;
                URL url = new URL(packIcon);
                String nameWithExtention = url.getFile();
                String name = nameWithExtention.substring(nameWithExtention.lastIndexOf('/') + 1);
                iconFilename = name.trim().toLowerCase();
                icon_client = new OkHttpClient.Builder().hostnameVerifier(hostnameVerifier).connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
                icon_request = new Request.Builder().url(url).build();
                try {

                    Response responseIcon = icon_client.newCall(icon_request).execute();
                    // Turning a non-success status into an exception sends it to the inner catch,
                    // which returns "ERROR", so an error body is never saved as the icon.
                    if (!responseIcon.isSuccessful()) throw new IOException("HTTP " + responseIcon.code());

                    File path = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Background/" + item.getItemPackID() + "/");
                    // Both the folder and the final file are checked before mkdirs, so a pack id
                    // or name that resolves outside the Background folder throws before anything
                    // is created.
                    ensureInsideBackgroundDir(path);
                    ensureInsideBackgroundDir(new File(path.getPath() + "/" + iconFilename));
                    File file = null;
                    // If mkdirs fails, file stays null, and the write below fails into the inner
                    // catch.
                    if (!path.exists()) {
                        if (path.mkdirs()) {
                            file = new File(path.getPath() + "/" + iconFilename);
                        }
                    } else {
                        file = new File(path.getPath() + "/" + iconFilename);
                    }

                    icon_sink = Okio.buffer(Okio.sink(file));
                    icon_sink.writeAll(responseIcon.body().source());
                    icon_sink.close();
                    responseIcon.body().close();
                    Log.e("filename", iconFilename);
                } catch (Exception e) {
                    // log still holds "ERROR" here, because it changes only on the report failure
                    // path, which returns.
                    return log;
                }

            } catch (Exception ex) {
                Log.e("msg", ex.toString());
                return "FAILED_NOTFOUND";
            }


            // Posts 0 after the icon, so the bar shows 0 of 3 and the text stays %0.
            publishProgress(new Integer[]{completedSteps++});


            //fetch original file
            OkHttpClient original_client;
            Request original_request;
            BufferedSink original_sink;
            try {

                URL url = new URL(item.getItemOriginal());
                // The saved name is the item's name trimmed and lower-cased, with no extension
                // added; the thumbnail below uses the same name in its own folder.
                String itemFilename = item.getItemName().trim().toLowerCase();
                original_client = new OkHttpClient.Builder().hostnameVerifier(hostnameVerifier).connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
                original_request = new Request.Builder().url(url).build();
                try {
                    Response responseOriginal = original_client.newCall(original_request).execute();
                    if (!responseOriginal.isSuccessful()) throw new IOException("HTTP " + responseOriginal.code());

                    // Original and thumbnail go into separate Original and Thumbnail subfolders of
                    // the pack folder that holds the icon.
                    File path = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Background/" + item.getItemPackID() + "/Original/");
                    ensureInsideBackgroundDir(path);
                    ensureInsideBackgroundDir(new File(path.getPath() + "/" + itemFilename));
                    File file = null;
                    if (!path.exists()) {
                        if (path.mkdirs()) {
                            file = new File(path.getPath() + "/" + itemFilename);
                        }
                    } else {
                        file = new File(path.getPath() + "/" + itemFilename);
                    }
                    original_sink = Okio.buffer(Okio.sink(file));
                    original_sink.writeAll(responseOriginal.body().source());
                    original_sink.close();
                    responseOriginal.body().close();
                    Log.e("filename", itemFilename);
                } catch (Exception e) {
                    return log;
                }
            } catch (Exception ex) {
                Log.e("msg", ex.toString());
                return "FAILED_NOTFOUND";
            }

            // Posts 1, shown as %33.
            publishProgress(new Integer[]{completedSteps++});

            //fetch thumbnail file

            OkHttpClient thumbnail_client;
            Request thumbnail_request;
            BufferedSink thumbnail_sink;
            try {

                URL url = new URL(item.getItemThumb());
                String itemFilename = item.getItemName().trim().toLowerCase();
                thumbnail_client = new OkHttpClient.Builder().hostnameVerifier(hostnameVerifier).connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
                thumbnail_request = new Request.Builder().url(url).build();
                try {
                    Response responseThumbnail = thumbnail_client.newCall(thumbnail_request).execute();
                    if (!responseThumbnail.isSuccessful()) throw new IOException("HTTP " + responseThumbnail.code());
                    File path = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Background/" + item.getItemPackID() + "/Thumbnail/");
                    ensureInsideBackgroundDir(path);
                    ensureInsideBackgroundDir(new File(path.getPath() + "/" + itemFilename));
                    File file = null;
                    if (!path.exists()) {
                        if (path.mkdirs()) {
                            file = new File(path.getPath() + "/" + itemFilename);
                        }
                    } else {
                        file = new File(path.getPath() + "/" + itemFilename);
                    }
                    thumbnail_sink = Okio.buffer(Okio.sink(file));
                    thumbnail_sink.writeAll(responseThumbnail.body().source());
                    thumbnail_sink.close();
                    responseThumbnail.body().close();
                    Log.e("filename", itemFilename);
                } catch (Exception e) {
                    return log;
                }
            } catch (Exception ex) {
                Log.e("msg", ex.toString());
                return "FAILED_NOTFOUND";
            }

            // Posts 2, the value updateProgress treats as the last step.
            publishProgress(new Integer[]{completedSteps++});

            return "OK";
        }

        /**
         * Canonical paths resolve ".." and symbolic links even for files that don't exist yet. For
         * example a pack id of "../x" resolves to UltraPhotoText/x, which is neither the base nor
         * under base plus a separator, so it throws; requiring the separator also keeps a sibling
         * such as BackgroundOld from passing the prefix test.
         */
        private void ensureInsideBackgroundDir(File target) throws IOException {
            String base = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Background/").getCanonicalPath();
            String resolved = target.getCanonicalPath();
            if (!resolved.equals(base) && !resolved.startsWith(base + File.separator)) {
                throw new IOException("Path outside download folder: " + resolved);
            }
        }

        /**
         * The result string is not inspected: every outcome hides the progress panel and clears
         * the busy state.
         */
        protected void onDownloadFinished(String result) {
            downloadProgressLayout.setVisibility(View.INVISIBLE);

            isIdle = true;

        }


        /**
         * Runs on the main thread with the value posted by publishProgress. For value 1 the text
         * is 1 / 3 * 100 = 33.3, formatted with no decimals as %33; value 2 reaches totalSteps -
         * 1, so the completion toast appears after the third file.
         */
        protected void updateProgress(Integer... values) {
            downloadProgressBar.setProgress(values[0]);
            downloadProgressText.setText("%" + String.format("%.0f", (((float) values[0]) / totalSteps) * 100));
            downloadItemName.setText(getString(R.string.downloading) + " " + itemName);
            if (values[0] >= totalSteps - 1) {

                Toast.makeText(context, R.string.download_completed, Toast.LENGTH_LONG).show();

            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same String[] cast as in FetchItemsTask.
            return downloadItemFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isIdle = false;
            // The bar and text are reset because the same panel is reused by each download.
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setMax(totalSteps);
            downloadProgressText.setText("%0");
            downloadItemName.setText(getString(R.string.downloading) + " " + itemName);
            downloadProgressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // publishProgress was given an Integer[], which arrives here as values, so the cast
            // holds.
            updateProgress((Integer[]) values);
        }
    }


}
