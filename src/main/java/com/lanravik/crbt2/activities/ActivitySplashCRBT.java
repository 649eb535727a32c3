/*
 * Onboarding screen opened by the alarm: a pager with three slides followed by a profile page, and
 * one action button whose meaning follows the selected page. On create it checks permissions,
 * unless the user deactivated before. Once every permission in Constants.PERMISSIONS is granted,
 * initCRBT marks the user active, flags the profile for update, schedules the failed-requests
 * alarm and claims the root folder. Confirming deactivation sends AlarmRecieverSetActivation
 * through an alarm and closes the screen. fragmentProfile is shared between the adapter and the GO
 * action.
 */
package com.lanravik.crbt2.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.BaseActivity;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverSetActivation;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverUpdateAll;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.fragments.FragmentProfile;
import com.lanravik.crbt2.fragments.FragmentSimpleSplashSlide;
import com.lanravik.crbt2.models.SplashPage;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;
import com.rd.PageIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class ActivitySplashCRBT extends BaseActivity {

    /**
     * 2 * 60 * 1000 = 120000 ms before the first failed-request check.
     */
    private static final int SEND_PROFILE_INTERVAL = 2 * 60 * 1000;    //2min
    AlarmManager alarmManager;
    private static final int ACTION_OK = 1;
    private static final int ACTION_SIGN_IN = 2;
    private static final int ACTION_GO = 3;
    /**
     * ViewPager does not fire onPageSelected for the initial page, so this default must match page
     * 0.
     */
    private int action = ACTION_OK;
    /**
     * Matched in onRequestPermissionsResult to tell this request apart.
     */
    private static final int ALL_PERMISSIONS_RC = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crbt_splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Utils.overrideFonts(this, findViewById(android.R.id.content), Typefaces.get(this, "iransans"));

        // Options must be loaded before isUserDeactivatedBefore reads them.
        AppOptions.init(this);
        TextLog.log("Start Splash Activity");

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // initViews uses the fields findViews fills, so the order matters.
        findViews();
        initViews();

        // A user who deactivated earlier still sees the slides but gets no permission request from
        // here.
        if (!AppOptions.isUserDeactivatedBefore())
            checkPermissions();
        else
            TextLog.log("User Deactivated Before");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode == ALL_PERMISSIONS_RC) {
            if (isAllPermissionsGranted())
                initCRBT();
            else {
                // Any denied permission opens the warning, whose OK asks again.
                showPermissionWarningDialog();
            }
        }
    }

    /**
     * Either sets up at once or asks the system, and the answer then comes back through
     * onRequestPermissionsResult. This can run several times, for example from SIGN_IN and again
     * from GO.
     */
    private void checkPermissions() {
        if (isAllPermissionsGranted()) {
            initCRBT();
        } else {
            grantPermissions();
        }
    }

    /**
     * Safe to repeat: the alarm is guarded by FLAG_NO_CREATE, and the folder is created only while
     * no marker exists.
     */
    private void initCRBT() {

        AppOptions.init(this);
        AppOptions.setUserActive(true);

        AppOptions.setNeedUpdateProfile(true);

        setAlarmCheckFailedRequests();
        createPackageFolder();
    }

    /**
     * Keeps any existing marker, including one of an uninstalled app; it does not check ownership
     * the way CRBT.getCrbtStatus does.
     */
    private void createPackageFolder() {

        File rootDirectory = new File(Constants.ROOT_FILE_DIRECTORY);

        if (rootDirectory.exists()) {

            File[] files = rootDirectory.listFiles();
            for (File file : files) {
                if (file.isDirectory() && file.getName().startsWith("CRBT.")) {
                    String otherCrbtPackageName = file.getName().substring("CRBT.".length());

                    //another crbt uses this folder no action needed
                    return;
                }
            }
        }
        //else make folder for this crbt
        new File(Constants.ROOT_FILE_DIRECTORY + "/CRBT." + getPackageName()).mkdirs();
    }

    private void grantPermissions() {
        ActivityCompat.requestPermissions(
                this, Constants.PERMISSIONS, ALL_PERMISSIONS_RC);
    }

    private boolean isAllPermissionsGranted() {
        for (String permission : Constants.PERMISSIONS) {
            // Only PERMISSION_DENIED counts as missing.
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    LinearLayout btnAction;
    LinearLayout btnDeactive;
    TextView textviewAction;
    ImageView imageviewActionButtonDrawable;
    ImageView imageviewClose;

    ViewPager viewpager;
    PageIndicatorView indicatorView;

    private void findViews() {
        textviewAction = (TextView) findViewById(R.id.txtview_splash_action);
        imageviewActionButtonDrawable = (ImageView) findViewById(R.id.imgview_splash_action_button_drawable);
        imageviewClose = (ImageView) findViewById(R.id.imgview_splash_close);

        viewpager = (ViewPager) findViewById(R.id.viewpager_splash);
        indicatorView = (PageIndicatorView) findViewById(R.id.indicator_splash);

        btnAction = (LinearLayout) findViewById(R.id.btn_splash_action);
        btnDeactive = (LinearLayout) findViewById(R.id.btn_splash_deactive);
    }

    /**
     * Filled before the adapter is built, since getCount and onPageSelected depend on its size.
     */
    ArrayList<SplashPage> splashPages;

    private void initViews() {

        setupSplashPages();
        setupViewPagerAnimation();

        viewpager.setAdapter(new AdapterSplashViewPager(
                getSupportFragmentManager()
        ));
        indicatorView.setViewPager(viewpager);

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (action == ACTION_OK) {
                    // OK moves to the next slide.
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
                } else if (action == ACTION_SIGN_IN) {
                    // SIGN_IN moves to the profile page and starts the permission request.
                    viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
                    checkPermissions();

                } else if (action == ACTION_GO) {
                    // The profile is saved before finish(), while the fragment is still attached.
                    // While permissions are missing the screen stays, for their request and warning.
                    fragmentProfile.saveProfileToDb();
                    Toast.makeText(ActivitySplashCRBT.this, R.string.crbt_enable_crbt_message
                            , Toast.LENGTH_SHORT).show();
                    checkPermissions();
                    // If permissions were already granted, checkPermissions has just run initCRBT
                    // synchronously, so closing happens only after setup.
                    if (isAllPermissionsGranted())
                        finish();
                }
            }
        });

        btnDeactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisableDialog();
            }
        });

        imageviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stores the inactive state first, so the broadcast fired next sees it.
     */
    private void deactivateUser() {
        AppOptions.setUserActive(false);

        Intent intentDeactiveUser = new Intent(ActivitySplashCRBT.this,
                AlarmRecieverSetActivation.class);

        // Request code 0 with flags 0 reuses a matching PendingIntent if one exists.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(ActivitySplashCRBT.this, 0,
                        intentDeactiveUser, 0);

        // Fires 10 ms from now, so the broadcast goes out almost at once.
        AppOptions.setAlarm(alarmManager, System.currentTimeMillis()+10, pendingIntent);

        Toast.makeText(this, R.string.crbt_disable_crbt_message,
                Toast.LENGTH_SHORT).show();

        TextLog.log("Set " + AlarmRecieverSetActivation.class.getSimpleName() + " at " +
                Utils.getDateString(10L) + " Activation = " + AppOptions.isUserActive());

        finish();
    }

    private void showPermissionWarningDialog() {

        new AlertDialog.Builder(this)
                .setMessage(R.string.crbt_all_permissions_needed)
                .setTitle(R.string.crbt_app_name)
                .setNegativeButton(R.string.crbt_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses: permissions stay missing and initCRBT does not run.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.crbt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermissions();
                    }
                })
                .show();
    }

    private void showDisableDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.crbt_confirm_disable_message)
                .setTitle(R.string.crbt)
                .setNegativeButton(R.string.crbt_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.crbt_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing yes deactivates the user and closes the screen.
                        deactivateUser();
                    }
                }).show();
    }

    /**
     * The profile page on screen: created in the adapter constructor, or the one the pager kept
     * across a rotation or restore (see instantiateItem). The GO action saves through it.
     */
    FragmentProfile fragmentProfile;

    private void setupViewPagerAnimation() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //page scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // One full turn per page: halfway between pages the icon sits at 360 * 0.5 = 180
                // degrees.
                imageviewActionButtonDrawable.setRotation(360.0F * positionOffset);
            }

            //page selected
            @Override
            public void onPageSelected(int position) {
                // With three slides, positions 0 and 1 give OK, position 2 gives SIGN_IN, and
                // position 3, the profile page, gives GO and shows the deactivate button.
                if (position < splashPages.size() - 1) {
                    btnDeactive.setVisibility(View.GONE);
                    textviewAction.setText(R.string.crbt_ok);
                    action = ACTION_OK;
                } else if (position == splashPages.size() - 1) {
                    btnDeactive.setVisibility(View.GONE);
                    textviewAction.setText(R.string.crbt_sign_in);
                    action = ACTION_SIGN_IN;
                } else {

                    btnDeactive.setVisibility(View.VISIBLE);
                    textviewAction.setText(R.string.crbt_lets_go);
                    action = ACTION_GO;

                }
            }

            //page scroll state changed
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The last slide's hint mentions sign-in, which matches the SIGN_IN action set for that
     * position.
     */
    private void setupSplashPages() {
        splashPages = new ArrayList<>();

        splashPages.add(new SplashPage(R.drawable.crbt_splash_slide_1, R.string.crbt, R.string.crbt_page1
                , R.string.crbt_click_next));

        splashPages.add(new SplashPage(R.drawable.crbt_splash_slide_2, R.string.crbt, R.string.crbt_page2
                , R.string.crbt_click_next));

        splashPages.add(new SplashPage(R.drawable.crbt_splash_slide_3, R.string.crbt, R.string.crbt_page3
                , R.string.crbt_click_sign_in));

    }

    /**
     * Inner class, so it can assign the activity's fragmentProfile field.
     */
    public class AdapterSplashViewPager extends FragmentPagerAdapter {
        public AdapterSplashViewPager(FragmentManager fm) {
            super(fm);

            // A new fragment for each adapter; after a restore, instantiateItem replaces it with
            // the one the pager kept.
            fragmentProfile = new FragmentProfile();
        }

        @Override
        public int getCount() {
            // One extra page for the profile after the slides.
            return splashPages.size() + 1;
        }

        @Override
        public Fragment getItem(int position) {
            return position < splashPages.size() ?
                    FragmentSimpleSplashSlide.newInstance(splashPages.get(position)) : fragmentProfile;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A restored pager gives back its own fragment and never calls getItem for it.
            Object item = super.instantiateItem(container, position);
            // The profile page sits right after the last slide, at index splashPages.size().
            if (position == splashPages.size())
                fragmentProfile = (FragmentProfile) item;
            return item;
        }
    }

    /**
     * Schedules a broadcast to AlarmRecieverUpdateAll, asking it to retry only failed requests.
     */
    private void setAlarmCheckFailedRequests() {

        Intent intentRecieverUpdateAll = new Intent(this, AlarmRecieverUpdateAll.class);
        intentRecieverUpdateAll.putExtra("justFailedRequests", true);
        // 4 * 60 * 60 * 1000 = 14400000 ms, passed to the receiver as an extra.
        intentRecieverUpdateAll.putExtra("repeatInterval", 14400000L);    //4h

        // Request code 2 with FLAG_NO_CREATE only checks for an existing PendingIntent. Extras are
        // not part of PendingIntent matching, so one pending with other extras still counts as
        // set.
        boolean isFailedRequestAlarmSet = (PendingIntent.getBroadcast(this, 2,
                intentRecieverUpdateAll, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT) != null);

        if (!isFailedRequestAlarmSet) {
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(this, 2, intentRecieverUpdateAll,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // The first run is SEND_PROFILE_INTERVAL, 2 minutes, from now.
            AppOptions.setAlarm(alarmManager, SEND_PROFILE_INTERVAL + System.currentTimeMillis(),
                    pendingIntent);

            TextLog.log("Check Failed Requests Alarm Reciever Set For Every "
                    + Utils.getOffsetToText(14400000L) + " From "
                    + Utils.getDateString(SEND_PROFILE_INTERVAL));
        }
    }
}
