/*
 * Covers CRBT.initialize and the outgoing-call receivers under Robolectric. The shared root folder
 * holds a "CRBT." plus package-name marker for the app that owns it. The tests expect initialize
 * to claim a free or abandoned folder, enable the four receivers and schedule the splash alarm
 * once. When another installed package owns the folder, they expect it to disable the receivers
 * and leave that package's folder alone. The call tests send ordered broadcasts for a new outgoing
 * call and for the phone going idle, and they watch the MediaPlayer shadows created along the way.
 */
package com.lanravik.crbt2;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.activeandroid.query.Select;
import com.lanravik.crbt2.activities.ActivityAdViewerCRBT;
import com.lanravik.crbt2.activities.ActivitySplashCRBT;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverUpdateAll;
import com.lanravik.crbt2.broadcastRecievers.BroadCastReceiverEndOutGoingCall;
import com.lanravik.crbt2.broadcastRecievers.BroadCastReceiverInitAlarms;
import com.lanravik.crbt2.broadcastRecievers.BroadCastReceiverNewOutGoingCall;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.dbModels.TblPersonCallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CRBT.initialize settling who owns the shared folder, and the two call receivers. */
@RunWith(RobolectricTestRunner.class)
public class CrbtStartAndCallsTest {
    /**
     * The components that initialize enables or disables together, according to who owns the
     * folder.
     */
    private static final Class<?>[] RECEIVERS = {BroadCastReceiverInitAlarms.class,
            BroadCastReceiverNewOutGoingCall.class, BroadCastReceiverEndOutGoingCall.class, AlarmRecieverUpdateAll.class};
    private Application app;
    private File root;
    private File marker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = new File(Constants.ROOT_FILE_DIRECTORY);
        CRBT.deleteRecursive(root);
        root.getParentFile().mkdirs();
        // The marker this app's claim on the folder is checked by, named after its package.
        marker = new File(root, "CRBT." + app.getPackageName());
    }

    private void assertReceivers(int state) {
        for (Class<?> receiver : RECEIVERS)
            assertEquals(state, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, receiver)));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void initializeClaimsTheFolderEnablesTheReceiversAndSchedulesTheSplashOnce() {
        // 356 is the software id, which is kept in AppOptions.
        CRBT.initialize(app, 356);

        assertTrue(marker.isDirectory());
        assertEquals(356, AppOptions.getSoftwareId());
        assertReceivers(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm splash = alarms().get(0);
        // The only alarm has request code 3, opens the splash, and fires at least 290 seconds
        // after now.
        assertEquals(3, shadowOf(splash.operation).getRequestCode());
        assertEquals(ActivitySplashCRBT.class.getName(),
                shadowOf(splash.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(splash.triggerAtTime >= System.currentTimeMillis() + 290000);

        // After a minute the folder is wiped and initialize runs again. The marker is rebuilt, but
        // the splash alarm keeps its first trigger time and is not scheduled twice.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        CRBT.deleteRecursive(root);
        root.getParentFile().mkdirs();
        CRBT.initialize(app, 356);
        assertTrue(marker.isDirectory());
        assertEquals(1, alarms().size());
        assertEquals(splash.triggerAtTime, alarms().get(0).triggerAtTime);
    }

    @Test
    public void folderOwnerDecidesWhoseReceiversRun() throws Exception {
        // A marker of another installed package means this app backs off: its receivers are
        // disabled, it writes no marker and it schedules nothing.
        File other = new File(root, "CRBT.com.example.other");
        other.mkdirs();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(installed);
        CRBT.initialize(app, 356);
        assertReceivers(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        assertTrue(other.isDirectory());
        assertFalse(marker.exists());
        assertTrue(alarms().isEmpty());

        // The owner is gone: this app cleans the folder and claims it.
        shadowOf(app.getPackageManager()).deletePackage("com.example.other");
        CRBT.initialize(app, 356);
        assertFalse(other.exists());
        assertTrue(marker.isDirectory());
        assertReceivers(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        // Later starts keep the files; a first start after an update cleans them.
        File download = new File(root, "ad.png");
        assertTrue(download.createNewFile());
        CRBT.initialize(app, 356);
        assertTrue(download.exists());
        // Clearing the default shared preferences is how this test produces a first start after an
        // update.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
        CRBT.initialize(app, 356);
        assertFalse(download.exists());
        assertTrue(marker.isDirectory());
        assertReceivers(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Test
    public void aRootThatCannotBeListedIsTakenAsMissing() throws Exception {
        // Without storage permission the folder lists as nothing; a file in its place does the same.
        try {
            assertTrue(root.createNewFile());
            CRBT.initialize(app, 356);
            assertReceivers(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            assertEquals(1, alarms().size());
        } finally {
            // Removes the plain file so the next test can create the folder at that path.
            root.delete();
        }
    }

    /**
     * The broadcast for a call about to be dialled, carrying the dialled number.
     */
    public static Intent outgoingCall(String number) {
        return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
    }

    /**
     * The phone state going idle, which the receivers take as the end of the call.
     */
    public static Intent callEnded() {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
    }

    private void call(Intent intent) {
        // The intent is sent as an ordered broadcast, as the system sends the outgoing-call
        // action. Idling lets the receivers' posted work finish.
        app.sendOrderedBroadcast(intent, null);
        ShadowLooper.idleMainLooper();
    }

    private List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created after this call is added to the returned list. The listener stays
        // set for the rest of the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private TblAd downloadedAd(int id) {
        TblAd ad = new TblAd();
        ad.setAdID(id);
        ad.setStartTime(0);
        ad.setEndTime(23);
        ad.setImagePath(root + "/ad" + id + ".png");
        ad.setSongPath(root + "/ad" + id + ".wav");
        ad.save();
        // Registers 3000 ms of media for the song path so the shadow player can prepare it, though
        // neither file is written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getSongPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return ad;
    }

    @Test
    public void outgoingCallPlaysTheAdOnTheCallStreamAndItsEndShowsTheAd() {
        AppOptions.init(app);
        AppOptions.setUserActive(true);
        downloadedAd(5);
        List<ShadowMediaPlayer> players = players();

        // The ad plays on the voice-call stream and is logged as heard once. The profile score
        // equals the call score, and the ad has one play.
        call(outgoingCall("09121234567"));
        assertEquals(1, players.size());
        ShadowMediaPlayer song = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, song.getState());
        assertEquals(AudioManager.STREAM_VOICE_CALL, song.getTheAudioStreamType());
        assertEquals(DataSource.toDataSource(root + "/ad5.wav"), song.getDataSource());
        assertEquals(1, AppOptions.getAdLogs().get(0).getHeard());
        assertEquals(AppOptions.getCallScore(), AppOptions.getProfile().getScore());
        assertEquals(1, AppOptions.getAd(5).getPlayedTimes());

        // Idle stops the song, starts the viewer for ad 5, and clears the selected ad.
        call(callEnded());
        assertEquals(ShadowMediaPlayer.State.STOPPED, song.getState());
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAdViewerCRBT.class.getName(), viewer.getComponent().getClassName());
        assertEquals(5, viewer.getIntExtra("adID", 0));
        assertNull(AppOptions.getSelectedAd());

        // Resetting the last played time lifts the interval check. The next call builds a second
        // player and releases the first, which reaches the END state.
        AppOptions.setLastPlayedAdTime(0);
        call(outgoingCall("09121234567"));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, song.getState());
    }

    @Test
    public void noAdWithoutAnActiveUserAValidNumberOrTheIntervalSinceTheLastAd() {
        AppOptions.init(app);
        downloadedAd(5);
        List<ShadowMediaPlayer> players = players();

        // The three calls are blocked in turn: by an inactive user, by a service code, and by an
        // ad played a minute earlier. No ad plays and no viewer starts.
        call(outgoingCall("09121234567"));
        AppOptions.setUserActive(true);
        call(outgoingCall("*123#"));
        AppOptions.setLastPlayedAdTime(System.currentTimeMillis() - 60000);
        call(outgoingCall("+989121234567"));
        call(callEnded());

        assertTrue(players.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The single day row counts 2 of the 3 calls, none of them with an ad.
        TblPersonCallLog day = new Select().from(TblPersonCallLog.class).executeSingle();
        assertEquals(2, day.getCalls());
        assertEquals(0, day.getAdCalls());
    }
}
