/*
 * Lists the items of one pack, chosen by intent extras, in a three-column grid, and saves a tapped
 * item's files to external storage. On start and on swipe refresh, FetchItemsTask requests the
 * pack's item list as JSON, parses it into ItemModel objects and rebuilds the adapter on the UI
 * thread. Tapping a cell's download area starts DownloadItemTask. It reports the download to the
 * server, then saves the pack icon, the original image and the thumbnail in that order, publishing
 * progress after each file. Both tasks share the idle flag, which keeps user actions from starting
 * a second task while one runs. onDestroy cancels any unfinished task and clears the lists.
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
import ir.quaravik.ultraphototext.adapter.ItemPackAdapter;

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
 * The activity handles both the refresh callback and the item-click callback itself. The click
 * listener is set on each new adapter that parseItems creates.
 */
public class DownloadMaskItemActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,ItemPackAdapter.OnItemClickListener {

    /**
     * Each task clears this in onPreExecute and sets it again when it finishes. onRefresh and
     * onItemClick do nothing while it is false.
     */
    public boolean idle = true;
    public ItemPackAdapter adapter = null;
    /**
     * This is the list the adapter shows. After a fetch it is the same object as fetchedItems.
     */
    public ArrayList<ItemModel> items = new ArrayList<>();
    /**
     * Each fetch replaces this with a new empty list, which parseItems then fills.
     */
    public ArrayList<ItemModel> fetchedItems = new ArrayList<>();
    public ArrayList<String> selectedNames = new ArrayList<>();
    public ArrayList<String> extraNames = new ArrayList<>();
    public DownloadItemTask downloadTask;
    public FetchItemsTask fetchTask;
    public RecyclerView recyclerView;
    /**
     * onCreate builds both URLs from the content server string. Each download appends the item id
     * to updateDownloadUrl.
     */
    String fetchUrl = "";
    String updateDownloadUrl = "";
    String packName;
    /**
     * DownloadItemTask downloads this pack icon URL alongside each item.
     */
    String packIcon = "";
    String packId = "55";
    public int counter = 0;
    public ProgressBar progressBar;
    public LinearLayout progressLayout;
    public TextView progressText;
    public TextView itemNameText;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onRefresh() {
        // The spinner is stopped below whether or not a fetch starts; a fetch that starts shows
        // fetchAllLayout instead.
        if(idle) {
            if(isNetworkAvailable()) {
                fetchTask = new FetchItemsTask(this,fetchUrl);
                fetchTask.execute(new String[0]);
            }
            else
                Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if(idle) {
            // Only the download row, its label and the item icon start a download. Other views in
            // the cell fall through, and only the position is logged.
            switch (v.getId()){
                case R.id.linear_item_download:
                case R.id.txt_item_download:
                case R.id.img_item_icon:
                    if(isNetworkAvailable()) {
                        downloadTask = new DownloadItemTask(this, position, items.get(position));
                        downloadTask.execute(new String[0]);
                        Log.e("view id", "Download clicked");
                    }
                    else
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    break;
            }

            Log.e("position",""+position);
        }
    }
    /**
     * Returns true only when there is an active network that reports connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
    LinearLayout fetchAllLayout;
    @Override
    public void onBackPressed() {
        // Back only finishes the activity, and onDestroy then cancels any running task.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before content is set, so the no-title and
        // fullscreen setup comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_mask_item);

        MyApplication.initContext(this);
        MyApplication.initActivity(this);

        Intent i = getIntent();
        // The extras overwrite the field defaults. packId feeds fetchUrl below, and packIcon is
        // the icon URL every download fetches.
        packId = i.getStringExtra("packId");
        packName = i.getStringExtra("packName");
        packIcon = i.getStringExtra("packIcon");

        Log.e("packIdR",""+packId);
        Log.e("packNameR",""+packName);
        Log.e("packIconS",""+packIcon);

        fetchUrl = getString(R.string.content_server) + "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id="+packId;
        // The URL ends with "item_id=" so that DownloadItemTask can append a trimmed item id.
        updateDownloadUrl = getString(R.string.content_server) + "/ultra/web/index.php?r=webservices/default/update_item_download&item_id=";

        TextView packNameTxt = (TextView) findViewById(R.id.txt_item_pack_name);
        packNameTxt.setText(packName);

        progressLayout = (LinearLayout) findViewById(R.id.linear_download_progress);
        progressText = (TextView) findViewById(R.id.txt_download_progress);
        itemNameText = (TextView) findViewById(R.id.txt_download_item_name);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_download_progress);

        // Both overlays start hidden, and the tasks' onPreExecute methods make them visible.
        progressLayout.setVisibility(View.INVISIBLE);

        fetchAllLayout = (LinearLayout) findViewById(R.id.linear_fetch_all);
        fetchAllLayout.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load happens here. onRefresh repeats the same network check and fetch.
        if(isNetworkAvailable()) {
            fetchTask = new FetchItemsTask(this,fetchUrl);
            fetchTask.execute(new String[0]);
        }
        else
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts the background thread. A cancelled AsyncTask does not call
        // onPostExecute, so parseItems and onDownloadFinished do not run afterwards.
        if(fetchTask!=null&&fetchTask.getStatus()!= AsyncTask.Status.FINISHED)
            fetchTask.cancel(true);
        if(downloadTask!=null&&downloadTask.getStatus()!= AsyncTask.Status.FINISHED)
            downloadTask.cancel(true);

        // idle is reset here because a cancelled task never reaches its own reset.
        progressLayout.setVisibility(View.INVISIBLE);
        idle = true;
        items.clear();
        fetchedItems.clear();
        selectedNames.clear();
        extraNames.clear();
        super.onDestroy();
    }

    /**
     * doInBackground fetches the pack's item list, and onPostExecute applies it to the activity's
     * lists and views on the UI thread.
     */
    public class FetchItemsTask extends AsyncTask{
        //Download data in background and save the output to a string
        Context context;
        URL url = null;
        String urlString;
        public FetchItemsTask(Context context,String urlString){
            this.context = context;
            this.urlString = urlString;
        }

        /**
         * The urls argument is not read; the URL given to the constructor is used. On IOException
         * the exception text is returned instead of JSON. That text then fails to parse in
         * parseItems and leaves items unchanged.
         */
        protected String fetchJson(String... urls) {
            try {

                url = new URL(this.urlString);
                // Hostname checks go to the platform's default HttpsURLConnection verifier. All
                // three timeouts are 30 seconds.
                OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        String credential = Credentials.basic("YOUR_WS_USER", "YOUR_WS_PASSWORD");
                        return response.request().newBuilder().header("Authorization", credential)
                                .build();
                    }
                }).build();
                Request.Builder requestBuilder = new Request.Builder().url(url);
                Request request = requestBuilder.build();
                Response response = client.newCall(request).execute();
                // string() reads the whole body into memory and closes it.
                return response.body().string();
            } catch (IOException e) {
                Log.e("msg", e.toString());
                return e.toString();
            }
        }

        /**
         * Expects {"result":{"detail":[...]}}, with every listed key present in each entry.
         * getString throws on a missing key, which ends the loop and skips the adapter rebuild.
         * Entries parsed before that point stay in fetchedItems.
         */
        protected void parseItems(String resultString){
            try {
                JSONObject rootObject = new JSONObject(resultString);
                JSONObject resultObject = rootObject.getJSONObject("result");
                JSONArray detailArray = resultObject.getJSONArray("detail");
                for (int k = 0; k < detailArray.length(); k++) {
                    JSONObject detailObject = detailArray.getJSONObject(k);
                    String item_id = detailObject.getString("item_id");
                    String name = detailObject.getString("name");
                    String pack_id = detailObject.getString("pack_id");
                    String download_count = detailObject.getString("download_count");
                    String text1 = detailObject.getString("text1");
                    String text2 = detailObject.getString("text2");
                    String text3 = detailObject.getString("text3");
                    String url_orig = detailObject.getString("url_orig");
                    String url_thumb = detailObject.getString("url_thumb");
                    String size_orig = detailObject.getString("size_orig");
                    String size_thumb = detailObject.getString("size_thumb");
                    String size_total = detailObject.getString("size_total");
                    fetchedItems.add(new ItemModel(item_id,name,pack_id,download_count,text1,text2,text3,url_orig,url_thumb,size_orig,size_thumb,size_total));
                }

                // clear() empties the previous list, then items is pointed at fetchedItems. Both
                // fields share one list until the next onPreExecute replaces fetchedItems.
                items.clear();
                items = fetchedItems;
                Log.e("temp","" + fetchedItems.size());
                Log.e("item","" + items.size());

                // Every successful fetch sets a new adapter and layout manager rather than
                // notifying the old adapter.
                adapter = new ItemPackAdapter(items, context);
                adapter.setOnItemClickListener(DownloadMaskItemActivity.this);
                recyclerView.setLayoutManager(new GridLayoutManager(DownloadMaskItemActivity.this, 3));
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                Log.e("e",e.toString());
            }

            // This runs after both success and JSON failure, so the overlay hides and refresh is
            // re-enabled either way.
            fetchAllLayout.setVisibility(View.INVISIBLE);
            idle = true;
            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout.setEnabled(true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because every execute call here passes an empty String[].
            return fetchJson((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseItems((String)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setEnabled(false);
            fetchAllLayout.setVisibility(View.VISIBLE);
            idle = false;
            // A fresh list means the results of an earlier fetch are not appended to.
            fetchedItems = new ArrayList<>();

            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Saves one item's files under external storage in UltraPhotoText/Mask/<pack id>/. The pack
     * icon goes directly there, the original image into Original/ and the thumbnail into
     * Thumbnail/.
     */
    public class DownloadItemTask extends AsyncTask {
        Context context;
        URL url = null;
        int total = 0;
        int progress = 0;
        int position = 0;
        String itemName = "";
        String itemId = "";
        String urlText = "";
        ItemModel item;

        public DownloadItemTask(Context context, int pos, ItemModel item){
            this.context = context;
            this.item = item;
            position = pos;
            // Three file steps, matching the three publishProgress calls in downloadFiles.
            total = 3;
            itemName = item.getItemName();
            // Trimmed so that stray whitespace from the JSON does not end up in the update URL.
            itemId = item.getItemID().trim();
            urlText = updateDownloadUrl+itemId;
        }

        /**
         * Steps run in order, and the first failure returns at once, so later files are not
         * fetched. If the report request fails, its IOException text is returned. For a file step,
         * a failure while building the URL or request returns "FAILED_NOTFOUND", and a failure
         * while fetching or writing returns "ERROR". Only "OK" means all three files were written.
         */
        protected String downloadFiles(String... urls) {
            // Report the download to the server; the reply is read and ignored
            try{
                url = new URL(urlText);
                OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        String credential = Credentials.basic("YOUR_WS_USER", "YOUR_WS_PASSWORD");
                        return response.request().newBuilder().header("Authorization", credential)
                                .build();
                    }
                }).build();
                Request.Builder requestBuilder = new Request.Builder().url(url);
                Request request = requestBuilder.build();
                Response response = client.newCall(request).execute();

                // Reading the body with string() also closes the response.
                response.body().string();

            } catch (IOException e) {
                Log.e("msg", e.toString());
                return e.toString();
            }


            try{
                OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
                Request.Builder requestBuilder = new Request.Builder();
                // The icon URL comes from the pack, not the item, so every item of a pack writes
                // the same icon file.
                url = new URL(packIcon);

                String urlPath = url.getFile();
                // The file name is the last segment after the final slash, trimmed and lowercased.
                // For example, "/files/Pack_Icon.PNG" gives "pack_icon.png".
                String filename = urlPath.substring(urlPath.lastIndexOf('/') + 1).trim().toLowerCase();
                requestBuilder.url(url);
                Request request = requestBuilder.build();

                try{
                    File file;
                    Response response = client.newCall(request).execute();
                    // A non-2xx reply becomes an IOException, so the inner catch returns "ERROR"
                    // instead of writing the reply body to disk.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File maskBase = new File(Environment.getExternalStorageDirectory()+"/UltraPhotoText/Mask/");
                    // The pack id from the JSON forms a directory name, so it goes through
                    // resolveInside to stay under maskBase.
                    file = resolveInside(maskBase, item.getItemPackID()+"/");
                    if(!file.exists()) {
                        file.mkdirs();
                    }
                    file = resolveInside(file, filename);
                    // The body is streamed straight to the file, and an existing file of the same
                    // name is overwritten.
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                    response.body().close();
                    Log.e("filename",filename);
                }catch (Exception e){
                    return "ERROR";}
            }catch (Exception e){
                Log.e("msg", e.toString());
                return "FAILED_NOTFOUND";}

            // The post-increment sends 0 here, then 1 and 2 at the later calls; progress is 3 at
            // the end.
            publishProgress(new Integer[]{progress++});

            try{
                OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
                Request.Builder requestBuilder = new Request.Builder();
                url = new URL(item.getItemOriginal());
                // The original and the thumbnail are both saved under the item name. Only their
                // Original/ and Thumbnail/ folders tell them apart.
                String filename = item.getItemName().trim().toLowerCase();
                requestBuilder.url(url);
                Request request = requestBuilder.build();

                try{
                    File file;
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File maskBase = new File(Environment.getExternalStorageDirectory()+"/UltraPhotoText/Mask/");
                    file = resolveInside(maskBase, item.getItemPackID()+"/Original/");
                    if(!file.exists()) {
                        file.mkdirs();
                    }
                    file = resolveInside(file, filename);
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                    response.body().close();
                    Log.e("filename",filename);
                }catch (Exception e){
                    return "ERROR";}
            }catch (Exception e){
                Log.e("msg", e.toString());
                return "FAILED_NOTFOUND";}

            publishProgress(new Integer[]{progress++});

            try{
                OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
                Request.Builder requestBuilder = new Request.Builder();
                url = new URL(item.getItemThumb());
                String filename = item.getItemName().trim().toLowerCase();
                requestBuilder.url(url);
                Request request = requestBuilder.build();

                try{
                    File file;
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File maskBase = new File(Environment.getExternalStorageDirectory()+"/UltraPhotoText/Mask/");
                    file = resolveInside(maskBase, item.getItemPackID()+"/Thumbnail/");
                    if(!file.exists()) {
                        file.mkdirs();
                    }
                    file = resolveInside(file, filename);
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                    response.body().close();
                    Log.e("filename",filename);
                }catch (Exception e){
                    return "ERROR";}
            }catch (Exception e){
                Log.e("msg", e.toString());
                return "FAILED_NOTFOUND";}

            publishProgress(new Integer[]{progress++});
            return "OK";
        }
        /**
         * Builds base/child and rejects it when its canonical path is neither base itself nor
         * inside base. For example, base "/sdcard/A" with child "../B" gives "/sdcard/B", which is
         * rejected. Adding the separator to basePath keeps "/sdcard/AB" from passing the prefix
         * test. getCanonicalPath resolves symbolic links as well as "..".
         */
        private File resolveInside(File base, String child) throws IOException {
            File target = new File(base, child);
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                throw new IOException("Invalid path: " + child);
            }
            return target;
        }
        /**
         * The result string is not examined. The overlay hides and idle is reset whether the
         * download succeeded or not.
         */
        protected void onDownloadFinished(String resultString) {
            progressLayout.setVisibility(View.INVISIBLE);
            idle = true;
        }
        /**
         * The percentage is status/total×100 with no decimals, so with total 3 the updates show
         * %0, %33 and %67. The completion toast appears when status reaches total-1, which is the
         * third update, sent after the thumbnail is written.
         */
        protected void updateProgressView(Integer... status) {

            progressBar.setProgress(status[0]);
            progressText.setText("%" + String.format("%.0f",((float)status[0]/total)*100f));
            itemNameText.setText(getString(R.string.downloading)+" "+itemName);
            if(status[0]>=total-1)
                Toast.makeText(context, R.string.download_completed, Toast.LENGTH_LONG).show();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFiles((String[])params);
        }
        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((String) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs inside execute() on the UI thread, before doInBackground starts,
            // so a second tap is ignored at once.
            idle = false;

            progressBar.setProgress(0);
            // The maximum equals total, so the bar moves one step per file.
            progressBar.setMax(total);
            progressText.setText("%0");
            itemNameText.setText(getString(R.string.downloading)+" "+itemName);

            progressLayout.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onProgressUpdate(Object... values) {
            // This runs on the UI thread, where the views can be changed. The cast matches the
            // Integer[] passed to publishProgress.
            updateProgressView((Integer[])values);
        }
    }
}
