/*
 * Robolectric tests of Page_Ads and Sign_In over the SDK's stored data and CrbtServer. setUp
 * points external storage at the parent of the SDK's root folder, clears that folder's top-level
 * files, initialises AppOptions and starts the server. The ad-page test fills the data first with
 * one sync pass, using SyncJobsTest.runUntil, and a call built from CrbtStartAndCallsTest's
 * intents. The helpers find views by their visible text, check the latest dialog's title and
 * unwrap chooser intents, so menu taps are checked through the intents they start.
 */
package crbt.lanravik.crbt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.CrbtStartAndCallsTest;
import com.lanravik.crbt2.SyncJobsTest;
import com.lanravik.crbt2.activities.ActivitySplashCRBT;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverUpdateAll;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.dbModels.TblProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import crbtserver.CrbtServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old-version ad screens, each started by its intent, on the SDK's data. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    static {
        // Robolectric otherwise calls a spinner's listener on every setSelection, which Sign_In's
        // listeners (setting their own selection) turn into an endless loop.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * The Robolectric application, whose shadow records the activities the screens start.
     */
    private Application app;
    /** The SDK's folder, where Page_Ads reads too. */
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK names its folder once, maybe in an earlier test: the storage is made that one.
        root = new File(Constants.ROOT_FILE_DIRECTORY);
        // The storage root becomes the parent of the SDK folder, so paths the screens build from
        // external storage land in root.
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        root.mkdirs();
        // File.delete removes files and empty folders only, so a non-empty folder left by an
        // earlier test stays.
        for (File file : root.listFiles())
            file.delete();
        AppOptions.init(app);
        CrbtServer.start();
    }

    /**
     * Writes a 1×1 green PNG into root under the given name, a real image file that decodes.
     */
    private void placeholderImage(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
            Bitmap.createBitmap(new int[]{Color.GREEN}, 1, 1, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Clicks the view showing the text, as a tap on it would. */
    private static void tap(View root, int text) {
        // Resolves the resource text in the current locale. The assertion fails the test when no
        // view shows that text.
        View view = find(root, root.getContext().getString(text));
        assertNotNull(view);
        view.performClick();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string; it returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The latest dialog must be showing and its title2 text must start with the given prefix. It
     * is returned so its buttons can be clicked.
     */
    private static Dialog dialogSaying(String start) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.title2)).getText().toString().startsWith(start));
        return dialog;
    }

    /**
     * Takes the next intent from the queue of started activities, so each call returns a different
     * one, or null once the queue is empty.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fails unless the intent is a chooser, then returns the intent it wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void adPageShowsTheAdOfTheLastCallAndItsMenuActs() throws Exception {
        // Makes the folder CRBT.<package name> in root; the second test runs without it.
        new File(root, "CRBT." + app.getPackageName()).mkdir();
        placeholderImage("charityList.gif");
        AppOptions.setUserActive(true);
        // One sync pass against the stand-in ad server, then a call that plays ad 1.
        app.sendBroadcast(new Intent(app, AlarmRecieverUpdateAll.class).putExtra("repeatInterval", 86400000L));
        // Waits for both charities, ad 2 and every file before the call, so ad 1's song path
        // exists.
        SyncJobsTest.runUntil(() -> AppOptions.getCharities().size() == 2 && AppOptions.getAd(2) != null
                && AppOptions.findUndownloadedFile() == null);
        // Registers ad 1's song with a length of 3000 ms and no preparation delay, so
        // ShadowMediaPlayer can play it during the call.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppOptions.getAd(1).getSongPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // An ordered outgoing call followed by its end. After the looper idles, callId "1" shows
        // that ad 1 played.
        app.sendOrderedBroadcast(CrbtStartAndCallsTest.outgoingCall("09121234567"), null);
        app.sendOrderedBroadcast(CrbtStartAndCallsTest.callEnded(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("1", OutgoingReceiver.callId);
        TblProfile profile = AppOptions.getProfile();
        // Score 12 and userid 1001 are saved, so the page shows "12" and the invite text ends with
        // ":1001".
        profile.setScore(12);
        profile.setUserid("1001");
        profile.save();
        // Clears the intents started during setup, so started() below returns only what the page
        // starts.
        shadowOf(app).clearNextStartedActivities();

        Page_Ads page = Robolectric.buildActivity(Page_Ads.class, new Intent(app, Page_Ads.class)).setup().get();
        View root = page.findViewById(android.R.id.content);
        // All four image views must hold a drawable.
        for (int id : new int[]{R.id.ads, R.id.charSLImg, R.id.ads2, R.id.ads23})
            assertNotNull(((ImageView) page.findViewById(id)).getDrawable());
        assertEquals("12", ((TextView) page.findViewById(R.id.point)).getText().toString());

        // A tap on the ad opens its link and records one click for ad 1 in the ad log.
        page.findViewById(R.id.ads).performClick();
        assertEquals("https://www.example.com/ad/1", started().getDataString());
        assertEquals(1, AppOptions.getAdLogs().get(0).getClick());
        assertEquals(1, AppOptions.getAdLogs().get(0).getAdID());

        // The about dialog's close button dismisses it.
        tap(root, R.string.old_about);
        dialogSaying("سلام دوست همراه").findViewById(R.id.deleteOnBtnDLG).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(root, R.string.old_prizes);
        dialogSaying("بزودی");
        // The contact dialog has two buttons: exit starts an email chooser, delete starts a
        // chooser for the channel link.
        tap(root, R.string.old_contact);
        dialogSaying("با ما").findViewById(R.id.exit).performClick();
        assertArrayEquals(new String[]{"info@company.example"},
                chosen(started()).getStringArrayExtra(Intent.EXTRA_EMAIL));
        tap(root, R.string.old_contact);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals("tg://resolve?domain=example_channel", chosen(started()).getDataString());
        tap(root, R.string.old_invite);
        assertTrue(chosen(started()).getStringExtra(Intent.EXTRA_TEXT).endsWith(":1001"));
        tap(root, R.string.old_profile);
        assertEquals(Sign_In.class.getName(), started().getComponent().getClassName());

        // The video button shows the VideoView with the path the server returns.
        page.findViewById(R.id.PlayVidBtn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.advideo).getVisibility());
        assertEquals("http://127.0.0.1:18081/files/ad-song.wav",
                shadowOf((android.widget.VideoView) page.findViewById(R.id.advideo)).getVideoPath());

        // Confirming exit makes the user inactive, flags the activation for sending, shows a toast
        // and finishes the page.
        tap(root, R.string.old_exit);
        dialogSaying("آیا").findViewById(R.id.delete).performClick();
        assertFalse(AppOptions.isUserActive());
        assertTrue(AppOptions.isNeedSendActivation());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void adPageMenuActsWithoutTheProfileMarker() {
        // Runs without the CRBT.<package name> folder; the menu must still act.
        Page_Ads page = Robolectric.buildActivity(Page_Ads.class, new Intent(app, Page_Ads.class)).setup().get();
        View root = page.findViewById(android.R.id.content);
        tap(root, R.string.old_invite);
        assertEquals(Intent.ACTION_SEND, chosen(started()).getAction());
        tap(root, R.string.old_contact);
        dialogSaying("با ما").findViewById(R.id.exit).performClick();
        assertArrayEquals(new String[]{"info@company.example"},
                chosen(started()).getStringArrayExtra(Intent.EXTRA_EMAIL));

        // No app opens Telegram's links; the system's chooser, always there, does.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // Registers the system chooser with an ACTION_CHOOSER filter. With checkActivities(true),
        // starting an intent that nothing resolves throws, so the chooser has to resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choose);
        shadowOf(app).checkActivities(true);
        tap(root, R.string.old_contact);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals("tg://resolve?domain=example_channel", chosen(started()).getDataString());

        tap(root, R.string.old_exit);
        dialogSaying("آیا").findViewById(R.id.delete).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoWithoutALinkFromTheServerTellsOfTheConnection() throws Exception {
        // The marker folder exists but the server is down, so the video button gets no link.
        new File(root, "CRBT." + app.getPackageName()).mkdir();
        CrbtServer.stop();
        Page_Ads page = Robolectric.buildActivity(Page_Ads.class, new Intent(app, Page_Ads.class)).setup().get();
        page.findViewById(R.id.PlayVidBtn).performClick();
        // The toast must contain that word, and the VideoView stays INVISIBLE.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("اینترنت"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.advideo).getVisibility());
    }

    @Test
    public void signInRestoresTheProfileAndSavesIt() {
        // A saved profile for the form to restore: phone, date, state 28 and gender 1.
        TblProfile profile = AppOptions.getProfile();
        profile.setPhoneNumber("09121234567");
        profile.setAgeRange("1370/05/09");
        profile.setState(28);
        profile.setGender(1);
        profile.save();

        Sign_In form = Robolectric.buildActivity(Sign_In.class, new Intent(app, Sign_In.class)).setup().get();
        EditText phone = form.findViewById(R.id.phone);
        EditText year = form.findViewById(R.id.year);
        EditText month = form.findViewById(R.id.month);
        EditText day = form.findViewById(R.id.day);
        Spinner city = form.findViewById(R.id.spcity);
        assertEquals("09121234567", phone.getText().toString());
        assertEquals("1370/05/09", year.getText() + "/" + month.getText() + "/" + day.getText());
        // State 28 appears as spinner position 27, and position 0 saves state 1, so the stored
        // state is the position plus one.
        assertEquals(27, city.getSelectedItemPosition());
        // Gender 1 checks r1; checking r2 later saves gender 0.
        assertTrue(((RadioButton) form.findViewById(R.id.r1)).isChecked());
        // phonet stays INVISIBLE when a phone number is restored.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.phonet).getVisibility());

        // A three-digit year, padded to five, stores no date.
        year.setText("368");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("", AppOptions.getProfile().getAgeRange());

        phone.setText("09351112233");
        // Year "72", month "3" and day "7" are saved as 1372/03/07.
        year.setText("72");
        month.setText("3");
        day.setText("7");
        city.setSelection(0);
        form.findViewById(R.id.r2).performClick();
        assertFalse(((RadioButton) form.findViewById(R.id.r1)).isChecked());
        form.findViewById(R.id.btn_ok).performClick();
        profile = AppOptions.getProfile();
        assertEquals("09351112233", profile.getPhoneNumber());
        assertEquals("1372/03/07", profile.getAgeRange());
        assertEquals(1, profile.getState());
        assertEquals(0, profile.getGender());
        // Saving sets the flag for the profile update and shows a dialog whose close button
        // finishes the form.
        assertTrue(AppOptions.isNeedUpdateProfile());
        dialogSaying("سلام دوست همراه").findViewById(R.id.deleteOnBtnDLG).performClick();
        assertTrue(form.isFinishing());

        // A fresh form: menu finishes it, and flash starts ActivitySplashCRBT.
        Activity again = Robolectric.buildActivity(Sign_In.class, new Intent(app, Sign_In.class)).setup().get();
        again.findViewById(R.id.menu).performClick();
        assertTrue(again.isFinishing());
        again.findViewById(R.id.flash).performClick();
        assertEquals(ActivitySplashCRBT.class.getName(), started().getComponent().getClassName());
    }
}
