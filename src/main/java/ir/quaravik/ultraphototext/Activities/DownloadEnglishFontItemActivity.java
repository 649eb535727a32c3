/*
 * Lists downloadable English fonts in a grid and saves a chosen font file and its preview image to
 * external storage. When the activity is created, and on each pull-to-refresh, FetchItemsTask
 * reads three JSON lists in the background. It parses them into icon, file and thumb item lists
 * and installs a three-column adapter over the icon list. A tap on an item either opens a
 * full-size dialog or starts ItemDownloadTask, which matches the tapped icon to its file and thumb
 * entries by their text2 value and writes both files. Both tasks and the click and refresh
 * handlers share the idle flag, and the handlers start no new work while it is false.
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
import ir.quaravik.ultraphototext.dialog.EnglishFontFullSizeDialog;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEnglishFontItemActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener ,FontItemAdapter.FontItemClickListener
{
    /**
     * Loading view that stays visible from a fetch's onPreExecute until parsing ends.
     */
    LinearLayout fetchAllLayout;
    public RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;


    public LinearLayout progressLayout;
    public TextView progressText;
    public TextView itemNameText;
    public ProgressBar progressBar;
    /**
     * Set to false in each task's onPreExecute and back to true when that task finishes or the
     * activity is destroyed. onRefresh and onItemClick start nothing while it is false.
     */
    public boolean idle=true;


    /**
     * The most recently started tasks are kept so that onDestroy can cancel whichever one is still
     * running.
     */
    public DownloadEnglishFontItemActivity.FetchItemsTask fetchTask;
    public DownloadEnglishFontItemActivity.ItemDownloadTask downloadTask;

    public FontItemAdapter adapter = null;

    /**
     * Each *Temp list is replaced by a new empty list when a fetch starts and filled while
     * parsing, then becomes the live list. After a fetch, the live and temp fields refer to the
     * same object until the next fetch starts.
     */
    public ArrayList<ItemModel> iconItems=new ArrayList<>();
    public ArrayList<ItemModel> iconItemsTemp=new ArrayList<>();
    public ArrayList<ItemModel> fileItems=new ArrayList<>();
    public ArrayList<ItemModel> fileItemsTemp=new ArrayList<>();
    public ArrayList<ItemModel> thumbItems=new ArrayList<>();
    public ArrayList<ItemModel> thumbItemsTemp=new ArrayList<>();


    /**
     * Filled in parse order, so each URL list is index-aligned with the item list built from the
     * same JSON array in the same fetch. The two icon lists get the original and thumb URL of each
     * icon entry.
     */
    public ArrayList<String> iconOrigUrls=new ArrayList<>();
    public ArrayList<String> fileUrls=new ArrayList<>();
    public ArrayList<String> thumbOrigUrls=new ArrayList<>();
    public ArrayList<String> iconThumbUrls=new ArrayList<>();

    /**
     * Relative request paths in the order icon, file, thumb, as FetchItemsTask takes them.
     * onCreate prefixes each one with the content server string, so they are full addresses only
     * after that step.
     */
    String[] packUrls = {
            "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=85", //Font-icon
            "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=86", //Font-file
            "/ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=87"  //Font-thumb
    };

    String pendingText="";



    String packId="62";

    /**
     * Position of the icon last opened in the full-size dialog, stored just before the dialog is
     * shown.
     */
    public  int selectedPosition=0;



    //___________________________________________________________________________________________________________________
    public class FetchItemsTask extends AsyncTask
    {
        /**
         * Background loader for the three pack lists. The client, request and response fields are
         * reused across the three sequential calls. iconJson, fileJson and thumbJson hold the raw
         * bodies from doInBackground until onPostExecute parses them.
         */
        URL currentUrl = null;
        OkHttpClient client;
        Request request;
        Request.Builder requestBuilder;
        Response response;
        String iconJson,fileJson,thumbJson;
        Context context;
        String iconUrl,fileUrl,thumbUrl;
        String packName;
        public FetchItemsTask(Context context, String iconUrl, String fileUrl,String thumbUrl,String packName)
        {
            // Only stores its arguments; calling execute on the task is what runs onPreExecute on
            // the UI thread and then the fetch.
            this.context = context;
            this.iconUrl=iconUrl;
            this.fileUrl=fileUrl;
            this.thumbUrl=thumbUrl;
            this.packName=packName;
        }

        /**
         * Runs on the background thread and fetches the icon, file and thumb addresses from the
         * constructor, in that order. Each request uses its own client with 30-second timeouts.
         * The method returns "OK" only when all three bodies were read. The first IOException ends
         * the sequence, and its text becomes the result, leaving the later JSON fields unset.
         */
        protected String fetchAllJson(String... urls)
        {
            String result;

            try {
                currentUrl = new URL(iconUrl);
                client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .authenticator(new Authenticator() {
                            // OkHttp calls this only after the server answers with an
                            // authentication challenge. It repeats the same request with a Basic
                            // Authorization header built from the fixed user name and password.
                            @Override
                            public Request authenticate(Route route, Response response) throws IOException {
                                String credential = Credentials.basic("ws-user", "YOUR_WS_PASSWORD");
                                return response.request().newBuilder().header("Authorization", credential).build();
                            }
                        })
                        .build();

                requestBuilder = new Request.Builder();
                requestBuilder.url(currentUrl);
                request = requestBuilder.build();
                // execute() blocks this background thread until the response arrives; string()
                // then reads the whole body into memory and closes it.
                response = client.newCall(request).execute();
                iconJson =  response.body().string();



                // Same request pattern for the file list. A failure here keeps iconJson but leaves
                // fileJson and thumbJson unread.
                currentUrl = new URL(fileUrl);
                client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .authenticator(new Authenticator() {
                            @Override
                            public Request authenticate(Route route, Response response) throws IOException {
                                String credential = Credentials.basic("ws-user", "YOUR_WS_PASSWORD");
                                return response.request().newBuilder().header("Authorization", credential).build();
                            }
                        })
                        .build();

                requestBuilder = new Request.Builder();
                requestBuilder.url(currentUrl);
                request = requestBuilder.build();
                response = client.newCall(request).execute();
                fileJson =  response.body().string();


                currentUrl = new URL(thumbUrl);
                client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .authenticator(new Authenticator() {
                            @Override
                            public Request authenticate(Route route, Response response) throws IOException {
                                String credential = Credentials.basic("ws-user", "YOUR_WS_PASSWORD");
                                return response.request().newBuilder().header("Authorization", credential).build();
                            }
                        })
                        .build();

                requestBuilder = new Request.Builder();
                requestBuilder.url(currentUrl);
                request = requestBuilder.build();
                response = client.newCall(request).execute();
                thumbJson =  response.body().string();
                // Reached only after all three bodies were read, which is the condition
                // parseJsonLists checks before touching the JSON strings.
                result="OK";

            }catch (IOException e)
            {
                Log.e("msg",e.toString());
                result=e.toString();
            }


            return result;
        }


        /**
         * Runs on the UI thread with the string returned by fetchAllJson. Each array under
         * result.detail becomes a list of ItemModel objects. Icon entries also carry their thumb
         * URL, while file and thumb entries carry size_orig instead. Once all three arrays parse,
         * a new adapter over iconItems is attached.
         */
        protected void parseJsonLists(String result)
        {
            //Parsing Icon Json
            try {
                // The JSON strings are only complete when every request succeeded
                if (!"OK".equals(result)) {
                    // Turning the failure text into a JSONException sends it to the same catch as
                    // a malformed body, so no list or adapter is replaced and only the UI reset
                    // below runs.
                    throw new JSONException(result);
                }

                // New URL lists, so a refresh does not append to the URLs of the previous fetch.
                iconOrigUrls=new ArrayList<>();
                iconThumbUrls=new ArrayList<>();

                JSONObject jsonObject = new JSONObject(iconJson);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                JSONArray detailArray = resultObject.getJSONArray("detail");
                for (int m = 0; m < detailArray.length(); m++) {
                    JSONObject detialObject = detailArray.getJSONObject(m);


                    String item_id = detialObject.getString("item_id");
                    String name = detialObject.getString("name");
                    // Drops the extension from the name: a name of Roboto.ttf yields Roboto.
                    String fileName = name.trim().substring(0, name.lastIndexOf("."));
                    String pack_id = detialObject.getString("pack_id");
                    String download_count = detialObject.getString("download_count");
                    String text1 = detialObject.getString("text1");
                    String text2 = detialObject.getString("text2");
                    String text3 = detialObject.getString("text3");
                    String url_orig = detialObject.getString("url_orig");
                    String url_thumb = detialObject.getString("url_thumb");

                    iconOrigUrls.add(url_orig);
                    iconThumbUrls.add(url_thumb);

                    String size_orig = detialObject.getString("size_orig");
                    String size_thumb = detialObject.getString("size_thumb");
                    String size_total = detialObject.getString("size_total");
                    ItemModel item = new ItemModel(item_id, name, pack_id, download_count, text1, fileName, "English", url_orig, url_thumb, null, null,null);
                    iconItemsTemp.add(item);
                }
                // iconItems still refers to the list of the previous fetch, which the current
                // adapter shows. Clearing it empties that old data before the field is pointed at
                // the newly filled temp list.
                iconItems.clear();
                iconItems = iconItemsTemp;
                Log.e("tempIcon", "" + iconItemsTemp.size());
                Log.e("itemIcon", "" + iconItems.size());



                //Parsing File Json
                fileUrls = new ArrayList<>();

                // If this parse or the thumb parse throws, iconItems has already been replaced but
                // no new adapter is attached, so the grid keeps its previous adapter.
                JSONObject jsonObject2 = new JSONObject(fileJson);
                resultObject = jsonObject2.getJSONObject("result");
                detailArray = resultObject.getJSONArray("detail");
                for (int m = 0; m < detailArray.length(); m++) {
                    JSONObject detialObject = detailArray.getJSONObject(m);


                    String item_id = detialObject.getString("item_id");
                    String name = detialObject.getString("name");
                    String fileName = name.trim().substring(0, name.lastIndexOf("."));
                    String pack_id = detialObject.getString("pack_id");
                    String download_count = detialObject.getString("download_count");
                    String text1 = detialObject.getString("text1");
                    String text2 = detialObject.getString("text2");
                    String text3 = detialObject.getString("text3");
                    String url_orig = detialObject.getString("url_orig");

                    fileUrls.add(url_orig);

                    String size_orig = detialObject.getString("size_orig");
                    String size_thumb = detialObject.getString("size_thumb");
                    String size_total = detialObject.getString("size_total");
                    ItemModel item = new ItemModel(item_id, name, pack_id, download_count, text1, fileName, "English", url_orig, null, size_orig, null,null);
                    fileItemsTemp.add(item);
                }
                fileItems.clear();
                fileItems = fileItemsTemp;
                Log.e("tempFile", "" + fileItemsTemp.size());
                Log.e("itemFile", "" + fileItemsTemp.size());


                //Parsing Thumb Json
                thumbOrigUrls = new ArrayList<>();

                JSONObject jsonObject3 = new JSONObject(thumbJson);
                resultObject = jsonObject3.getJSONObject("result");
                detailArray = resultObject.getJSONArray("detail");
                for (int m = 0; m < detailArray.length(); m++) {
                    JSONObject detialObject = detailArray.getJSONObject(m);


                    String item_id = detialObject.getString("item_id");
                    String name = detialObject.getString("name");
                    String fileName = name.trim().substring(0, name.lastIndexOf("."));
                    String pack_id = detialObject.getString("pack_id");
                    String download_count = detialObject.getString("download_count");
                    String text1 = detialObject.getString("text1");
                    String text2 = detialObject.getString("text2");
                    String text3 = detialObject.getString("text3");
                    String url_orig = detialObject.getString("url_orig");

                    thumbOrigUrls.add(url_orig);

                    String size_orig = detialObject.getString("size_orig");
                    String size_thumb = detialObject.getString("size_thumb");
                    String size_total = detialObject.getString("size_total");
                    ItemModel item = new ItemModel(item_id, name, pack_id, download_count, text1, fileName, "English", url_orig, null, size_orig, null,null);
                    thumbItemsTemp.add(item);
                }
                thumbItems.clear();
                thumbItems = thumbItemsTemp;
                Log.e("tempThumb", "" + thumbItemsTemp.size());
                Log.e("itemThumb", "" + thumbItemsTemp.size());

                // A new adapter is built on every successful fetch. This activity is its click
                // listener, so taps reach onItemClick with the adapter position.
                adapter= new FontItemAdapter(iconItems,context);
                adapter.setOnItemClickListener(DownloadEnglishFontItemActivity.this);
                recyclerView.setLayoutManager(new GridLayoutManager(DownloadEnglishFontItemActivity.this, 3));
                recyclerView.setAdapter(adapter);

            } catch (JSONException e) {
                Log.e("e", e.toString());
            }

            // Runs whether parsing succeeded or failed, so every fetch ends with the loading view
            // hidden, idle restored and swipe-to-refresh enabled again.
            fetchAllLayout.setVisibility(View.INVISIBLE);
            idle=true;
            if (swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(false);
            }
            swipeRefresh.setEnabled(true);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return fetchAllJson((String[]) params);

        }

        @Override
        protected void onPostExecute(Object o) {
            // The cast holds because fetchAllJson returns a String on both its success and failure
            // paths.
            parseJsonLists((String)o);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Disables swipe and marks the activity busy before the background work starts. The
            // temp lists are recreated so parsing fills new objects instead of the lists the
            // current adapter is showing.
            swipeRefresh.setEnabled(false);
            fetchAllLayout.setVisibility(View.VISIBLE);
            idle=false;
            iconItemsTemp = new ArrayList<>();
            fileItemsTemp = new ArrayList<>();
            thumbItemsTemp = new ArrayList<>();
            // The spinner from the swipe gesture is stopped because fetchAllLayout now shows the
            // progress.
            if (swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(false);
            }
        }


    }




    //--------------------------------------------------------------------------------------------------
    public class ItemDownloadTask extends AsyncTask
    {

        /**
         * Downloads the font file and the thumbnail for one tapped icon. progressCount counts
         * finished files against a maxProgress of two.
         */
        Context context;
        int maxProgress=0;
        int progressCount=0;
        int fileIndex=0;
        int thumbIndex=0;
        String itemName="";
        ItemModel item;

        //constructor:
        public ItemDownloadTask(Context context,int position,ItemModel model)
        {
            // Runs on the UI thread when the task is created, so the index lookups read the lists
            // as they are at tap time. itemName comes from the matched file entry and labels the
            // progress view.
            this.context = context;
            item = model;
            maxProgress = 2;
            fileIndex=findFileIndex(position);
            thumbIndex=findThumbIndex(position);
            itemName=fileItems.get(fileIndex).getItemName();
        }


        /**
         * Runs in the background in two stages, font file first, then thumbnail. Within a stage, a
         * failure while building the URL returns FAILED_NOTFOUND; a failed request, a non-2xx
         * status or a write error returns ERROR. The first failing stage ends the method, so a
         * font failure skips the thumbnail. OK is returned only after both files are written.
         */
        protected String downloadFiles(String... params)
        {

            String result ="ERROR";

            try
            {

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();

                Request.Builder requestBuilder = new Request.Builder();

                URL currentUrl = new URL(fileItems.get(fileIndex).getItemOriginal());
                // getFile() gives the URL path plus any query. The text after its last slash
                // becomes the local name, so a path of /fonts/a/Roboto.ttf is saved as Roboto.ttf.
                String path = currentUrl.getFile();
                String fileName =  path.substring(path.lastIndexOf('/') + 1);

                requestBuilder.url(currentUrl);
                Request request = requestBuilder.build();
                Response response;
                File currentFile;

                try
                {
                    response = client.newCall(request).execute();
                    // A non-2xx response is turned into an exception, so its body is never written
                    // to disk.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File dir = new File(Environment.getExternalStorageDirectory()+"/UltraPhotoText/Font/English/Typeface/");
                    currentFile = null;
                    boolean isDirectoryCreated = true;
                    // currentFile is set only when the directory already exists or mkdirs creates
                    // it.
                    isDirectoryCreated = dir.exists();
                    if (!isDirectoryCreated) {
                        isDirectoryCreated = dir.mkdirs();
                    }
                    if (isDirectoryCreated) {
                        currentFile = new File(dir.getPath() + "/" + fileName);
                    }


                    BufferedSink currentBufferedSink = Okio.buffer(Okio.sink(currentFile));
                    // writeAll streams the whole response body into the file. Okio.sink on a File
                    // opens it for writing from the start, so an existing file of the same name is
                    // replaced.
                    currentBufferedSink.writeAll(response.body().source());


                    // Closing the sink flushes the buffered bytes; the file on disk is complete
                    // only after this.
                    currentBufferedSink.close();
                    response.body().close();
                    Log.e("filename", fileName);
                }catch (Exception e)
                {
                    // Returns ERROR, the value result still holds at this point, without
                    // publishing any progress.
                    return result;
                }
            }catch (Exception e)
            {
                Log.e("msg",e.toString());
                return "FAILED_NOTFOUND";
            }

            // Post-increment publishes 0 after the font file and 1 after the thumbnail, while
            // progressCount itself ends at 2.
            publishProgress(new Integer[]{progressCount++});
            //----------------------------------------------------------------------------------------------
            //---------------------------------thumbnail----------------------------------------------------
            //----------------------------------------------------------------------------------------------
            try
            {

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();

                Request.Builder requestBuilder = new Request.Builder();

                URL currentUrl = new URL(thumbItems.get(thumbIndex).getItemOriginal());
                String path = currentUrl.getFile();
                String fileName =  path.substring(path.lastIndexOf('/') + 1);

                requestBuilder.url(currentUrl);
                Request request = requestBuilder.build();
                Response response;
                File currentFile;

                try
                {
                    response = client.newCall(request).execute();
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // The thumbnail goes to its own Thumbnail directory beside Typeface, named
                    // after the last segment of its URL path in the same way.
                    File dir = new File(Environment.getExternalStorageDirectory()+"/UltraPhotoText/Font/English/Thumbnail/");
                    currentFile = null;
                    boolean isDirectoryCreated = true;
                    isDirectoryCreated = dir.exists();
                    if (!isDirectoryCreated) {
                        isDirectoryCreated = dir.mkdirs();
                    }
                    if (isDirectoryCreated) {
                        currentFile = new File(dir.getPath() + "/" + fileName);
                    }


                    BufferedSink currentBufferedSink = Okio.buffer(Okio.sink(currentFile));
                    currentBufferedSink.writeAll(response.body().source());


                    currentBufferedSink.close();
                    response.body().close();
                    Log.e("filename", fileName);
                }catch (Exception e)
                {
                    return result;
                }
            }catch (Exception e)
            {
                Log.e("msg",e.toString());
                return "FAILED_NOTFOUND";
            }

            // Published only when the thumbnail was written, so the value 1 means both files are
            // on disk.
            publishProgress(new Integer[]{progressCount++});

            result =  "OK";

            return result;
        }

        /**
         * Runs on the UI thread and hides the progress view and clears the busy flag, whatever
         * result string the download returned.
         */
        protected void onDownloadFinished(String s)
        {
            progressLayout.setVisibility(View.INVISIBLE);
            idle=true;
        }


        /**
         * Runs on the UI thread with the value from publishProgress. With maxProgress 2, the value
         * 0 shows %0. The value 1 shows %50, and since 1 reaches maxProgress - 1, it also shows
         * the completed toast. The percent sign is placed before the number.
         */
        protected void updateProgress(Integer... progress)
        {
            progressBar.setProgress(progress[0]);
            progressText.setText("%"+String.format("%.0f",((float)progress[0]/maxProgress)*100));
            itemNameText.setText(getString(R.string.downloading)+" "+itemName);

            // True only for the last value published, which the download sends after both files
            // are saved.
            if (progress[0]>=maxProgress-1)
            {
                Toast.makeText(context, R.string.download_completed, Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {

            return downloadFiles((String[])params);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            onDownloadFinished((String)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            idle=false;
            progressBar.setProgress(0);
            // The bar's maximum is the two steps, so the published values 0 and 1 fill at most
            // half of it.
            progressBar.setMax(maxProgress);
            progressText.setText("%0");
            itemNameText.setText(getString(R.string.downloading)+" "+itemName);
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {

            // AsyncTask hands over the array given to publishProgress, which the download always
            // builds as an Integer array, so the cast holds.
            updateProgress((Integer[])values);
        }
    }








    //------------------------------------------------------------------------------------------------------------------
    public boolean isNetworkAvailable()
    {
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Finds the file entry whose text2 equals that of the icon at position and takes the first
     * match in list order. Entries with a null text2 are skipped. When nothing matches, or
     * fileItems is empty, 0 is returned.
     */
    public int findFileIndex(int position)
    {
        String thumbName=iconItems.get(position).getItemText2();
        int index=0;

        //index of fileItems item:
        for (int i=0;i<fileItems.size();i++)
        {
            if (fileItems.get(i).getItemText2()!=null) {
                if (fileItems.get(i).getItemText2().equals(thumbName)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }
    /**
     * Same lookup against thumbItems, with the same first-match rule and the same fallback to 0.
     */
    public int findThumbIndex(int position)
    {
        String thumbName=iconItems.get(position).getItemText2();
        int index=0;

        //index of thumbItems item:
        for (int i=0;i<thumbItems.size();i++)
        {
            if (thumbItems.get(i).getItemText2()!=null) {
                if (thumbItems.get(i).getItemText2().equals(thumbName)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }


    //==================================================================================================================
    @Override
    public void onRefresh()
    {
        // While a fetch or download is running, the refresh request is dropped without a message.
        if (idle) {
            if (isNetworkAvailable()) {
                fetchTask = new DownloadEnglishFontItemActivity.FetchItemsTask(this, packUrls[0], packUrls[1],packUrls[2],"English");
                fetchTask.execute(new String[0]);
            } else {
                Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
            }
        }
        // The spinner is always stopped here; when a fetch does start, fetchAllLayout shows its
        // progress instead.
        if (swipeRefresh.isRefreshing())
        {
            swipeRefresh.setRefreshing(false);
        }
    }


    @Override
    public void onItemClick(View view, int position)
    {


        // Taps are ignored while idle is false, so no dialog or second download starts during a
        // fetch or download.
        if (idle)
        {

            // The adapter reports which child view was tapped. The icon opens the preview dialog,
            // and either download view starts the file download.
            switch (view.getId())
            {
                case R.id.img_item_icon:
                    if (isNetworkAvailable())
                    {
                        selectedPosition=position;
                        FragmentManager manager=getFragmentManager();
                        EnglishFontFullSizeDialog fullSizeEnglishFontDialog=new EnglishFontFullSizeDialog();
                        fullSizeEnglishFontDialog.show(manager,"fullSizeFontEnglishDialog");
                        Log.e("view id","View clicked");
                    }else
                    {
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.txt_item_download:
                case R.id.linear_item_download:
                    if (isNetworkAvailable())
                    {
                        // The task's constructor resolves the file and thumb indices immediately,
                        // so the lists must already hold the tapped position when this runs.
                        downloadTask= new DownloadEnglishFontItemActivity.ItemDownloadTask(this,position,iconItems.get(position));
                        downloadTask.execute(new String[0]);
                        Log.e("view id","Download clicked");
                    }else
                    {
                        Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                    }
                    break;

            }

            Log.e("position", position + "");
        }

    }




    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Ends the activity; onDestroy then cancels any task still running.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_download_english_font_item);
        // The pack lists are read from the content server that the setting names.
        for (int i = 0; i < packUrls.length; i++) packUrls[i] = getString(R.string.content_server) + packUrls[i];
        MyApplication.initContext(this);
        MyApplication.initActivity(this);

        progressLayout = (LinearLayout) findViewById(R.id.linear_download_progress);
        progressText = (TextView) findViewById(R.id.txt_download_progress);
        itemNameText = (TextView) findViewById(R.id.txt_download_item_name);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_download_progress);
        // Both progress views start hidden and are shown only by the task that is running.
        progressLayout.setVisibility(View.INVISIBLE);

        fetchAllLayout = (LinearLayout) findViewById(R.id.linear_fetch_all);
        fetchAllLayout.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells the RecyclerView that its own size does not change with the adapter's content, so
        // it can skip re-measuring itself when the data changes.
        recyclerView.setHasFixedSize(true);

        swipeRefresh= (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);

        // The first load starts here without checking idle, since no task has run yet in this
        // instance.
        if (isNetworkAvailable())
        {
            fetchTask = new DownloadEnglishFontItemActivity.FetchItemsTask(this, packUrls[0], packUrls[1],packUrls[2],"English");
            fetchTask.execute(new String[0]);
        }else
        {
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
        }

    }







    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        if (fetchTask!=null)
        {
            // cancel(true) interrupts the background thread of an unfinished task. AsyncTask then
            // does not call onPostExecute, so parseJsonLists and onDownloadFinished do not run
            // after destruction.
            if (fetchTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                fetchTask.cancel(true);
            }
        }

        if (downloadTask!=null)
        {
            if (downloadTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                downloadTask.cancel(true);
            }
        }
        progressLayout.setVisibility(View.INVISIBLE);
        idle=true;

        // Clears the icon lists that the current adapter shows, together with their URL lists.
        iconItems.clear();
        iconItemsTemp.clear();
        iconOrigUrls.clear();
        iconThumbUrls.clear();
        super.onDestroy();
    }


}
