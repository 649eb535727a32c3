/*
 * Shows a grid of downloadable Persian fonts and saves a chosen font and its thumbnail to external
 * storage. On creation and on swipe-to-refresh, PackFetchTask downloads three JSON pack lists
 * (icons, font files, thumbnails) in the background and, back on the UI thread, turns them into
 * three item lists and binds the icon list to a three-column grid. Tapping an item's download
 * control starts ItemDownloadTask, which matches the tapped icon to a file item and a thumbnail
 * item by their getItemText2 values and fetches both files in turn while a progress bar advances.
 * The shared idle flag lets a click or refresh start a task only while no task has marked the
 * screen busy.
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
import ir.quaravik.ultraphototext.adapter.FontItemAdapter;
import ir.quaravik.ultraphototext.dialog.PersianFontFullSizeDialog;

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
 * Serves as the swipe layout's refresh listener and as the click listener that the font adapter
 * reports to.
 */
public class DownloadPersianFontItemActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FontItemAdapter.FontItemClickListener {
    public ProgressBar downloadProgressBar;
    /**
     * Cleared by each task's onPreExecute and set again by its completion handler; onRefresh and
     * onItemClick start nothing while it is false.
     */
    public boolean idle = true;
    public TextView downloadProgressText, downloadItemNameText;
    public LinearLayout downloadProgressLayout;
    public PackFetchTask fontFetchTask;
    public RecyclerView recyclerView;
    public FontItemAdapter adapter = null;
    /**
     * Live lists are what the adapter and the index lookups read; each temp list is filled during
     * a parse and then becomes the live list by reference.
     */
    public ArrayList<ItemModel> iconItems = new ArrayList<>();
    public ArrayList<ItemModel> tempIconItems = new ArrayList<>();
    public ArrayList<ItemModel> fileItems = new ArrayList<>();
    public ArrayList<ItemModel> tempFileItems = new ArrayList<>();
    public ArrayList<ItemModel> thumbItems = new ArrayList<>();
    public ArrayList<ItemModel> tempThumbItems = new ArrayList<>();
    /**
     * URL lists filled in the same order as the parsed items, one entry per JSON detail object;
     * icons supply iconOrigUrls and thumbUrls.
     */
    public ArrayList<String> iconOrigUrls = new ArrayList<>();
    public ArrayList<String> fileOrigUrls = new ArrayList<>();
    public ArrayList<String> thumbOrigUrls = new ArrayList<>();
    public ArrayList<String> thumbUrls = new ArrayList<>();
    /**
     * Grid position of the last icon tapped, stored before the full-size dialog is shown.
     */
    public int clickedPosition = 0;
    public ItemDownloadTask fileDownloadTask;
    LinearLayout fetchAllLayout;
    /**
     * Paths in the order icons, files, thumbnails; onCreate prefixes each with the server string,
     * and PackFetchTask receives them in this order.
     */
    String[] packUrls = {"/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=62",
            "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=63",
            "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=79"};
    String pendingName = "";
    String packId = "62";
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Scans fileItems in order for the first entry whose getItemText2 equals that of the icon at
     * position. Returns 0 when nothing matches or the list is empty, so an unmatched icon maps to
     * the first file item; null values in fileItems are skipped, and a null icon value matches
     * nothing. Example: icon value "A" against file values [null, "B", "A"] gives 2.
     */
    public int findFileIndex(int position) {
        String iconText2 = iconItems.get(position).getItemText2();
        int foundIndex = 0;
        for (int i = 0; i < fileItems.size(); i++) {
            if (fileItems.get(i).getItemText2() != null && fileItems.get(i).getItemText2().equals(iconText2)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Same first-match lookup against thumbItems, with the same fallback to 0 when no thumbnail
     * matches.
     */
    public int findThumbIndex(int position) {
        String iconText2 = iconItems.get(position).getItemText2();
        int foundIndex = 0;
        for (int i = 0; i < thumbItems.size(); i++) {
            if (thumbItems.get(i).getItemText2() != null && thumbItems.get(i).getItemText2().equals(iconText2)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Returns false when there is no active network at all, as well as when the active one is not
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    public void onRefresh() {
        if (idle) {
            if (isNetworkAvailable()) {
                fontFetchTask = new PackFetchTask(this, packUrls[0], packUrls[1], packUrls[2], "Persian");
                fontFetchTask.execute(new String[0]);
            } else {
                Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();

            }

        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws; the full-screen
        // flag is set at the same point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.
                LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_persian_font_item);
        // The pack lists are read from the content server that the setting names.
        for (int i = 0; i < packUrls.length; i++) packUrls[i] = getString(R.string.content_server) + packUrls[i];
        MyApplication.initContext(this);
        MyApplication.initActivity(this);

        downloadProgressLayout = (LinearLayout) findViewById(R.id.linear_download_progress);
        downloadProgressText = (TextView) findViewById(R.id.txt_download_progress);
        downloadItemNameText = (TextView) findViewById(R.id.txt_download_item_name);
        downloadProgressBar = (ProgressBar) findViewById(R.id.progressBar_download_progress);
        // Both progress layouts start hidden; each task's onPreExecute makes its own layout
        // visible.
        downloadProgressLayout.setVisibility(View.INVISIBLE);

        fetchAllLayout = (LinearLayout) findViewById(R.id.linear_fetch_all);
        fetchAllLayout.setVisibility(View.INVISIBLE);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first fetch does not check idle, since no task has run yet on this instance.
        if (isNetworkAvailable()) {
            fontFetchTask = new PackFetchTask(this, packUrls[0], packUrls[1], packUrls[2], "Persian");
            fontFetchTask.execute(new String[0]);
        } else {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();

        }


    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not get onPostExecute, so the idle flag and progress layout
        // that the completion handlers would reset are reset here.
        if (fontFetchTask != null && fontFetchTask.getStatus() != AsyncTask.Status.FINISHED) {
            fontFetchTask.cancel(true);
        }

        if (fileDownloadTask != null && fileDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            fileDownloadTask.cancel(true);
        }

        downloadProgressLayout.setVisibility(View.INVISIBLE);
        idle = true;
        // Only the icon list and the two icon URL lists are cleared; file and thumbnail lists keep
        // their contents.
        iconItems.clear();
        tempIconItems.clear();

        iconOrigUrls.clear();
        thumbUrls.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks are ignored while a fetch or download is running. The tapped view's id picks the
        // action: either download control starts a download, and the icon opens the full-size
        // dialog.
        if (idle) {

            switch (view.getId()) {
                case R.id.linear_item_download:
                case R.id.txt_item_download:
                    if (isNetworkAvailable()) {
                        // The task's constructor resolves the file and thumbnail indices at once,
                        // from the lists as they are at tap time.
                        fileDownloadTask = new ItemDownloadTask(this, position, iconItems.get(position));
                        fileDownloadTask.execute(new String[0]);
                        Log.e("view id", "Download clicked");
                    } else
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();

                    break;
                case R.id.img_item_icon:
                    if (isNetworkAvailable()) {
                        clickedPosition = position;
                        FragmentManager fm = getFragmentManager();
                        PersianFontFullSizeDialog fullSizeDialog = new PersianFontFullSizeDialog();
                        fullSizeDialog.show(fm, "fullSizeFontImageDialog");
                        Log.e("view id", "View clicked");
                    } else
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();

                    break;
            }
            Log.e("position", "" + position);


        }

    }

    /**
     * Fetches the three pack lists in the background and parses them on the UI thread. Each
     * instance starts with null JSON fields, which parsePackJson uses to detect a failed fetch.
     */
    public class PackFetchTask extends AsyncTask {
        URL currentUrl = null;
        OkHttpClient httpClient;
        Request.Builder requestBuilder;
        Request request;
        Response response;
        String iconsJson, filesJson, thumbsJson;
        Context context;
        String fontName;
        String iconsUrl, filesUrl, thumbsUrl;

        public PackFetchTask(Context context, String iconsUrl, String filesUrl, String thumbsUrl, String fontName) {
            this.context = context;
            this.iconsUrl = iconsUrl;
            this.filesUrl = filesUrl;
            this.thumbsUrl = thumbsUrl;
            this.fontName = fontName;
        }

        /**
         * Requests icons, files and thumbnails one after another on the background thread and
         * keeps each body as text. Returns "OK" when all three arrive, otherwise the exception
         * text of the first failure.
         */
        protected String fetchPackJson(String... urls) {
            String result;

            try {
                currentUrl = new URL(iconsUrl);
                // Each request gets a freshly built client with 30 second connect, read and write
                // timeouts.
                httpClient = new OkHttpClient.Builder()
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Defers to the platform's default HTTPS hostname check.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .authenticator(new Authenticator() {
                            @Override
                            public Request authenticate(Route route, Response response) throws IOException {
                                // OkHttp calls this only after the server answers with an
                                // authentication challenge; the same request is then retried with
                                // a Basic Authorization header.
                                String credential = Credentials.basic("ws-user", "WS_PASSWORD_PLACEHOLDER");
                                return response.request().newBuilder()
                                        .header("Authorization", credential)
                                        .build();
                            }
                        })
                        .build();

                requestBuilder = new Request.Builder();
                requestBuilder.url(currentUrl);
                request = requestBuilder.build();
                // Blocks this thread until the response arrives or a timeout fires. Any status is
                // accepted here; a non-JSON body then makes new JSONObject throw in parsePackJson.
                response = httpClient.newCall(request).execute();
                // string() reads the whole body into memory and closes it.
                iconsJson = response.body().string();


                // If the icons request threw, execution never gets here, and filesJson and
                // thumbsJson stay null.
                currentUrl = new URL(filesUrl);
                httpClient = new OkHttpClient.Builder()
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .authenticator(new Authenticator() {
                            @Override
                            public Request authenticate(Route route, Response response) throws IOException {
                                String credential = Credentials.basic("ws-user", "WS_PASSWORD_PLACEHOLDER");
                                return response.request().newBuilder()
                                        .header("Authorization", credential)
                                        .build();
                            }
                        })
                        .build();

                requestBuilder = new Request.Builder();
                requestBuilder.url(currentUrl);
                request = requestBuilder.build();
                response = httpClient.newCall(request).execute();
                filesJson = response.body().string();

                // Thumbnails are fetched last, so thumbsJson is set only when all three requests
                // succeeded.
                currentUrl = new URL(thumbsUrl);
                httpClient = new OkHttpClient.Builder()
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .authenticator(new Authenticator() {
                            @Override
                            public Request authenticate(Route route, Response response) throws IOException {
                                String credential = Credentials.basic("ws-user", "WS_PASSWORD_PLACEHOLDER");
                                return response.request().newBuilder()
                                        .header("Authorization", credential)
                                        .build();
                            }
                        })
                        .build();

                requestBuilder = new Request.Builder();
                requestBuilder.url(currentUrl);
                request = requestBuilder.build();
                response = httpClient.newCall(request).execute();
                thumbsJson = response.body().string();
                result = "OK";
                return result;
            } catch (IOException e) {
                Log.e("msg", e.toString());
                result = e.toString();
            }
            return result;
        }


        protected void parsePackJson(String result) {
            // Any JSONException, including the one raised just below for a failed fetch, skips the
            // rest of this block, so the UI reset after the catch runs for both cases.
            try {
                // A failed fetch leaves the responses unset
                if (iconsJson == null || filesJson == null || thumbsJson == null) throw new JSONException(result);
                // The URL lists are replaced with new lists rather than cleared.
                iconOrigUrls = new ArrayList<>();
                thumbUrls = new ArrayList<>();
                // Each response must be an object whose "result" object holds a "detail" array;
                // getJSONObject, getJSONArray and getString throw JSONException when a key is
                // missing.
                JSONObject iconRoot = new JSONObject(iconsJson);
                JSONObject resultObject = iconRoot.getJSONObject("result");
                String packId, itemName, url_orig = "", url_thumb = "", size_orig = "", size_thumb = "", size_total = "";
                JSONArray detailArray = resultObject.getJSONArray("detail");
                for (int k = 0; k < detailArray.length(); k++) {
                    JSONObject detail = detailArray.getJSONObject(k);
                    String item_id = detail.getString("item_id");
                    String name = detail.getString("name");
                    // Drops the extension: for "Sample.ttf" the last dot is at 6, giving "Sample".
                    // A name needs a dot, because lastIndexOf returns -1 otherwise and substring
                    // throws.
                    itemName = name.trim().substring(0, name.lastIndexOf("."));

                    packId = detail.getString("pack_id");
                    String download_count = detail.getString("download_count");
                    String text1 = detail.getString("text1");
                    String text2 = detail.getString("text2");
                    String text3 = detail.getString("text3");
                    url_orig = detail.getString("url_orig");
                    url_thumb = detail.getString("url_thumb");
                    iconOrigUrls.add(url_orig);
                    thumbUrls.add(url_thumb);
                    size_orig = detail.getString("size_orig");
                    size_thumb = detail.getString("size_thumb");
                    size_total = detail.getString("size_total");
                    // Icon items carry both the original and the thumb URL; file and thumbnail
                    // items below carry a size in place of the thumb URL.
                    tempIconItems.add(new ItemModel(item_id, name, packId, download_count, text1, itemName, "Persian", url_orig, url_thumb, null, null, null));
                }
                // Empties the old list (still held by any previous adapter) and then makes the
                // filled temp list the live list; both fields then point at one list until
                // onPreExecute gives the temp field a new one. Lists are swapped one section at a
                // time, so a parse error in a later section leaves earlier sections already
                // replaced.
                iconItems.clear();
                iconItems = tempIconItems;
                Log.e("tempIcon", tempIconItems.size() + "");
                Log.e("itemIcon", iconItems.size() + "");


                // Font file entries, whose URLs are what ItemDownloadTask saves under the Typeface
                // folder.
                fileOrigUrls = new ArrayList<>();
                JSONObject fileRoot = new JSONObject(filesJson);
                resultObject = fileRoot.getJSONObject("result");
                detailArray = resultObject.getJSONArray("detail");
                for (int k = 0; k < detailArray.length(); k++) {
                    JSONObject detail = detailArray.getJSONObject(k);
                    String item_id = detail.getString("item_id");

                    String name = detail.getString("name");
                    itemName = name.trim().substring(0, name.lastIndexOf("."));

                    packId = detail.getString("pack_id");
                    String download_count = detail.getString("download_count");
                    String text1 = detail.getString("text1");
                    String text2 = detail.getString("text2");
                    String text3 = detail.getString("text3");
                    url_orig = detail.getString("url_orig");
                    fileOrigUrls.add(url_orig);
                    size_orig = detail.getString("size_orig");
                    size_thumb = detail.getString("size_thumb");
                    size_total = detail.getString("size_total");
                    tempFileItems.add(new ItemModel(item_id, name, packId, download_count, text1, itemName, "Persian", url_orig, null, size_orig, null, null));
                }
                fileItems.clear();
                fileItems = tempFileItems;
                Log.e("tempFile", tempFileItems.size() + "");
                Log.e("itemFile", tempFileItems.size() + "");


                // Thumbnail entries, whose URLs are saved under the Thumbnail folder.
                thumbOrigUrls = new ArrayList<>();
                JSONObject thumbRoot = new JSONObject(thumbsJson);
                resultObject = thumbRoot.getJSONObject("result");
                detailArray = resultObject.getJSONArray("detail");
                for (int k = 0; k < detailArray.length(); k++) {
                    JSONObject detail = detailArray.getJSONObject(k);
                    String item_id = detail.getString("item_id");

                    String name = detail.getString("name");
                    itemName = name.trim().substring(0, name.lastIndexOf("."));

                    packId = detail.getString("pack_id");
                    String download_count = detail.getString("download_count");
                    String text1 = detail.getString("text1");
                    String text2 = detail.getString("text2");
                    String text3 = detail.getString("text3");
                    url_orig = detail.getString("url_orig");
                    thumbOrigUrls.add(url_orig);
                    size_orig = detail.getString("size_orig");
                    size_thumb = detail.getString("size_thumb");
                    size_total = detail.getString("size_total");
                    tempThumbItems.add(new ItemModel(item_id, name, packId, download_count, text1, itemName, "Persian", url_orig, null, size_orig, null, null));
                }
                thumbItems.clear();
                thumbItems = tempThumbItems;
                Log.e("tempThumb", tempThumbItems.size() + "");
                Log.e("itemThumb", tempThumbItems.size() + "");
                // A new adapter is built after every successful parse around the current icon list
                // and reports clicks back to onItemClick.
                adapter = new FontItemAdapter(iconItems, context);
                adapter.setOnItemClickListener(DownloadPersianFontItemActivity.this);
                // Shows the icons three per row.
                recyclerView.setLayoutManager(new GridLayoutManager(DownloadPersianFontItemActivity.this, 3));
                recyclerView.setAdapter(adapter);

            } catch (JSONException jsonE) {
                Log.e("e", jsonE.toString());
            }


            // Runs after success and failure alike, so the screen becomes idle and refreshable
            // again either way.
            fetchAllLayout.setVisibility(View.INVISIBLE);
            idle = true;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout.setEnabled(true);

        }

        @Override
        protected Object doInBackground(Object[] urls) {

            // execute is called with a String[], so the params array really is a String[] and this
            // cast succeeds.
            return fetchPackJson((String[]) urls);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, which is why parsing can touch the views and lists directly.
            parsePackJson((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the swipe layout keeps a second refresh from being triggered while this
            // fetch runs.
            swipeRefreshLayout.setEnabled(false);
            fetchAllLayout.setVisibility(View.VISIBLE);
            idle = false;
            // Fresh temp lists are needed because the previous ones became the live lists; reusing
            // them would append new items to what the grid is showing.
            tempIconItems = new ArrayList<>();
            tempFileItems = new ArrayList<>();
            tempThumbItems = new ArrayList<>();

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Downloads one font file and then its thumbnail, reporting one progress step after each.
     */
    public class ItemDownloadTask extends AsyncTask {

        /**
         * One step for the font file and one for the thumbnail.
         */
        int totalSteps = 0;
        int completedSteps = 0, fileIndex = 0, thumbIndex = 0;
        ItemModel item;
        Context context;
        String itemName = "";

        /**
         * Runs on the UI thread when the item is tapped. If fileItems is empty, fileIndex is 0 and
         * get(0) throws IndexOutOfBoundsException here.
         */
        public ItemDownloadTask(Context context, int position, ItemModel item) {
            this.context = context;
            this.item = item;
            totalSteps = 2;

            fileIndex = findFileIndex(position);
            thumbIndex = findThumbIndex(position);
            itemName = fileItems.get(fileIndex).getItemName();
        }


        /*
         * Downloads the font file and its thumbnail into external storage.
         * Return: Status.
         * */
        protected String downloadFiles(String... params) {
            // Result codes: "OK" after both files, "ERROR" when a request, status check or write
            // fails, and "FAILED_NOTFOUND" when building the URL or request throws first. Both
            // files go through the same steps in turn, so a font failure means the thumbnail is
            // not attempted.
            String downloadStatus;
            try {
                // This client has no authenticator, unlike the pack-list clients.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .build();
                Request.Builder requestBuilder = new Request.Builder();
                URL originalUrl = new URL(fileItems.get(fileIndex).getItemOriginal());
                // Takes the text after the last slash of getFile(), which includes any query:
                // ".../fonts/Sample.ttf" gives "Sample.ttf", and ".../Sample.ttf?x=1" gives
                // "Sample.ttf?x=1".
                String originalUrlString = originalUrl.getFile();
                String downloadFileName = originalUrlString.substring(originalUrlString.lastIndexOf('/') + 1);
                requestBuilder.url(originalUrl);
                Request request = requestBuilder.build();
                // Preset so that any return from the inner catch, in this step or the thumbnail
                // step, reports "ERROR".
                downloadStatus = "ERROR";
                try {
                    Response response = httpClient.newCall(request).execute();
                    // A non-2xx status is turned into an exception so it takes the same "ERROR"
                    // path as a network failure.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File fontsDir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Font/Persian/Typeface/");


                    boolean success = true;
                    File fontFile = null;
                    // When mkdirs fails, fontFile stays null and opening the sink throws into the
                    // inner catch.
                    if (!fontsDir.exists()) {
                        success = fontsDir.mkdirs();
                    }
                    if (success) {
                        fontFile = new File(fontsDir.getPath() + "/" + downloadFileName);
                    }

                    // An existing file with the same name is overwritten by the streamed body.
                    BufferedSink sink = Okio.buffer(Okio.sink(fontFile));

                    sink.writeAll(response.body().source());
                    sink.close();
                    response.body().close();
                    Log.e("filename", downloadFileName);

                } catch (Exception e) {
                    // Covers request, status and write failures for the font file.
                    return downloadStatus;
                }
            } catch (Exception e) {
                Log.e("msg", e.toString());
                // Reached when the URL text is malformed or the request cannot be built.
                return "FAILED_NOTFOUND";
            }

            // Posts the value before the increment, so the first report is 0.
            publishProgress(new Integer[]{completedSteps++});

            try {

                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        })
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .build();
                Request.Builder requestBuilder = new Request.Builder();
                // The thumbnail comes from the entry matched by findThumbIndex, which may be entry
                // 0 when no value matched.
                URL originalUrl = new URL(thumbItems.get(thumbIndex).getItemOriginal());
                String originalUrlString = originalUrl.getFile();
                String downloadFileName = originalUrlString.substring(originalUrlString.lastIndexOf('/') + 1);
                requestBuilder.url(originalUrl);
                Request request = requestBuilder.build();
                try {
                    Response response = httpClient.newCall(request).execute();
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // Thumbnails are stored apart from the font files, with the same directory
                    // creation and fallback.
                    File fontsDir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Font/Persian/Thumbnail/");


                    boolean success = true;
                    File fontFile = null;
                    if (!fontsDir.exists()) {
                        success = fontsDir.mkdirs();
                    }
                    if (success) {
                        fontFile = new File(fontsDir.getPath() + "/" + downloadFileName);
                    }

                    BufferedSink sink = Okio.buffer(Okio.sink(fontFile));

                    sink.writeAll(response.body().source());
                    sink.close();
                    response.body().close();
                    Log.e("filename", downloadFileName);

                } catch (Exception e) {
                    // downloadStatus still holds "ERROR" from the font step.
                    return downloadStatus;
                }
            } catch (Exception e) {
                Log.e("msg", e.toString());
                return "FAILED_NOTFOUND";
            }
            // Second report posts 1.
            publishProgress(new Integer[]{completedSteps++});

            downloadStatus = "OK";
            return downloadStatus;
        }

        /*
         * Before starting background thread
         * Show the download progress layout
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the screen busy so further clicks and refreshes start nothing until
            // onDownloadFinished.
            idle = false;
            downloadProgressBar.setProgress(0);
            // With totalSteps of 2 the bar runs from 0 to 2.
            downloadProgressBar.setMax(totalSteps);
            downloadProgressText.setText("%0");
            downloadItemNameText.setText(getString(R.string.downloading) + " " + itemName);
            downloadProgressLayout.setVisibility(View.VISIBLE);
        }

        /*
         * Updating progress bar
         * */
        protected void updateProgress(Integer... progress) {
            // Worked values: the reports 0 and 1 set the bar to 0 and 1 of 2 and the text to "%0"
            // and "%50".
            downloadProgressBar.setProgress(progress[0]);
            downloadProgressText.setText("%" + String.format("%.0f", ((float) progress[0] / totalSteps * 100)));
            downloadItemNameText.setText(getString(R.string.downloading) + " " + itemName);
            // With totalSteps of 2 this fires on the report of 1, which is posted only after the
            // thumbnail has been written, so it marks completion of both files.
            if (progress[0] >= totalSteps - 1) {
                Toast.makeText(context, R.string.download_completed, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] urls) {

            // execute is given a String[], so this cast of the params array succeeds.
            return downloadFiles((String[]) urls);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((String) result);
        }

        protected void onDownloadFinished(String result) {
            // Runs for every result code; the status string does not change what is shown.
            downloadProgressLayout.setVisibility(View.INVISIBLE);
            idle = true;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // publishProgress is always given an Integer[], so this cast succeeds.
            updateProgress((Integer[]) values);
        }
    }
}
