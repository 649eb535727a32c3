/*
 * Runs the launch screen: settings, share and about tabs, social-profile buttons, and a
 * new-project flow that copies bundled fonts, stickers, backgrounds and masks from the APK assets
 * to external storage. The new-project flow checks the write permission, then runs CopyAssetsTask
 * to copy 53 files behind a progress bar, then checks the read permission, then switches after a
 * delay to EditBaseActivity and finishes this screen. Each permission check either proceeds at
 * once or defers to onRequestPermissionsResult, which re-checks and resumes the same step.
 * onCreate also binds the store's update-check service, which may show an update dialog, and
 * onDestroy unbinds it and cancels an unfinished copy.
 */
package ir.quaravik.ultraphototext.Activities;

import android.Manifest;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bazaar.update.UpdateCheckService;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.dialog.AboutDialog;
import ir.quaravik.ultraphototext.dialog.LanguageDialog;
import ir.quaravik.ultraphototext.dialog.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity listens to its own TabLayout, so the three tab callbacks below receive every tab
 * tap.
 */
public class SplashActivity extends BaseActivity implements TabLayout.OnTabSelectedListener
{
    TabLayout tabLayout;
    /**
     * Gates both tab callbacks; while it is false, selecting or reselecting a tab runs no action.
     * Only its initializer sets it in this class.
     */
    boolean tabSelectionEnabled = true;
    LinearLayout contentLayout;
    /**
     * Remote interface of the update-check service, set in onServiceConnected and cleared in
     * onServiceDisconnected.
     */
    UpdateCheckService updateService;
    /**
     * The connection object passed to bindService; unbindService in onDestroy needs this same
     * instance.
     */
    UpdateServiceConnection updateConnection;
    /**
     * Stays null until the first copy starts; startAssetCopy and onDestroy read its status to
     * avoid overlapping runs and to cancel a running one.
     */
    public CopyAssetsTask copyTask;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature must be requested before setContentView adds content to the window,
        // so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Hands this activity to MyApplication's static setters and resets its current path to
        // null before the screen is built.
        MyApplication.setContext(this);
        MyApplication.setActivity(this);
        MyApplication.setCurrentPath(null);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_toolbar_splash);
        // Tabs are added in the order 0 settings, 1 share, 2 about; handleTabAction switches on
        // these positions, so reordering the tabs here changes what each one does.
        tabLayout.addTab(tabLayout.newTab().setIcon(android.R.drawable.ic_menu_preferences).setText(R.string.action_setting));
        tabLayout.addTab(tabLayout.newTab().setIcon(android.R.drawable.ic_menu_share).setText(R.string.action_share));
        tabLayout.addTab(tabLayout.newTab().setIcon(android.R.drawable.ic_menu_info_details).setText(R.string.action_about));
        tabLayout.addOnTabSelectedListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_splash);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar stays hidden until a copy starts; its maximum equals the asset count, so each
        // published index moves it one step.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setMax(CopyAssetsTask.ESTIMATED_ASSET_FILES_NUMBER);
        progressBar.setProgress(0);
        TextView txt_new_project = (TextView) findViewById(R.id.txt_new_project);
        LinearLayout linear_new_project = (LinearLayout) findViewById(R.id.linear_new_project);
        // The text and its surrounding layout both start the same permission-then-copy flow, so
        // either one works as the tap target.
        txt_new_project.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkWritePermission();
            }
        });
        linear_new_project.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkWritePermission();
            }
        });
        ImageView img_instagram_id = (ImageView) findViewById(R.id.img_instagram_id);
        img_instagram_id.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no active connection a toast is shown instead of launching the link.
                if (isNetworkAvailable())
                {
                    Uri uri = Uri.parse("http://instagram.com/_u/example_account");
                    Intent insta = new Intent(Intent.ACTION_VIEW, uri);
                    // Restricting the intent to that app makes startActivity throw when the app is
                    // not installed; the catch then opens the same profile as a plain web link
                    // with no package set.
                    insta.setPackage("com.instagram.android");
                    try
                    {
                        startActivity(insta);
                    }
                    catch (Exception e)
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/example_account")));
                    }
                }
                else
                {
                    Toast.makeText(SplashActivity.this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                }
            }
        });
        ImageView img_telegram_id = (ImageView) findViewById(R.id.img_telegram_id);
        img_telegram_id.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isNetworkAvailable())
                {
                    Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_account"));
                    try
                    {
                        // If no installed app handles this link scheme, the exception is caught
                        // and the tap does nothing.
                        startActivity(telegram);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    Toast.makeText(SplashActivity.this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                }
            }
        });
        ImageView img_aparat_id = (ImageView) findViewById(R.id.img_aparat_id);
        img_aparat_id.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isNetworkAvailable())
                {
                    Intent aprat = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.aparat.com/example_account"));
                    try
                    {
                        // Same pattern as above: when no handler is found, the exception is
                        // swallowed and nothing opens.
                        startActivity(aprat);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    Toast.makeText(SplashActivity.this, R.string.check_network_connection, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Binding starts here; the version check itself runs later, when UpdateServiceConnection
        // is called back.
        bindUpdateService();
    }

    @Override
    protected void onDestroy()
    {
        // Unbinds with the same connection object that onCreate bound.
        unbindUpdateService();
        ImageView imgSplash = (ImageView) findViewById(R.id.img_splash);
        // Clears the splash image so the view drops its drawable before the activity goes away.
        imgSplash.setImageResource(0);
        // An unfinished copy is cancelled; AsyncTask then calls onCancelled instead of
        // onPostExecute, so the read-permission step and the editor launch never run for a
        // destroyed activity.
        if (copyTask != null && copyTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            copyTask.cancel(true);
        }
        super.onDestroy();
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check; an
        // active network that is not yet connected also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void startAssetCopy()
    {
        // A second tap while a copy is running is ignored. A finished AsyncTask cannot be executed
        // again, so each new run needs a new instance.
        if (copyTask != null && copyTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            return;
        }
        copyTask = new CopyAssetsTask();
        copyTask.execute();
    }

    /**
     * Reads the asset srcFolder+fileName and writes it to external storage under
     * UltraPhotoText/dstFolder/fileName. srcFolder must end in a slash because it is joined
     * directly. For example, ("Font/Persian/Typeface", "font/persian/typeface/", "fantezy.ttf")
     * reads font/persian/typeface/fantezy.ttf and writes
     * UltraPhotoText/Font/Persian/Typeface/fantezy.ttf. An IOException is logged and swallowed, so
     * the caller goes on to the next file.
     */
    private void copyAssetFile(AssetManager assetMgr, String dstFolder, String srcFolder, String fileName)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = assetMgr.open(srcFolder + fileName);
            Log.e("fileName", fileName);
            File dir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/" + dstFolder + "/");
            // Only copy when the target folder exists or could be created
            if (dir.exists() || dir.mkdirs())
            {
                // The output keeps the asset's name, so originals and thumbnails with the same
                // name are kept apart only by their folders.
                File outFile = new File(dir.getPath() + "/" + fileName);
                // FileOutputStream opens without append, so an earlier copy of the file is
                // overwritten rather than extended.
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            }
        }
        catch (IOException e)
        {
            Log.e("tag", "Failed to copy asset file: " + fileName, e);
        }
        finally
        {
            // Both streams are closed here whether or not the copy succeeded; an error while
            // closing is ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and writes only the count each read returned, so a 2500-byte file
     * goes out as 1024, 1024 and 452 bytes. Neither stream is closed here; copyAssetFile owns
     * both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    /**
     * As an inner class, the task reaches the activity's progressBar, getAssets and copy helpers
     * directly. onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker thread.
     */
    public class CopyAssetsTask extends AsyncTask<Void, Integer, Void>
    {
        /**
         * onCreate uses this as the progress bar maximum; it equals the number of copyAssetFile
         * calls in copyAllAssets.
         */
        final static int ESTIMATED_ASSET_FILES_NUMBER = 53;

        @Override
        protected void onPreExecute()
        {
            // The bar is shown on the UI thread just before the background work starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... assets)
        {
            return copyAllAssets(assets);
        }

        /**
         * Overrides AsyncTask's progress callback, so each publishProgress call from the worker is
         * delivered here on the UI thread.
         */
        protected void onProgressUpdate(Integer... progress)
        {
            onCopyProgress(progress);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            onCopyFinished(result);
        }

        /**
         * Copies the 53 files one after another, each followed by publishProgress with that file's
         * index, from 0 to 52. The groups are five Persian and five English fonts with one
         * thumbnail each, then, for stickers, backgrounds and masks, an icon, five originals and
         * five thumbnails. A file that fails to copy still gets its progress step.
         */
        protected Void copyAllAssets(Void... assets)
        {
            AssetManager assetMgr = getAssets();
            copyAssetFile(assetMgr, "Font/Persian/Typeface", "font/persian/typeface/", "fantezy.ttf");
            publishProgress(0);
            copyAssetFile(assetMgr, "Font/Persian/Typeface", "font/persian/typeface/", "ghasem.ttf");
            publishProgress(1);
            copyAssetFile(assetMgr, "Font/Persian/Typeface", "font/persian/typeface/", "khodkar.ttf");
            publishProgress(2);
            copyAssetFile(assetMgr, "Font/Persian/Typeface", "font/persian/typeface/", "nazanin.ttf");
            publishProgress(3);
            copyAssetFile(assetMgr, "Font/Persian/Typeface", "font/persian/typeface/", "niloofar.ttf");
            publishProgress(4);
            copyAssetFile(assetMgr, "Font/Persian/Thumbnail", "font/persian/thumbnail/", "fantezy.png");
            publishProgress(5);
            copyAssetFile(assetMgr, "Font/Persian/Thumbnail", "font/persian/thumbnail/", "ghasem.png");
            publishProgress(6);
            copyAssetFile(assetMgr, "Font/Persian/Thumbnail", "font/persian/thumbnail/", "khodkar.png");
            publishProgress(7);
            copyAssetFile(assetMgr, "Font/Persian/Thumbnail", "font/persian/thumbnail/", "nazanin.png");
            publishProgress(8);
            copyAssetFile(assetMgr, "Font/Persian/Thumbnail", "font/persian/thumbnail/", "niloofar.png");
            publishProgress(9);
            copyAssetFile(assetMgr, "Font/English/Typeface", "font/english/typeface/", "android.ttf");
            publishProgress(10);
            copyAssetFile(assetMgr, "Font/English/Typeface", "font/english/typeface/", "coca_cola.ttf");
            publishProgress(11);
            copyAssetFile(assetMgr, "Font/English/Typeface", "font/english/typeface/", "cubic.ttf");
            publishProgress(12);
            copyAssetFile(assetMgr, "Font/English/Typeface", "font/english/typeface/", "google.ttf");
            publishProgress(13);
            copyAssetFile(assetMgr, "Font/English/Typeface", "font/english/typeface/", "pokemon.ttf");
            publishProgress(14);
            copyAssetFile(assetMgr, "Font/English/Thumbnail", "font/english/thumbnail/", "android.png");
            publishProgress(15);
            copyAssetFile(assetMgr, "Font/English/Thumbnail", "font/english/thumbnail/", "coca_cola.png");
            publishProgress(16);
            copyAssetFile(assetMgr, "Font/English/Thumbnail", "font/english/thumbnail/", "cubic.png");
            publishProgress(17);
            copyAssetFile(assetMgr, "Font/English/Thumbnail", "font/english/thumbnail/", "google.png");
            publishProgress(18);
            copyAssetFile(assetMgr, "Font/English/Thumbnail", "font/english/thumbnail/", "pokemon.png");
            publishProgress(19);
            // Each of the next three groups starts with its icon in the group's root folder,
            // followed by originals and thumbnails that share file names.
            copyAssetFile(assetMgr, "Sticker/105", "sticker/", "icon.png");
            publishProgress(20);
            copyAssetFile(assetMgr, "Sticker/105/Original", "sticker/original/", "s_mylove_1.png");
            publishProgress(21);
            copyAssetFile(assetMgr, "Sticker/105/Original", "sticker/original/", "s_mylove_2.png");
            publishProgress(22);
            copyAssetFile(assetMgr, "Sticker/105/Original", "sticker/original/", "s_mylove_4.png");
            publishProgress(23);
            copyAssetFile(assetMgr, "Sticker/105/Original", "sticker/original/", "s_mylove_5.png");
            publishProgress(24);
            copyAssetFile(assetMgr, "Sticker/105/Original", "sticker/original/", "s_mylove_7.png");
            publishProgress(25);
            copyAssetFile(assetMgr, "Sticker/105/Thumbnail", "sticker/thumbnail/", "s_mylove_1.png");
            publishProgress(26);
            copyAssetFile(assetMgr, "Sticker/105/Thumbnail", "sticker/thumbnail/", "s_mylove_2.png");
            publishProgress(27);
            copyAssetFile(assetMgr, "Sticker/105/Thumbnail", "sticker/thumbnail/", "s_mylove_4.png");
            publishProgress(28);
            copyAssetFile(assetMgr, "Sticker/105/Thumbnail", "sticker/thumbnail/",  "s_mylove_5.png");
            publishProgress(29);
            copyAssetFile(assetMgr, "Sticker/105/Thumbnail", "sticker/thumbnail/","s_mylove_7.png");
            publishProgress(30);
            copyAssetFile(assetMgr, "Background/97", "background/", "icon.jpg");
            publishProgress(31);
            copyAssetFile(assetMgr, "Background/97/Original", "background/original/", "b_mylove_1.jpg");
            publishProgress(32);
            copyAssetFile(assetMgr, "Background/97/Original", "background/original/", "b_mylove_2.jpg");
            publishProgress(33);
            copyAssetFile(assetMgr, "Background/97/Original", "background/original/", "b_mylove_3.jpg");
            publishProgress(34);
            copyAssetFile(assetMgr, "Background/97/Original", "background/original/", "b_mylove_4.jpg");
            publishProgress(35);
            copyAssetFile(assetMgr, "Background/97/Original", "background/original/", "b_mylove_5.jpg");
            publishProgress(36);
            copyAssetFile(assetMgr, "Background/97/Thumbnail", "background/thumbnail/", "b_mylove_1.jpg");
            publishProgress(37);
            copyAssetFile(assetMgr, "Background/97/Thumbnail", "background/thumbnail/", "b_mylove_2.jpg");
            publishProgress(38);
            copyAssetFile(assetMgr, "Background/97/Thumbnail", "background/thumbnail/", "b_mylove_3.jpg");
            publishProgress(39);
            copyAssetFile(assetMgr, "Background/97/Thumbnail", "background/thumbnail/", "b_mylove_4.jpg");
            publishProgress(40);
            copyAssetFile(assetMgr, "Background/97/Thumbnail", "background/thumbnail/", "b_mylove_5.jpg");
            publishProgress(41);
            copyAssetFile(assetMgr, "Mask/98", "mask/", "icon.png");
            publishProgress(42);
            copyAssetFile(assetMgr, "Mask/98/Original", "mask/original/", "m_mylove_1.png");
            publishProgress(43);
            copyAssetFile(assetMgr, "Mask/98/Original", "mask/original/", "m_mylove_2.png");
            publishProgress(44);
            copyAssetFile(assetMgr, "Mask/98/Original", "mask/original/", "m_mylove_3.png");
            publishProgress(45);
            copyAssetFile(assetMgr, "Mask/98/Original", "mask/original/", "m_mylove_4.png");
            publishProgress(46);
            copyAssetFile(assetMgr, "Mask/98/Original", "mask/original/", "m_mylove_5.png");
            publishProgress(47);
            copyAssetFile(assetMgr, "Mask/98/Thumbnail", "mask/thumbnail/", "m_mylove_1.png");
            publishProgress(48);
            copyAssetFile(assetMgr, "Mask/98/Thumbnail", "mask/thumbnail/", "m_mylove_2.png");
            publishProgress(49);
            copyAssetFile(assetMgr, "Mask/98/Thumbnail", "mask/thumbnail/", "m_mylove_3.png");
            publishProgress(50);
            copyAssetFile(assetMgr, "Mask/98/Thumbnail", "mask/thumbnail/", "m_mylove_4.png");
            publishProgress(51);
            copyAssetFile(assetMgr, "Mask/98/Thumbnail", "mask/thumbnail/", "m_mylove_5.png");
            publishProgress(52);
            // Nothing is returned; onPostExecute uses only the task's completion as its signal.
            return null;
        }

        protected void onCopyProgress(Integer... progress)
        {
            // Only the first value is read; every publishProgress call here passes a single index.
            progressBar.setProgress(progress[0]);
        }

        protected void onCopyFinished(Void result)
        {
            // Hides the bar and moves on to the read-permission step; this runs only after every
            // copy attempt has finished.
            progressBar.setVisibility(View.INVISIBLE);
            checkReadPermission();
        }
    }

    private void shareApp()
    {
        // A plain-text send intent with a subject and a body made of the download string and the
        // store link, offered through a system chooser so the user picks the target app.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "\n" + getString(R.string.download_myapp);
        shareBody = shareBody + "\n\nhttps://cafebazaar.ir/app/ir.quaravik.ultraphototext/?l=fa\n\n";
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.my_app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // The position is read from the TabLayout rather than from tab; after a selection both
        // refer to the same tab.
        if (tabSelectionEnabled)
        {
            handleTabAction(tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
        // Reselection is handled too, so tapping the tab that is already selected runs its action
        // again, for example reopening the about dialog.
        if (tabSelectionEnabled)
        {
            handleTabAction(tabLayout.getSelectedTabPosition());
        }
    }

    private void checkReadPermission()
    {
        // Called once copying has finished; with the grant it opens the editor directly, otherwise
        // the answer comes back with request code 106.
        int hasReadPermission = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadPermission == PackageManager.PERMISSION_GRANTED)
        {
            navigateToEditor();
        }
        else
        {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 106);
        }
    }

    public void checkWritePermission()
    {
        // Entry point of the new-project flow; with the grant it starts copying at once, otherwise
        // the answer comes back with request code 105.
        int hasWritePermission = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission == PackageManager.PERMISSION_GRANTED)
        {
            startAssetCopy();
        }
        else
        {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
        }
    }

    public void handleTabAction(int position)
    {
        // Positions match the order in which onCreate added the tabs; any other value does
        // nothing.
        switch (position)
        {
            case 0:
                LanguageDialog setting = new LanguageDialog();
                // Both dialogs use the framework FragmentManager; the string is only the
                // fragment's tag.
                setting.show(getFragmentManager(), "SettingDialog");
                break;
            case 1:
                shareApp();
                break;
            case 2:
                AboutDialog about = new AboutDialog();
                about.show(getFragmentManager(), "AboutDialog");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // A denial asks for the same permission again, unless the user chose not to be asked
        // again; no branch moves on without the grant. Any other request code goes to the base
        // class.
        switch (requestCode)
        {
            case 105:
                // The live permission state is read instead of grantResults, so an empty result
                // from an interrupted request is treated like a denial.
                int hasWritePermission = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWritePermission == PackageManager.PERMISSION_GRANTED)
                {
                    startAssetCopy();
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    // Going back through checkWritePermission re-checks first, so a grant made in
                    // the meantime starts the copy instead of asking again.
                    checkWritePermission();
                }
                break;
            case 106:
                int hasReadPermission = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasReadPermission == PackageManager.PERMISSION_GRANTED)
                {
                    navigateToEditor();
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    // checkReadPermission likewise re-checks before asking, and opens the editor
                    // on a grant.
                    checkReadPermission();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void navigateToEditor()
    {
        // Both callers run on the main thread, so this Handler is bound to it and the Runnable
        // runs there after 1000 ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(SplashActivity.this, EditBaseActivity.class);
                startActivity(intent);
                // The transition override must follow startActivity to apply to this switch.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                // Finishing removes the splash from the back stack, so Back from the editor does
                // not return here; it also triggers onDestroy, which unbinds the update service.
                SplashActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Asks the bound update service for this package's version code. A result above the installed
     * version code (-1 when the store has none) shows the update dialog. An exception from the
     * remote call is printed and the dialog is skipped.
     */
    class UpdateServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Wraps the raw binder in the generated proxy; calls through it are remote calls into
            // the service's process.
            updateService = UpdateCheckService.Stub.asInterface(service);
            try
            {
                // Asks for this app's package by name; an equal or lower result than the installed
                // versionCode shows nothing.
                long resultCode = updateService.getVersionCode("ir.quaravik.ultraphototext");
                // getPackageInfo can throw NameNotFoundException, which the same catch handles as
                // it does a failed remote call.
                if (resultCode > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
                {
                    showUpdateDialog();
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            // Logged whether or not the version check succeeded.
            Log.e("UpdateCheck", "onServiceConnected(): Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Cleared when the service process goes away, so updateService is only non-null while
            // connected.
            updateService = null;
            Log.e("UpdateCheck", "onServiceDisconnected(): Disconnected");
        }
    }

    /**
     * Shows a new UpdateDialog each time it is called, under the tag UpdateDialog.
     */
    public void showUpdateDialog()
    {
        FragmentManager mfFragmentManager = getFragmentManager();
        UpdateDialog newUpdateDialog = new UpdateDialog();
        newUpdateDialog.show(mfFragmentManager, "UpdateDialog");
    }

    private void bindUpdateService()
    {
        Log.i("UpdateCheck", "initService()");
        updateConnection = new UpdateServiceConnection();
        // The action names the service and setPackage points the bind at the store app only; newer
        // platform releases reject bindService with a fully implicit intent.
        Intent i = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        i.setPackage("com.farsitel.bazaar");
        // BIND_AUTO_CREATE starts the service if needed. ret is false when no matching service is
        // found, for example when the store app is absent, and then no connection callback
        // follows.
        boolean ret = bindService(i, updateConnection, Context.BIND_AUTO_CREATE);
        Log.e("UpdateCheck", "initService() bound value: " + ret);
    }

    private void unbindUpdateService()
    {
        // Uses the connection created in bindUpdateService, and the field is nulled afterwards so
        // the released connection is not reused.
        unbindService(updateConnection);
        updateConnection = null;
        Log.d("UpdateCheck", "releaseService(): unbound.");
    }

}
