/*
 * Shows one locally stored ad as an image, streams that ad's video on request, and adds score to
 * the user's profile for watching and for clicking through. onCreate finds the views, sets up the
 * toolbar, loads the ad by the ID passed in the intent, and then wires the listeners. Tapping the
 * play bar runs getVideoAd: it starts the expand animation and fetches a link over REST, and
 * startPlayingVideoAd then plays that link. An error, a failed fetch or the end of the video runs
 * the collapse animation, which brings the ad image back and sets up the next fetch. The shared
 * mHandler runs updateTimeTask, which copies the playback position onto the seek bar, and
 * onDestroy stops it and cancels any pending request.
 */
package com.lanravik.crbt2.activities;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.BaseActivity;
import com.lanravik.crbt2.BaseFragment;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.adapters.AdapterNavigationView;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverSetActivation;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.dbModels.TblCharity;
import com.lanravik.crbt2.dialogs.DialogAboutUs;
import com.lanravik.crbt2.dialogs.DialogContactUs;
import com.lanravik.crbt2.fragments.FragmentWinnersList;
import com.lanravik.crbt2.models.LinkTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.ConnectionDetect;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * تبلیغات
 */
public class ActivityAdViewerCRBT extends BaseActivity {

    /**
     * Read from the intent extra "adID" with a default of 0, and used only to look up the ad
     * record.
     */
    private int adID;
    /**
     * Loaded in initData. initViews, getVideoAd and the click handlers all dereference it, so it
     * must be non-null before initViews runs.
     */
    private TblAd ad;
    /**
     * Limits the click counter and click score to the first tap on the ad image for each instance
     * of this activity. The browser still opens on every tap.
     */
    private boolean clicked = false;
    /**
     * Holds the latest link request so onDestroy can cancel it. Each getVideoAd call overwrites
     * it, so only the most recent request is reachable here.
     */
    private Call<ResponseTo<LinkTo>> callGetVideoLink;
    /**
     * Reposts itself every 100 ms on mHandler and copies the VideoView position in milliseconds to
     * the seek bar. Its max is the duration in milliseconds, so both values use the same units.
     * The loop continues until removeCallbacks is called.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            seekbarVideo.setProgress(videoviewAd.getCurrentPosition());
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * Empty until the first successful fetch. It then holds the last fetched link, which
     * showVideoFullScreen passes to an external player.
     */
    String videoUrl = "";
    RestManager restManager;
    /**
     * Created with no arguments in onCreate, so it posts to the main thread's looper and the task
     * can touch views directly.
     */
    Handler mHandler;
    CoordinatorLayout coordinatorLayout;
    ImageView imageviewToggleDrawer;
    ImageView imageviewClose;
    TextView textviewScore;
    TextView textviewDisable;
    VideoView videoviewAd;
    ImageView imageviewFullScreen;
    Toolbar toolbar;
    FloatingActionButton fabPlay;
    LinearLayout layoutContent;
    LinearLayout layoutAdContainer;
    LinearLayout layoutBottomSheet;
    LinearLayout layoutBottomSheetPeek;
    BottomSheetBehavior<LinearLayout> behaviorBottomSheet;
    ImageView imageviewBottomSheetSwitch;
    DrawerLayout drawerLayout;
    ImageView imageviewCharity1;
    ImageView imageviewCharity2;
    ImageView imageviewCharity3;
    ImageView imageviewCharity4;
    ImageView imageviewCharity5;
    ImageView imageviewCharity6;
    ImageView imageviewCharity7;
    RecyclerView recyclerviewNavigationView;
    SeekBar seekbarVideo;
    ProgressBar progressbarVideoLoading;
    RelativeLayout layoutPlayBar;
    ImageView imageviewAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters: fonts are overridden after setContentView so the view
        // tree exists, and AppOptions.init precedes initData and initViews because both read the
        // ad, profile and charities from AppOptions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crbt_ad_viewer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        restManager = new RestManager(this);
        mHandler = new Handler();

        Typeface iransansTypeface = Typefaces.get(this, "iransans");
        Utils.overrideFonts(this, findViewById(android.R.id.content), iransansTypeface);

        AppOptions.init(this);
        // findViews must come first, because every later step dereferences the view fields it
        // fills.
        findViews();
        initToolbar();
        // initData must run before initViews, since initViews loads the ad image from
        // ad.getImagePath().
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit call onFailure with a cancelled call, and that case is skipped
        // there, so no toast or animation runs against a destroyed activity.
        if (callGetVideoLink != null)
            callGetVideoLink.cancel();
        // Without this, updateTimeTask would keep reposting itself after the activity is gone and
        // keep a reference to it.
        mHandler.removeCallbacks(updateTimeTask);
    }

    /**
     * پیدا کردن ویوها
     */
    private void findViews() {
        // Each cast must match the widget type in activity_crbt_ad_viewer, or the cast throws
        // ClassCastException at startup.
        imageviewBottomSheetSwitch = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_switch);
        imageviewCharity1 = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_charity1);
        imageviewCharity2 = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_charity2);
        imageviewCharity3 = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_charity3);
        imageviewCharity4 = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_charity4);
        imageviewCharity5 = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_charity5);
        imageviewCharity6 = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_charity6);
        imageviewCharity7 = (ImageView) findViewById(R.id.imgview_ad_viewer_bts_charity7);
        imageviewAd = (ImageView) findViewById(R.id.imgview_ad_viewer_image_ad);
        imageviewToggleDrawer = (ImageView) findViewById(R.id.imgview_ad_viewer_toggle_drawer);
        imageviewClose = (ImageView) findViewById(R.id.imgview_ad_viewer_close);
        imageviewFullScreen = (ImageView) findViewById(R.id.imgview_ad_viewer_fullscreen);
        textviewScore = (TextView) findViewById(R.id.txtview_ad_viewer_score);
        textviewDisable = (TextView) findViewById(R.id.txtview_ad_viewer_disable);
        videoviewAd = (VideoView) findViewById(R.id.videoview_ad_viewer_video_ad);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fabPlay = (FloatingActionButton) findViewById(R.id.fab_ad_viewer_play);
        seekbarVideo = (SeekBar) findViewById(R.id.seekbar_ad_viewer_video);
        progressbarVideoLoading = (ProgressBar) findViewById(R.id.prgbar_ad_viewer_video_loading);
        layoutAdContainer = (LinearLayout) findViewById(R.id.layout_ad_viewer_ad_container);
        layoutBottomSheet = (LinearLayout) findViewById(R.id.layout_ad_viewer_bts);
        layoutBottomSheetPeek = (LinearLayout) findViewById(R.id.layout_ad_viewer_bts_peek);
        layoutContent = (LinearLayout) findViewById(R.id.layout_ad_viewer_content);
        layoutPlayBar = (RelativeLayout) findViewById(R.id.layout_ad_viewer_ad_play_bar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        recyclerviewNavigationView = (RecyclerView) findViewById(R.id.recyclerview_activity_ad_viewer_navigation_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_ad_viewer);
    }

    /**
     * گرفتن ویدیو تبلیغ
     */
    private void getVideoAd() {
        // When the device is offline, only the error toast appears: no animation starts and no
        // request is sent.
        if (ConnectionDetect.isConnected(this)) {
            progressbarVideoLoading.setVisibility(View.VISIBLE);
            // The expand animation starts before the request, so the loading spinner and the
            // growing seek bar show while the network call is in flight.
            startExpandPlayBarAnimation();
            callGetVideoLink = restManager.getVideoLink(ad.getAdID());
            callGetVideoLink.enqueue(new Callback<ResponseTo<LinkTo>>() {
                @Override
                public void onResponse(Call<ResponseTo<LinkTo>> call, Response<ResponseTo<LinkTo>> response) {
                    // The link is used only when both the HTTP status and the body's own flag
                    // report success. Otherwise the bar collapses as after a failure.
                    if (response.isSuccessful() && response.body().isSuccessful()) {
                        // Kept so the full-screen button can hand the same link to an external
                        // player.
                        videoUrl = response.body().getData().getUrl();
                        startPlayingVideoAd(response.body().getData().getUrl());
                        // The video score is granted as soon as a link arrives, before the video
                        // is prepared. Every successful fetch, including one after a collapse,
                        // grants it again.
                        increaseScore(AppOptions.getVideoScore());
                    } else {
                        // The collapse restores the ad image and sets the play bar and FAB back to
                        // fetching, so the user can retry.
                        startCollapsePlayBarAnimation();
                        Toast.makeText(ActivityAdViewerCRBT.this, R.string.crbt_internet_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseTo<LinkTo>> call, Throwable t) {
                    // onDestroy's cancel lands here; the check keeps that case silent.
                    if (!call.isCanceled()) {
                        startCollapsePlayBarAnimation();
                        Toast.makeText(ActivityAdViewerCRBT.this, R.string.crbt_internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else
            Toast.makeText(this, R.string.crbt_internet_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * پرش به فرگمنت جوایز
     */
    private void goToAwardsFragment() {
        // The winners list replaces the main content and is pushed on the back stack.
        replaceFragment(new FragmentWinnersList());
    }

    /**
     * افزایش امتیاز
     *
     * @param amount میزان
     */
    private void increaseScore(int amount) {
        // The amount is stored through AppOptions, and the text is then reread from the profile,
        // so it shows the stored total rather than a sum kept locally.
        AppOptions.increaseScore(amount);
        textviewScore.setText("" + AppOptions.getProfile().getScore());
    }

    /**
     * فشردن خاموش کردن
     */
    private void deactivateUser() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The flag is cleared before the alarm is set, so the log line below records false.
        AppOptions.setUserActive(false);
        Intent intentBroadcast = new Intent(this, AlarmRecieverSetActivation.class);
        // Request code 0 and flags 0 return any matching existing PendingIntent, and
        // AlarmManager.set with an equal PendingIntent replaces its earlier alarm instead of
        // adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentBroadcast, 0);
        // The broadcast to AlarmRecieverSetActivation is due 10 ms from now, so it fires almost at
        // once, waking the device if needed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10, pendingIntent);
        Toast.makeText(ActivityAdViewerCRBT.this, R.string.crbt_disable_crbt_message, Toast.LENGTH_SHORT).show();
        TextLog.log("Set " + AlarmRecieverSetActivation.class.getSimpleName() + " at " + Utils.getDateString(10) + " Activation = " + AppOptions.isUserActive());
        // The activity closes straight after scheduling the broadcast.
        finish();
    }

    /**
     * گرفتن داده ها
     */
    private void initData() {
        // With no "adID" extra, 0 is used, and AppOptions.getAd decides what that yields.
        adID = getIntent().getIntExtra("adID", 0);
        ad = AppOptions.getAd(adID);
    }

    /**
     * پیشتنظیم کردن نوار ابزار
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        // An empty title keeps the action bar from showing the activity label over the custom
        // toolbar views.
        setTitle("");

        imageviewToggleDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is anchored to the right edge, so one button both opens and closes it
                // depending on its current state.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * پیشتنظیم کردن ویوها
     */
    private void initViews() {
        // Builds the charity slots and peek sizing, and then the drawer menu, before any score is
        // shown.
        setupBottomSheetDialog();
        setupNavigationView();
        textviewScore.setText("" + AppOptions.getProfile().getScore());

        // This listener is the first entry point to the video. The expand animation clears it so
        // taps during loading or playback start no second request, and the end of the collapse
        // installs it again.
        layoutPlayBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVideoAd();
            }
        });

        // The image comes from a local file path stored with the ad, not from the network.
        imageviewAd.setImageURI(Uri.fromFile(new File(ad.getImagePath())));
        imageviewBottomSheetSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBottomSheetState();
            }
        });
        imageviewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser(ad.getUrl());
                // The first tap counts the click and adds the click score; later taps only open
                // the URL again.
                if (!clicked) {
                    clicked = true;
                    AppOptions.increamentAdClick(ad);
                    increaseScore(AppOptions.getClickScore());
                }
            }
        });
        // Disabling always goes through the confirmation dialog; deactivateUser is reached only
        // from its positive button.
        textviewDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisableDialog();
            }
        });
        imageviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Seeking stays off until onPrepared knows the duration and enables it.
        seekbarVideo.setEnabled(false);
        imageviewFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoFullScreen();
            }
        });
    }

    /**
     * دعوت از دوستان
     */
    private void inviteFriends() {
        // The app URL is lowercased, and it and the user ID fill the two format arguments of the
        // invite string resource.
        String firstAppURL = AppOptions.getAppUrl().toLowerCase();
        String userID = AppOptions.getProfile().getUserid();
        String shareMessage = String.format(getString(R.string.crbt_invite_friend_message_text), firstAppURL, userID);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sendIntent.setType("text/plain");
        // When no installed app handles ACTION_SEND with text/plain, nothing happens, so
        // startActivity cannot throw ActivityNotFoundException here.
        if (sendIntent.resolveActivity(getPackageManager()) != null)
            startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * باز شدن نرم افزار فرورگر دستگاه
     *
     * @param url لینک مورد نظر
     */
    private void openBrowser(String url) {
        // Serves both the ad link and the charity links; the URL is parsed as given.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * متوقف شدن پخش ویدیو
     */
    private void pauseVideo() {
        // The FAB's icon and listener are swapped together on every pause and play, so a tap
        // always does the opposite of the current state.
        videoviewAd.pause();
        fabPlay.setImageResource(R.drawable.crbt_ic_play_arrow_black_24dp);
        fabPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
    }

    /**
     * ادامه پخش ویدیو
     */
    private void playVideo() {
        // Playback goes on from where it was paused; the FAB swaps back so the next tap pauses again.
        videoviewAd.start();
        // Paired with pauseVideo; each call replaces the single FAB listener rather than adding
        // one.
        fabPlay.setImageResource(R.drawable.crbt_ic_pause_black_24dp);
        fabPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseVideo();
            }
        });
    }

    /**
     * جایگزین کردن فرگمنت جاری
     *
     * @param fragment فرگمنت مورد نظر برای نمایش
     */
    private void replaceFragment(final BaseFragment fragment) {
        // Adding to the back stack lets the back button remove the fragment and show the earlier
        // content of layout_ad_viewer_content.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.layout_ad_viewer_content, fragment)
                .commit();
    }

    /**
     * تنظیم کردن دیالوگ پایین صفحه
     */
    private void setupBottomSheetDialog() {
        // The first two slots read indices 1 and 0 with no guard, so the list must hold at least
        // two entries or get throws IndexOutOfBoundsException. Slots three to seven are guarded.
        final List<TblCharity> charities = AppOptions.getCharities();
        behaviorBottomSheet = BottomSheetBehavior.from(layoutBottomSheet);
        // The peek height is not known until the peek layout is measured, so this listener waits
        // for the first layout pass.
        layoutBottomSheetPeek.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes the sizing run once, even though setting the
                // margin below causes another layout.
                layoutBottomSheetPeek.removeOnLayoutChangeListener(this);
                behaviorBottomSheet.setPeekHeight(layoutBottomSheetPeek.getHeight());
                ((CoordinatorLayout.LayoutParams) layoutAdContainer.getLayoutParams()).bottomMargin = layoutBottomSheetPeek.getHeight();
            }
        });
        behaviorBottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The offset runs from 0 when collapsed to 1 when expanded, so the switch icon
                // turns 0° to 180°; half open, at 0.5, it sits at 90°.
                imageviewBottomSheetSwitch.setRotation(slideOffset * 180);
            }
        });
        // The first slot shows the list's second entry and the second slot its first.
        imageviewCharity1.setImageBitmap(BitmapFactory.decodeFile(charities.get(1).getImagePath()));
        imageviewCharity1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser(charities.get(1).getUrl());
            }
        });
        imageviewCharity2.setImageBitmap(BitmapFactory.decodeFile(charities.get(0).getImagePath()));
        imageviewCharity2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser(charities.get(0).getUrl());
            }
        });
        // get(2) throws when the list has fewer than three entries, and the catch hides the slot.
        // Any other failure in this block hides it too. With five charities, for example, slots
        // three to five are filled and slots six and seven are gone.
        try {
            imageviewCharity3.setImageBitmap(BitmapFactory.decodeFile(charities.get(2).getImagePath()));
            imageviewCharity3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(charities.get(2).getUrl());
                }
            });
        } catch (Exception error) {
            imageviewCharity3.setVisibility(View.GONE);
        }
        try {
            imageviewCharity4.setImageBitmap(BitmapFactory.decodeFile(charities.get(3).getImagePath()));
            imageviewCharity4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(charities.get(3).getUrl());
                }
            });
        } catch (Exception error) {
            imageviewCharity4.setVisibility(View.GONE);
        }
        try {
            imageviewCharity5.setImageBitmap(BitmapFactory.decodeFile(charities.get(4).getImagePath()));
            imageviewCharity5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(charities.get(4).getUrl());
                }
            });
        } catch (Exception error) {
            imageviewCharity5.setVisibility(View.GONE);
        }
        try {
            imageviewCharity6.setImageBitmap(BitmapFactory.decodeFile(charities.get(5).getImagePath()));
            imageviewCharity6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(charities.get(5).getUrl());
                }
            });
        } catch (Exception error) {
            imageviewCharity6.setVisibility(View.GONE);
        }
        // Index 6 is the last slot, so at most seven charities appear and any further entries are
        // ignored.
        try {
            imageviewCharity7.setImageBitmap(BitmapFactory.decodeFile(charities.get(6).getImagePath()));
            imageviewCharity7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(charities.get(6).getUrl());
                }
            });
        } catch (Exception error) {
            imageviewCharity7.setVisibility(View.GONE);
        }
    }

    /**
     * تنظیم کردن نوار ناوبری
     */
    private void setupNavigationView() {
        AdapterNavigationView adapter = new AdapterNavigationView(this);
        // The adapter builds its items from this menu resource; the listener below receives each
        // tapped item.
        adapter.setMenu(R.menu.navigation_crbt_drawer_menu);
        adapter.setOnMenuItemClickListener(new AdapterNavigationView.OnMenuItemClickListener() {
            @Override
            public void onClick(MenuItem menuItem) {
                // The drawer closes before the action runs. IDs are checked one by one, and an
                // item matching none of them only closes the drawer.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                if (menuItem.getItemId() == R.id.nav_item_awards)
                    goToAwardsFragment();
                if (menuItem.getItemId() == R.id.nav_item_profile) {
                    // The profile opens as a new activity on top, so this one stays on the stack.
                    Intent profileIntent = new Intent(ActivityAdViewerCRBT.this, ActivityProfileCRBT.class);
                    startActivity(profileIntent);
                }
                if (menuItem.getItemId() == R.id.nav_item_about_us)
                    showAboutUsDialog();
                if (menuItem.getItemId() == R.id.nav_item_contact_us)
                    showContactUsDialog();
                if (menuItem.getItemId() == R.id.nav_item_disable_crbt)
                    showDisableDialog();
                if (menuItem.getItemId() == R.id.nav_item_invite_friends)
                    inviteFriends();
            }
        });
        recyclerviewNavigationView.setAdapter(adapter);
        recyclerviewNavigationView.setLayoutManager(new LinearLayoutManager(this));
        // Forces the list to draw the menu items that were loaded before the adapter was attached.
        adapter.notifyDataSetChanged();
    }

    private void showAboutUsDialog() {
        new DialogAboutUs().show(getSupportFragmentManager(), "");
    }

    private void showContactUsDialog() {
        new DialogContactUs().show(getSupportFragmentManager(), "");
    }

    /**
     * نمایش دیالوگ خاموش کردن اشتراک
     */
    private void showDisableDialog() {
        // Both buttons dismiss the dialog; only the positive one goes on to deactivateUser.
        new AlertDialog.Builder(ActivityAdViewerCRBT.this)
                .setMessage(R.string.crbt_confirm_disable_message)
                .setTitle(R.string.crbt)
                .setNegativeButton(R.string.crbt_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(R.string.crbt_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deactivateUser();
                    }
                })
                .show();
    }

    /**
     * پخش ویدیو به صورت تمام صفحه
     */
    private void showVideoFullScreen() {
        // The in-app player is paused first so the ad does not keep playing behind the external
        // one.
        pauseVideo();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(videoUrl);
        intent.setDataAndType(data, "video/*");
        startActivity(intent);
    }

    /**
     * شروع انیمیشن جمع شدن نوار پخش
     */
    private void startCollapsePlayBarAnimation() {
        // This reverses the expand animation: alpha runs 0 to 1 to fade the ad image and the play
        // bar's child at index 2 back in, while the seek bar shrinks from its current width to 0.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 0, 1),
                PropertyValuesHolder.ofInt("width", seekbarVideo.getWidth(), 0));
        // 500 ms with a decelerating curve, matching the expand animation.
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The width is written into the layout params on each frame, and requestLayout is
                // needed for the new width to take effect.
                seekbarVideo.getLayoutParams().width = (int) valueAnimator.getAnimatedValue("width");
                seekbarVideo.requestLayout();
                layoutPlayBar.getChildAt(2).setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
                imageviewAd.setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The image is made visible at the start so the fade-in can be seen, and the
                // full-screen button is hidden.
                imageviewAd.setVisibility(View.VISIBLE);
                imageviewFullScreen.setVisibility(View.GONE);
                // The FAB goes back to a play icon that fetches a new link, since the video is
                // cleared below.
                fabPlay.setImageResource(R.drawable.crbt_ic_play_arrow_black_24dp);
                fabPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getVideoAd();
                    }
                });
                // Clearing the URI drops the current video, so the next play must fetch a link
                // again.
                videoviewAd.setVideoURI(null);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the spinner is set visible and the play bar tap is installed again,
                // so one tap starts a new fetch.
                progressbarVideoLoading.setVisibility(View.VISIBLE);
                layoutPlayBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getVideoAd();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * شروع انیمیشن باز شدن نوار پخش
     */
    private void startExpandPlayBarAnimation() {
        // The target width is the bar width minus twice the narrower of children 1 and 2. For
        // example, a 600 px bar with children of 80 and 64 px gives 600 − 128 = 472. The bar must
        // already be laid out, or every width reads as 0.
        int finalWidth = layoutPlayBar.getWidth() - (Math.min(layoutPlayBar.getChildAt(1).getWidth(), layoutPlayBar.getChildAt(2).getWidth()) * 2);
        // Alpha runs 1 to 0 to fade the ad image and the play bar's child at index 2 out, while
        // the seek bar grows from 0 to finalWidth.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 1, 0),
                PropertyValuesHolder.ofInt("width", 0, finalWidth));
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                seekbarVideo.getLayoutParams().width = (int) valueAnimator.getAnimatedValue("width");
                seekbarVideo.requestLayout();
                layoutPlayBar.getChildAt(2).setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
                imageviewAd.setAlpha((float) valueAnimator.getAnimatedValue("alpha"));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Clearing the bar listener stops repeated taps from sending more requests until
                // the collapse installs it again.
                layoutPlayBar.setOnClickListener(null);
                // The bar starts at 0 so a new video does not show the previous one's position.
                seekbarVideo.setProgress(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE rather than only transparent, so the hidden image no longer takes layout
                // space once playback shows.
                imageviewAd.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * شروع پخش ویدیو تبلیغ
     *
     * @param videoURL لینک پخش ویدیو
     */
    private void startPlayingVideoAd(String videoURL) {
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoviewAd);
        // The video counter rises when playback is set up, before the video is prepared or
        // watched.
        AppOptions.increamentAdVideo(ad);
        videoviewAd.setVideoURI(Uri.parse(videoURL));
        videoviewAd.requestFocus();
        // The duration is only known once the player is prepared, so everything that depends on it
        // is done here.
        videoviewAd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressbarVideoLoading.setVisibility(View.GONE);
                seekbarVideo.setEnabled(true);
                // The max is the duration in milliseconds, so the progress set by updateTimeTask
                // and the seekTo below share one scale.
                seekbarVideo.setMax(videoviewAd.getDuration());
                videoviewAd.start();
                fabPlay.setImageResource(R.drawable.crbt_ic_pause_black_24dp);
                fabPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseVideo();
                    }
                });
                // Shown only now, once videoUrl holds a playable link.
                imageviewFullScreen.setVisibility(View.VISIBLE);
            }
        });
        // The end of the video collapses the bar, so watching again means another tap, another
        // fetch and another video score.
        videoviewAd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                startCollapsePlayBarAnimation();
            }
        });
        // Polling starts before the video is prepared. The seek bar stays disabled until
        // onPrepared, so it cannot be dragged before then.
        updateProgressBar();
        seekbarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the user releases the thumb, not on every step of the
                // drag.
                videoviewAd.seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * جابجایی حالت دیالوگ پایین صفحه
     */
    private void switchBottomSheetState() {
        // Any state other than expanded, such as collapsed, dragging or settling, leads to
        // expanding the sheet.
        if (behaviorBottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
            behaviorBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
            behaviorBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * بروزرسانی پخش ویدیو
     */
    private void updateProgressBar() {
        // A replay keeps one copy of the task running, not one more each time.
        mHandler.removeCallbacks(updateTimeTask);
        // The first update runs after 100 ms, and the task then keeps reposting itself at the same
        // interval.
        mHandler.postDelayed(updateTimeTask, 100);
    }
}
