/*
 * Drives the SDK's activities under Robolectric: the onboarding pager in ActivitySplashCRBT, the
 * ActivityProfileCRBT form, and ActivityAdViewerCRBT with its drawer. Each test starts from an
 * empty root folder, a fresh AppOptions, contents read from a saved JSON file, and a running local
 * CrbtServer that tearDown stops. The helpers idle the main looper after each click so that posted
 * work has run before the asserts. runUntil polls for answers that come back on network threads.
 * Activity launches are read from the application's shadow, and chooser intents are unwrapped to
 * the intent they carry.
 */
package com.lanravik.crbt2;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import com.lanravik.crbt2.activities.ActivitySplashCRBT;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverUpdateAll;
import com.lanravik.crbt2.dbModels.TblProfile;
import com.sun.net.httpserver.HttpServer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import android.widget.SeekBar;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertArrayEquals;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.lanravik.crbt2.activities.ActivityAdViewerCRBT;
import com.lanravik.crbt2.activities.ActivityProfileCRBT;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverSetActivation;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.dbModels.TblCharity;
import com.lanravik.crbt2.models.ContentsTo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import crbtserver.CrbtServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's screens: onboarding, profile, and the ad viewer with its drawer. */
@RunWith(RobolectricTestRunner.class)
public class CrbtScreensTest {
    private Application app;
    /**
     * The contents set into AppOptions in setUp. The drawer test compares the about text, e-mail
     * address, contact link and app url with it.
     */
    private ContentsTo contents;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Deleting the root first means no marker, download or other file left by an earlier test
        // can change how this one runs.
        CRBT.deleteRecursive(new File(Constants.ROOT_FILE_DIRECTORY));
        new File(Constants.ROOT_FILE_DIRECTORY).getParentFile().mkdirs();
        AppOptions.init(app);
        try (FileReader reader = new FileReader("stubs/crbtserver/data/contents.json")) {
            contents = new Gson().fromJson(reader, ContentsTo.class);
        }
        // The contents are set before any screen is built, so the drawer dialogs can read them.
        AppOptions.setContents(contents);
        CrbtServer.start();
    }

    /** Tests that take the server down find it stopped, not started by another test class. */
    @After
    public void tearDown() {
        CrbtServer.stop();
    }

    /** Runs the main looper until done holds (the server's answers come on other threads). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, before the final
        // assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Share-style launches arrive wrapped in ACTION_CHOOSER. The wrapped intent is returned
        // instead, so tests read its data or extras directly.
        return intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /**
     * Presses the positive button of the newest AlertDialog, then idles so the work its listener
     * posts finishes.
     */
    private static void clickPositive() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clears the active network so the screens see no connection, while the local server keeps
     * running.
     */
    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Reads the next scheduled alarm and checks that its PendingIntent targets
     * AlarmRecieverSetActivation, which both deactivation paths are expected to schedule.
     */
    private static void assertSetActivationScheduled(Context context) {
        assertEquals(AlarmRecieverSetActivation.class.getName(), shadowOf(shadowOf((AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    /** Stands in for the ad server, answering every request with an error status. */
    private static HttpServer failingServer() throws IOException {
        // The shared server is stopped first to free CrbtServer.PORT. This one binds that same
        // port on loopback, so the app's requests reach it unchanged.
        CrbtServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), CrbtServer.PORT), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Clicks the view, then idles so whatever the click posted has run before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onboardingAdvancesAsksForPermissionsActivatesAndSavesTheProfile() {
        ActivitySplashCRBT splash = Robolectric.buildActivity(ActivitySplashCRBT.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewpager_splash);
        TextView action = splash.findViewById(R.id.txtview_splash_action);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The splash asks for every permission as soon as it is set up.
        assertArrayEquals(Constants.PERMISSIONS, asked.requestedPermissions);
        // Two presses move the pager from page 0 to page 2, where the action text reads sign in.
        click(splash, R.id.btn_splash_action);
        click(splash, R.id.btn_splash_action);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(splash.getString(R.string.crbt_sign_in), action.getText().toString());

        click(splash, R.id.btn_splash_action);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(splash.getString(R.string.crbt_lets_go), action.getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_splash_deactive).getVisibility());
        // On page 3 the permissions are asked for again, so a new request object replaces the
        // first.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        // The user stays inactive until the permission result comes in.
        assertFalse(AppOptions.isUserActive());
        shadowOf(app).grantPermissions(Constants.PERMISSIONS);
        // The int array is all zeros, which is PERMISSION_GRANTED for each entry, so every
        // permission reads as granted.
        splash.onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[Constants.PERMISSIONS.length]);
        assertTrue(AppOptions.isUserActive());
        assertTrue(AppOptions.isNeedUpdateProfile());
        // Activation schedules an alarm with request code 2. Its intent goes to
        // AlarmRecieverUpdateAll with justFailedRequests set.
        PendingIntent failedRequests = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation;
        assertEquals(2, shadowOf(failedRequests).getRequestCode());
        Intent hub = shadowOf(failedRequests).getSavedIntent();
        assertEquals(AlarmRecieverUpdateAll.class.getName(), hub.getComponent().getClassName());
        assertTrue(hub.getBooleanExtra("justFailedRequests", false));

        ((TextView) splash.findViewById(R.id.edittxt_profile_phone_number)).setText("09121234567");
        // On the profile page the last press saves the typed phone number and closes the splash.
        click(splash, R.id.btn_splash_action);
        assertEquals("09121234567", AppOptions.getProfile().getPhoneNumber());
        assertTrue(splash.isFinishing());

        // A second splash closed with its close icon finishes and leaves the user active.
        ActivitySplashCRBT closed = Robolectric.buildActivity(ActivitySplashCRBT.class).setup().get();
        click(closed, R.id.imgview_splash_close);
        assertTrue(closed.isFinishing());
        assertTrue(AppOptions.isUserActive());

        // The deactivate button asks first. Confirming it turns the user off, schedules the
        // set-activation alarm and finishes the splash.
        ActivitySplashCRBT deactivated = Robolectric.buildActivity(ActivitySplashCRBT.class).setup().get();
        click(deactivated, R.id.btn_splash_deactive);
        clickPositive();
        assertFalse(AppOptions.isUserActive());
        assertSetActivationScheduled(deactivated);
        assertTrue(deactivated.isFinishing());
    }

    @Test
    public void onboardingSavesThroughTheProfilePageKeptOverARotationAndStaysWhilePermissionsAreMissing() {
        ActivityController<ActivitySplashCRBT> controller = Robolectric.buildActivity(ActivitySplashCRBT.class).setup();
        // Three presses reach page 3, the profile page. Recreating the activity checks that the
        // page and its field survive a configuration change.
        for (int i = 0; i < 3; i++)
            click(controller.get(), R.id.btn_splash_action);
        ActivitySplashCRBT splash = controller.recreate().get();
        ((TextView) splash.findViewById(R.id.edittxt_profile_phone_number)).setText("09121234567");
        click(splash, R.id.btn_splash_action);
        assertEquals("09121234567", AppOptions.getProfile().getPhoneNumber());
        // No permission was granted in this test, so saving keeps the splash open and a permission
        // request is made.
        assertFalse(splash.isFinishing());
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void onboardingWarnsOnADeniedPermissionAndLeavesAUserWhoTurnedItOffAlone() {
        ActivitySplashCRBT splash = Robolectric.buildActivity(ActivitySplashCRBT.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED. A single refusal among the four results brings up the
        // all-permissions-needed dialog, and the user stays inactive.
        splash.onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[]{0, -1, 0, 0});
        assertEquals(splash.getString(R.string.crbt_all_permissions_needed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(AppOptions.isUserActive());
        // Confirming that dialog makes a fresh permission request.
        clickPositive();
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());

        // After the user is set inactive explicitly, a new splash makes no permission request at
        // all.
        AppOptions.setUserActive(false);
        ActivitySplashCRBT again = Robolectric.buildActivity(ActivitySplashCRBT.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void profileScreenPicksTheDateProvinceAndGenderAndSavesThem() {
        ActivityProfileCRBT profile = Robolectric.buildActivity(ActivityProfileCRBT.class).setup().get();
        // The date dialog holds three NumberPicker wheels whose child order is year, month, day.
        // The field shows them joined by slashes, with month and day padded to two digits.
        click(profile, R.id.edittxt_profile_birth_date);
        Dialog datePicker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = datePicker.findViewById(R.id.datePick);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1370);
        ((NumberPicker) wheels.getChildAt(1)).setValue(5);
        ((NumberPicker) wheels.getChildAt(2)).setValue(3);
        datePicker.findViewById(R.id.dialogButton).performClick();
        assertEquals("1370/05/03", ((TextView) profile.findViewById(R.id.edittxt_profile_birth_date)).getText().toString());

        click(profile, R.id.edittxt_profile_province);
        RecyclerView states = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_states);
        // Adapter position 2 is the third province. Its name fills the field, and the saved state
        // is 3, one more than the position.
        states.findViewHolderForAdapterPosition(2).itemView.performClick();
        String province = profile.getResources().getStringArray(R.array.CRBT_states)[2];
        assertEquals(province, ((TextView) profile.findViewById(R.id.edittxt_profile_province)).getText().toString());

        // Female and then male are picked, and the last pick wins. The male label takes the action
        // text colour, and gender 1 is saved.
        click(profile, R.id.layout_profile_female);
        click(profile, R.id.layout_profile_male);
        assertEquals(ContextCompat.getColor(profile, R.color.CRBTtextColorAction), ((TextView)
                ((ViewGroup) profile.findViewById(R.id.layout_profile_male)).getChildAt(1)).getCurrentTextColor());
        ((TextView) profile.findViewById(R.id.edittxt_profile_referral_code)).setText("42");
        click(profile, R.id.txtview_profile_save);

        TblProfile saved = AppOptions.getProfile();
        // The birth date text is stored in the age range field.
        assertEquals("1370/05/03", saved.getAgeRange());
        assertEquals(3, saved.getState());
        assertEquals(1, saved.getGender());
        assertEquals(42, saved.getReferId());
        assertTrue(AppOptions.isNeedUpdateProfile());
        assertTrue(profile.isFinishing());

        // Reopening fills the fields from the saved profile. Saving again without touching the
        // referral field keeps referral 42.
        ActivityProfileCRBT reopened = Robolectric.buildActivity(ActivityProfileCRBT.class).setup().get();
        assertEquals(province, ((TextView) reopened.findViewById(R.id.edittxt_profile_province)).getText().toString());
        assertEquals("1370/05/03", ((TextView) reopened.findViewById(R.id.edittxt_profile_birth_date)).getText().toString());
        click(reopened, R.id.txtview_profile_save);
        assertEquals(42, AppOptions.getProfile().getReferId());
    }

    private ActivityAdViewerCRBT adViewer() throws Exception {
        return adViewerController().get();
    }

    /**
     * Saves ad 2 and two charities, gives the user 7 points, then builds the viewer for ad 2
     * through the adID extra.
     */
    private ActivityController<ActivityAdViewerCRBT> adViewerController() throws Exception {
        TblAd ad = new TblAd();
        ad.setAdID(2);
        ad.setUrl("https://www.example.com/ad/2");
        // Robolectric's default graphics decode a picture from a stream only: the file comes as one.
        ad.setImagePath(Constants.ROOT_FILE_DIRECTORY + "/2.gif");
        ad.save();
        byte[] picture = Files.readAllBytes(new File("stubs/crbtserver/data/files/2.gif").toPath());
        // The content resolver shadow answers the Uri of the image file with a new stream over the
        // gif bytes each time.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(new File(ad.getImagePath())),
                () -> new ByteArrayInputStream(picture));
        for (int id = 1; id <= 2; id++) {
            TblCharity charity = new TblCharity();
            charity.setCharityID(id);
            // first is 2 for charity 1 and 1 for charity 2, so the list read highest first puts
            // charity 1 before charity 2.
            charity.setFirst(3 - id);
            charity.setUrl("https://www.example.org/charity/" + id);
            charity.setImagePath(new File("stubs/crbtserver/data/files/charity" + id + ".gif").getAbsolutePath());
            charity.save();
        }
        // These 7 points are what the score view must show when the viewer opens.
        AppOptions.increaseScore(7);
        Intent intent = new Intent(app, ActivityAdViewerCRBT.class).putExtra("adID", 2);
        return Robolectric.buildActivity(ActivityAdViewerCRBT.class, intent).setup();
    }

    @Test
    public void adViewerShowsTheAdOpensItsUrlPlaysItsVideoAndShowsTheCharities() throws Exception {
        ActivityAdViewerCRBT viewer = adViewer();
        TextView score = viewer.findViewById(R.id.txtview_ad_viewer_score);
        ImageView image = viewer.findViewById(R.id.imgview_ad_viewer_image_ad);
        assertNotNull(image.getDrawable());
        assertEquals("7", score.getText().toString());

        // Two clicks open the ad url twice, but only the first is logged and scored: 7 plus 5
        // gives 12, and the click count is 1.
        image.performClick();
        image.performClick();
        assertEquals("https://www.example.com/ad/2", nextStarted().getDataString());
        assertEquals("https://www.example.com/ad/2", nextStarted().getDataString());
        assertEquals("12", score.getText().toString());
        assertEquals(1, AppOptions.getAdLogs().get(0).getClick());

        VideoView video = viewer.findViewById(R.id.videoview_ad_viewer_video_ad);
        // The play bar asks the server for the video address on another thread. Playing adds 10
        // points, 12 to 22, and logs one video view.
        viewer.findViewById(R.id.layout_ad_viewer_ad_play_bar).performClick();
        runUntil(() -> shadowOf(video).getVideoURIString() != null);
        // The address comes back pointing at the local server's files path on loopback.
        assertEquals("http://127.0.0.1:18081/files/ad-song.wav", shadowOf(video).getVideoURIString());
        assertEquals("22", score.getText().toString());
        assertEquals(1, AppOptions.getAdLogs().get(0).getVideo());

        // Once playback completes and the server is stopped, the play button's request fails and
        // shows one toast.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CrbtServer.stop();
        viewer.findViewById(R.id.fab_ad_viewer_play).performClick();
        runUntil(() -> ShadowToast.shownToastCount() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Offline, the second press shows the internet error toast at once, with no network round
        // trip.
        offline(viewer);
        viewer.findViewById(R.id.fab_ad_viewer_play).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(viewer.getString(R.string.crbt_internet_error), ShadowToast.getTextOfLatestToast());

        // The list comes highest "first" first; slot 1 holds the second of it.
        viewer.findViewById(R.id.imgview_ad_viewer_bts_charity1).performClick();
        assertEquals("https://www.example.org/charity/2", nextStarted().getDataString());
        viewer.findViewById(R.id.imgview_ad_viewer_bts_charity2).performClick();
        assertEquals("https://www.example.org/charity/1", nextStarted().getDataString());
        // There are only two charities, so the third slot is hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.imgview_ad_viewer_bts_charity3).getVisibility());
    }

    @Test
    public void pausedVideoGoesOnWhereItStoodAndItsProgressStopsWithTheViewer() throws Exception {
        ActivityController<ActivityAdViewerCRBT> controller = adViewerController();
        ActivityAdViewerCRBT viewer = controller.get();
        VideoView video = viewer.findViewById(R.id.videoview_ad_viewer_video_ad);
        SeekBar seekbar = viewer.findViewById(R.id.seekbar_ad_viewer_video);
        viewer.findViewById(R.id.layout_ad_viewer_ad_play_bar).performClick();
        runUntil(() -> shadowOf(video).getVideoURIString() != null);
        // Robolectric's VideoView plays nothing, so the test sets the duration and fires the
        // prepared callback itself.
        shadowOf(video).setDuration(3000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // The first press pauses and the second resumes, so the video is back in the START state.
        viewer.findViewById(R.id.fab_ad_viewer_play).performClick();
        viewer.findViewById(R.id.fab_ad_viewer_play).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // After the viewer is destroyed, a seek plus a second of looper time leaves the seek bar
        // at 0, which shows the progress updates have stopped.
        controller.pause().stop().destroy();
        video.seekTo(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, seekbar.getProgress());
    }

    @Test
    public void anErrorStatusEndsTheVideoRequestAndTheWinnersList() throws Exception {
        ActivityAdViewerCRBT viewer = adViewer();
        HttpServer server = failingServer();
        try {
            // The 500 answer shows one toast. The play bar keeps its click listener, so it can be
            // tried again.
            viewer.findViewById(R.id.layout_ad_viewer_ad_play_bar).performClick();
            runUntil(() -> ShadowToast.shownToastCount() == 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(viewer.findViewById(R.id.layout_ad_viewer_ad_play_bar).hasOnClickListeners());

            // The same kind of answer makes the winners list show its error and hide its loading
            // spinner.
            drawerItem(viewer, 0);
            runUntil(() -> viewer.findViewById(R.id.txtview_winners_list_error).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, viewer.findViewById(R.id.prgbar_winners_loading).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Clicks the drawer row at the adapter position. The drawer test uses rows 0 to 5 as winners,
     * profile, about, contact, deactivate and share.
     */
    private static void drawerItem(ActivityAdViewerCRBT viewer, int position) {
        RecyclerView menu = viewer.findViewById(R.id.recyclerview_activity_ad_viewer_navigation_layout);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The drawer dialogs are added under the empty tag, so the one open now is found by it.
     */
    private static View dialogView(ActivityAdViewerCRBT viewer) {
        return ((DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("")).getView();
    }

    @Test
    public void adViewerDrawerRunsEachItem() throws Exception {
        ActivityAdViewerCRBT viewer = adViewer();
        ShadowLooper.idleMainLooper();

        drawerItem(viewer, 0);
        RecyclerView winners = viewer.findViewById(R.id.recyclerview_winners_list);
        // The local server's winners list holds two entries, and the disabled notice stays hidden.
        runUntil(() -> winners.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, viewer.findViewById(R.id.txtview_ad_viewer_disable).getVisibility());
        // Offline, opening the list again shows its error without a request.
        offline(viewer);
        drawerItem(viewer, 0);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.txtview_winners_list_error).getVisibility());

        // The profile row starts ActivityProfileCRBT.
        drawerItem(viewer, 1);
        assertEquals(ActivityProfileCRBT.class.getName(), nextStarted().getComponent().getClassName());

        // The about dialog shows the about text from the contents. Its close button dismisses it,
        // so the contact dialog found next by the same tag is a fresh one.
        drawerItem(viewer, 2);
        assertEquals(contents.getAboutUs(), ((TextView) dialogView(viewer).findViewById(R.id.txtview_about_us)).getText().toString());
        dialogView(viewer).findViewById(R.id.btn_about_us_close).performClick();
        ShadowLooper.idleMainLooper();

        // The contact dialog's e-mail row sends to the address from the contents, and its other
        // row opens the contact link from the contents.
        drawerItem(viewer, 3);
        dialogView(viewer).findViewById(R.id.layout_contact_us_email).performClick();
        assertEquals(contents.getEmail(), nextStarted().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        dialogView(viewer).findViewById(R.id.layout_contact_us_telegram).performClick();
        assertEquals(contents.getTelegram(), nextStarted().getDataString());

        // A share activity that takes text/plain is registered so the share intent resolves. The
        // message holds the lower-cased app url and the user id.
        ComponentName shareApp = new ComponentName("com.example.share", "Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shareApp);
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
        sendText.addDataType("text/plain");
        sendText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shareApp, sendText);
        drawerItem(viewer, 5);
        assertEquals(String.format(viewer.getString(R.string.crbt_invite_friend_message_text),
                contents.getAppUrl().toLowerCase(), AppOptions.getProfile().getUserid()),
                nextStarted().getStringExtra(Intent.EXTRA_TEXT));

        // The user is made active again so that the deactivate row, once confirmed, visibly turns
        // the user off and schedules the set-activation alarm.
        AppOptions.setUserActive(true);
        drawerItem(viewer, 4);
        clickPositive();
        assertFalse(AppOptions.isUserActive());
        assertSetActivationScheduled(viewer);
        assertTrue(viewer.isFinishing());
    }
}
