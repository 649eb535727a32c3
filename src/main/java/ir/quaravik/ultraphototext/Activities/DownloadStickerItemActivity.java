/*
 * Shows the stickers of one pack in a three-column grid and downloads a chosen sticker to external
 * storage. onCreate reads the pack id, name and icon URL from the launching intent, builds the
 * list and download URLs, and starts StickerListFetchTask, which fetches JSON in the background
 * and swaps a freshly parsed list into items with a new adapter. Tapping an item starts
 * StickerItemDownloadTask, which notifies the server, then saves the pack icon, the original image
 * and the thumbnail under a per-pack folder while driving a progress bar. The shared isIdle flag
 * is cleared by each task in onPreExecute and set back when it ends, so refresh and clicks start
 * nothing while a task runs.
 */
package ir.quaravik.ultraphototext.Activities;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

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
import ir.quaravik.ultraphototext.adapter.StickerItemAdapter;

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
 * Acts as its own refresh listener and as the adapter's click listener, so both entry points share
 * the isIdle gate and the task fields below.
 */
public class DownloadStickerItemActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener ,StickerItemAdapter.StickerItemClickListener {


    public RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True when no fetch or download task is running; both inner tasks set it false in
     * onPreExecute and true when they finish, and onRefresh and onItemClick check it before
     * starting work.
     */
    public boolean isIdle = true;
    public StickerItemAdapter adapter = null;
    /**
     * List the adapter displays; it is replaced wholesale by newItems after each successful fetch,
     * so positions passed to onItemClick index into the most recently parsed list.
     */
    public ArrayList<ItemModel> items = new ArrayList<>();
    /**
     * Built up by StickerListFetchTask.onPostExecute and then assigned to items.
     */
    public ArrayList<ItemModel> newItems = new ArrayList<>();
    public ArrayList<String> pendingIds = new ArrayList<>();
    public ArrayList<String> pendingNames = new ArrayList<>();


    /**
     * Both URLs are filled in onCreate from the content_server string resource; itemUrlBase gets
     * an item id appended per download.
     */
    String listUrl = "";
    String itemUrlBase = "";
    String packIcon="";

    /**
     * The default is overwritten in onCreate by the packId intent extra.
     */
    String packId = "55";
    String packName ;


    public ProgressBar progressBar;
    public TextView progressText;
    public TextView itemNameText;
    LinearLayout fetchAllLayout;
    public LinearLayout downloadProgressLayout;

    public int loadedCount = 0;


    /**
     * Kept so onDestroy can cancel whichever tasks are still running.
     */
    public StickerItemDownloadTask itemDownloadTask;
    public StickerListFetchTask listTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // requestWindowFeature has to be called before any content view is set, so the title bar
        // and fullscreen flags are applied ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_sticker_item);
        MyApplication.setContext(this);
        MyApplication.setActivity(DownloadStickerItemActivity.this);


        Intent i=getIntent();
        // The launching intent supplies the pack id for the list query, the name for the header
        // and the icon URL that the download task saves alongside each item.
        packId=i.getStringExtra("packId");
        packName=i.getStringExtra("packName");
        packIcon=i.getStringExtra("packIcon");

        Log.e("packIdR",""+packId);
        Log.e("packNameR",""+packName);
        Log.e("packIconS",""+packIcon);
        // The pack id goes straight into the query string; limit=0 is sent as part of the request
        // to this endpoint.
        listUrl = getString(R.string.content_server) + "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=" + packId;
        itemUrlBase = getString(R.string.content_server) + "/ultra/web/index.php?r=webservices/default/update_item_download&item_id=";


        TextView txt_pack_name = (TextView) findViewById(R.id.txt_item_pack_name);
        txt_pack_name.setText(packName);

        downloadProgressLayout = (LinearLayout) findViewById(R.id.linear_download_progress);
        progressText = (TextView) findViewById(R.id.txt_download_progress);
        itemNameText = (TextView) findViewById(R.id.txt_download_item_name);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_download_progress);
        // Both the download progress panel and the fetch-in-progress panel start hidden; the tasks
        // toggle them.
        downloadProgressLayout.setVisibility(View.INVISIBLE);

        fetchAllLayout = (LinearLayout) findViewById(R.id.linear_fetch_all);
        fetchAllLayout.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);


        // SwipeRefreshLayout
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);

        // The first fetch runs without checking isIdle, which is still true at this point because
        // no task has started yet.
        if (isNetworkAvailable()) {
            listTask = new StickerListFetchTask(DownloadStickerItemActivity.this, listUrl);
            listTask.execute();
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Starts a new fetch only when idle and online; either way the spinner is stopped at the end,
     * because StickerListFetchTask shows its own fetch layout instead of the swipe spinner.
     */
    @Override
    public void onRefresh() {

        if (isIdle)
            if (isNetworkAvailable()) {
                listTask = new StickerListFetchTask(DownloadStickerItemActivity.this, listUrl);
                listTask.execute();
            } else {
                Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
            }


        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Only the download button, its label and the item icon start a download; other views in the
     * row fall through the switch and do nothing. Clicks are ignored entirely while a task runs.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (isIdle) {
            switch (v.getId()) {
                case R.id.linear_item_download:
                case R.id.txt_item_download:
                case R.id.img_item_icon:
                    if (isNetworkAvailable()) {
                        // The ItemModel is taken from items at click time, so the task keeps its
                        // own reference even if a later fetch replaces the list.
                        itemDownloadTask = new StickerItemDownloadTask(DownloadStickerItemActivity.this, position, items.get(position));
                        itemDownloadTask.execute();
                        Log.e("view id", "Download clicked");
                    } else {
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
            Log.e("position", "" + position);
        }
    }

    /**
     * Resolves both paths canonically, which collapses ".." segments and symlinks, and appends a
     * separator so a sibling such as ".../Sticker2" does not match ".../Sticker". For example a
     * file name "../../x" resolves outside the root and returns false. Callers check against the
     * shared Sticker root, not the pack folder.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which is treated as
        // offline.
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Cancels tasks that are pending or running; with cancel(true) AsyncTask delivers onCancelled
     * instead of onPostExecute, so the state resets below take the place of the tasks' own
     * cleanup.
     */
    @Override
    public void onDestroy() {
        if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
            listTask.cancel(true);
        }

        if (itemDownloadTask != null && itemDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            itemDownloadTask.cancel(true);
        }

        downloadProgressLayout.setVisibility(View.INVISIBLE);
        isIdle = true;

        items.clear();
        newItems.clear();
        pendingIds.clear();
        pendingNames.clear();

        super.onDestroy();
    }


    /**
     * Runs a download as four sequential blocks: a server notification, then the pack icon, the
     * original image and the thumbnail. Each block returns early on its first error, so later
     * files are skipped once one fails.
     */
    public class StickerItemDownloadTask extends AsyncTask<String, Integer, String> {

        int totalSteps = 0;
        int completedSteps = 0;

        int position = 0;

        Context context;
        ItemModel item;
        String itemName = "";
        String itemId = "";

        URL itemUrl = null;
        String downloadUrl = "";


        public StickerItemDownloadTask(Context context, int position, ItemModel item) {
            this.context = context;
            this.item = item;
            this.position = position;
            // Three counted steps: icon, original and thumbnail; the server notification does not
            // publish progress.
            this.totalSteps = 3;

            this.itemName = item.getItemName();
            this.itemId = item.getItemID().trim();
            // Produces the notification URL by appending the trimmed item id to itemUrlBase.
            this.downloadUrl = itemUrlBase + itemId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here on the UI thread before doInBackground starts, so a second click cannot
            // start another task in between.
            isIdle = false;
            progressBar.setProgress(0);
            progressBar.setMax(totalSteps);
            progressText.setText("%" + 0);
            itemNameText.setText(getString(R.string.downloading) + " " + itemName);
            downloadProgressLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Return values are "OK" when all blocks succeed, the exception text if the notification
         * fails, "ERROR" if a request, HTTP status, name check or file write fails, and
         * "FAILED_NOTFOUND" if building the request or URL fails before that.
         */
        @Override
        protected String doInBackground(String... params) {


            // Notify the server about the item download
            {
                try {
                    // The response body is read only to complete the call; its contents are
                    // discarded. An IOException here ends the task before any file is downloaded.
                    this.itemUrl = new URL(this.downloadUrl);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Delegates to the platform's default HttpsURLConnection verifier, so
                            // OkHttp applies the same hostname check as HttpsURLConnection.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).authenticator(new Authenticator() {

                        // OkHttp calls this only after a 401 challenge; it retries the same
                        // request with a Basic Authorization header built from fixed credentials.
                        @Override
                        public Request authenticate(Route route, Response response) throws IOException {
                            String credential = Credentials.basic("WS_USERNAME", "WS_PASSWORD");
                            return response.request().newBuilder()
                                    .header("Authorization", credential)
                                    .build();
                        }
                    });

                    OkHttpClient client = builder.build();

                    Request.Builder requestBuilder = new Request.Builder();

                    requestBuilder.url(this.itemUrl);

                    Request request = requestBuilder.build();

                    Response response = client.newCall(request).execute();

                    response.body().string();

                } catch (IOException e) {
                    Log.e("msg", e.toString());
                    return e.toString();
                }

            }



            // Download the pack icon
            {
                try {

                    // A new client is built for each block with the same 30-second timeouts; the
                    // file downloads do not set an authenticator.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);


                    OkHttpClient client=builder.build();
                    Request.Builder requestBuilder = new Request.Builder();



                    URL url = new URL(packIcon);
                    // Takes the last path segment of the icon URL as the file name, then trims and
                    // lowercases it; for a path ending "/Icon.PNG" the file is saved as
                    // "icon.png".
                    String fileName = url.getFile();
                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

                    fileName = fileName.trim().toLowerCase();

                    requestBuilder.url(url);
                    Request request = requestBuilder.build();

                    try {
                        Response response = client.newCall(request).execute();
                        // Any non-2xx status is turned into an exception so the inner catch
                        // returns "ERROR" instead of writing an error page to disk.
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());


                        File file = null;
                        File stickerRoot = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Sticker/");
                        // Icons go straight into the pack folder, originals into its Original
                        // subfolder and thumbnails into Thumbnail, all keyed by the item's pack
                        // id.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Sticker/"+item.getItemPackID()+"/");
                        // The name comes from the server, so the combined path is checked against
                        // the Sticker root before any folder is created or file written.
                        if (!isInsideFolder(stickerRoot, new File(folder.getPath() + "/" + fileName))) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        boolean success = true;
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                        }
                        if (success) {
                            file = new File(folder.getPath() + "/" + fileName);
                        }

                        // Okio copies the whole response stream into the file, replacing any
                        // earlier file with that name.
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());

                        sink.close();
                        response.body().close();

                        Log.e("filename", fileName);
                    }
                    catch (Exception e){
                        return "ERROR";
                    }
                } catch (Exception e) {
                    Log.e("msg", e.toString());
                    return "FAILED_NOTFOUND";
                }
            }
            // Post-increment publishes the value before counting, so the three blocks publish 0, 1
            // and 2 in turn.
            publishProgress(completedSteps++);



            {
                try {

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);


                    OkHttpClient client=builder.build();
                    Request.Builder requestBuilder = new Request.Builder();




                    // Download the original image
                    URL url = new URL(item.getItemOriginal());


                    // Originals and thumbnails are both saved under the lowercased item name, in
                    // different subfolders, so they do not overwrite each other.
                    String fileName = item.getItemName().trim().toLowerCase();


                    requestBuilder.url(url);
                    Request request = requestBuilder.build();

                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());


                        File file = null;
                        File stickerRoot = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Sticker/");
                        File folder = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Sticker/"+item.getItemPackID()+"/Original/");
                        // The same root check as for the icon guards the item name taken from the
                        // JSON.
                        if (!isInsideFolder(stickerRoot, new File(folder.getPath() + "/" + fileName))) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        boolean success = true;
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                        }
                        if (success) {
                            file = new File(folder.getPath() + "/" + fileName);
                        }

                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();
                        response.body().close();



                        Log.e("filename", fileName);

                    }
                    catch (Exception e){
                        return "ERROR";
                    }
                } catch (Exception e) {
                    Log.e("msg", e.toString());
                    return "FAILED_NOTFOUND";
                }
            }
            publishProgress(completedSteps++);




            // Download the thumbnail
            {
                try {

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);


                    OkHttpClient client=builder.build();
                    Request.Builder requestBuilder = new Request.Builder();



                    // Same download steps as the original image, but with the thumbnail URL and
                    // the Thumbnail folder.
                    URL url = new URL(item.getItemThumb());

                    String fileName = item.getItemName().trim().toLowerCase();

                    requestBuilder.url(url);
                    Request request = requestBuilder.build();

                    try {
                        Response response = client.newCall(request).execute();
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());


                        File file = null;
                        File stickerRoot = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Sticker/");
                        File folder = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Sticker/"+item.getItemPackID()+"/Thumbnail/");
                        if (!isInsideFolder(stickerRoot, new File(folder.getPath() + "/" + fileName))) {
                            throw new IOException("Invalid file name: " + fileName);
                        }
                        boolean success = true;
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                        }
                        if (success) {
                            file = new File(folder.getPath() + "/" + fileName);
                        }

                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();
                        response.body().close();

                        Log.e("filename", fileName);
                    }
                    catch (Exception e){
                        return "ERROR";
                    }
                } catch (Exception e) {
                    Log.e("msg", e.toString());
                    return "FAILED_NOTFOUND";
                }
            }
            publishProgress(completedSteps++);


            // Reached only when the notification and all three files succeeded.
            return "OK";
        }

        /**
         * Maps the published count to a percentage of totalSteps, rounded to whole numbers: 1 of 3
         * shows "%33". The third publish sends 2, which meets totalSteps - 1, so the completion
         * toast appears once, after the thumbnail is saved.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            progressText.setText("%" + String.format("%.0f", (((float) values[0] / totalSteps) * 100)));
            itemNameText.setText(getString(R.string.downloading) + " " + itemName);
            if (values[0] >= totalSteps - 1) {


                Toast.makeText(context, R.string.download_completed, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The result string is not inspected; the panel is hidden and isIdle restored whether the
         * download succeeded or failed.
         */
        @Override
        protected void onPostExecute(String result) {


            onDownloadFinished(result);

        }

        protected void onDownloadFinished(String result) {
            downloadProgressLayout.setVisibility(View.INVISIBLE);
            isIdle = true;
        }
    }

    /**
     * Fetches the pack's item list as JSON in the background and, on the UI thread, parses it into
     * ItemModel objects and installs a new adapter.
     */
    public class StickerListFetchTask extends AsyncTask<String, Integer, String> {

        Context context;
        String url;
        URL requestUrl = null;

        public StickerListFetchTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Swipe is disabled for the duration of the fetch so the gesture cannot queue another
            // refresh; onPostExecute enables it again.
            swipeRefresh.setEnabled(false);
            fetchAllLayout.setVisibility(View.VISIBLE);
            isIdle = false;

            // A fresh list is allocated because the previous newItems became items at the end of
            // the last fetch; appending to it would change the list the adapter is still showing.
            newItems = new ArrayList<>();

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }



        }

        /**
         * On IOException the exception text is returned in place of JSON; parsing it in
         * onPostExecute then throws JSONException, so the current list stays on screen.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                requestUrl = new URL(this.url);

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).authenticator(new Authenticator() {

                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // Supplies Basic credentials only when the server answers with a 401
                        // challenge.
                        String credential = Credentials.basic("WS_USERNAME", "WS_PASSWORD");
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build();
                    }
                });

                OkHttpClient client = builder.build();

                Request.Builder requestBuilder = new Request.Builder();

                requestBuilder.url(this.requestUrl);

                Request request = requestBuilder.build();

                Response response = client.newCall(request).execute();

                return response.body().string();

            } catch (IOException e) {
                Log.e("msg", e.toString());
                return e.toString();
            }
        }

        /**
         * Expects an object whose "result" holds a "detail" array of item objects; every field is
         * read with getString, so a missing key throws JSONException and aborts the whole update.
         */
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject root = new JSONObject(json);

                JSONObject resultObj = root.getJSONObject("result");

                JSONArray detailArray = resultObj.getJSONArray("detail");
                for (int m = 0; m < detailArray.length(); m++) {

                    JSONObject itemObj = detailArray.getJSONObject(m);

                    String item_id = itemObj.getString("item_id");
                    String name = itemObj.getString("name");
                    String pack_id = itemObj.getString("pack_id");
                    String download_count = itemObj.getString("download_count");
                    String text1 = itemObj.getString("text1");
                    String text2 = itemObj.getString("text2");
                    String text3 = itemObj.getString("text3");
                    String url_orig = itemObj.getString("url_orig");
                    String url_thumb = itemObj.getString("url_thumb");
                    String size_orig = itemObj.getString("size_orig");
                    String size_thumb = itemObj.getString("size_thumb");
                    String size_total = itemObj.getString("size_total");

                    // Arguments follow the field order read above; ItemModel's constructor defines
                    // how they are stored.
                    newItems.add(new ItemModel(item_id, name, pack_id, download_count, text1, text2, text3, url_orig, url_thumb, size_orig, size_thumb, size_total));

                }

                // Empties the previously displayed list before items is pointed at the new one;
                // newItems and items then share the same list until the next fetch allocates a new
                // one.
                items.clear();
                items = newItems;
                Log.e("temp", "" + newItems.size());
                Log.e("item", "" + items.size());

                adapter = new StickerItemAdapter(items, context);
                adapter.setOnItemClickListener(DownloadStickerItemActivity.this);

                // A new grid layout manager and adapter are installed on every successful fetch
                // rather than notifying the old adapter.
                recyclerView.setLayoutManager(new GridLayoutManager(DownloadStickerItemActivity.this, 3));
                recyclerView.setAdapter(adapter);

            } catch (JSONException e) {
                Log.e("e", e.toString());
            }

            // Runs whether or not parsing succeeded, so the fetch panel is hidden and refresh and
            // clicks are re-enabled even after a failed fetch.
            fetchAllLayout.setVisibility(View.INVISIBLE);
            isIdle = true;
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            swipeRefresh.setEnabled(true);
            
        }
    }

}
