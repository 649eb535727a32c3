/*
 * Robolectric tests that drive the SDK's alarm-scheduled receivers against CrbtServer, which setUp
 * starts for every test. Each test sends a broadcast to one receiver. runUntil then fires the due
 * alarms again and again until a condition over the database and AppOptions holds, and assertions
 * check the stored rows, files, notifications and the alarms left scheduled. alarmsFor picks
 * alarms by receiver class, read from the intent saved in each alarm's PendingIntent. runUntil
 * never fires the hub receiver AlarmRecieverUpdateAll, so its alarm stays scheduled for the tests
 * to inspect.
 */
package com.lanravik.crbt2;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverDownloadFiles;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverSetActivation;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverUpdateAll;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverUpdateContent;
import com.lanravik.crbt2.broadcastRecievers.BroadCastReceiverInitAlarms;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.dbModels.TblAdLog;
import com.lanravik.crbt2.dbModels.TblCharity;
import com.lanravik.crbt2.dbModels.TblNotification;
import com.lanravik.crbt2.dbModels.TblPersonCallLog;
import com.lanravik.crbt2.dialogs.DialogActivationText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import crbtserver.CrbtServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's background jobs against the server stand-in, the alarms fired by hand. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * The Robolectric application, used as the context for every broadcast and system service.
     */
    private Application app;
    /**
     * Shadow of the real AlarmManager. Tests use it to list scheduled alarms and fire them at
     * once, with no waiting.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Makes the parent of the SDK's root folder before AppOptions.init, so paths under the
        // root have an existing parent.
        new File(Constants.ROOT_FILE_DIRECTORY).getParentFile().mkdirs();
        // AppOptions must be initialised before any test or receiver reads it.
        AppOptions.init(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The server runs for every test; the retry test stops it so that each content request
        // fails.
        CrbtServer.start();
    }

    /**
     * The component of the intent inside the alarm's PendingIntent tells which receiver the alarm
     * targets.
     */
    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Matches on the fully qualified class name and keeps the scheduled order. The list is empty
     * when no alarm targets the receiver.
     */
    private List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (intentOf(alarm).getComponent().getClassName().equals(receiver.getName()))
                found.add(alarm);
        return found;
    }

    /**
     * Fires the alarms due within 5 s, except the hub's, until done holds (20 s at most).
     * Robolectric keeps one instance of each receiver, so the downloads wait for the ads and the
     * charities, and then run as one chain.
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The condition is checked before each round, so if it already holds, nothing fires. With
        // 2000 rounds and a 10 ms sleep the loop gives up after about 20 s without failing; the
        // assertions that follow report the miss.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // Runs the work that receivers posted to the main thread, so alarms they set show up
            // before the list is read.
            ShadowLooper.idleMainLooper();
            // Download alarms are held back until ad 2 and exactly two charities are stored. Then
            // one download chain fetches every file.
            boolean listed = AppOptions.getAd(2) != null && AppOptions.getCharities().size() == 2;
            for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                String receiver = intentOf(alarm).getComponent().getClassName();
                // An alarm due at now+3000 ms fires, while one at now+14400000 ms does not. The
                // hub is left out so that a pass never restarts itself.
                if (alarm.triggerAtTime < System.currentTimeMillis() + 5000 && !receiver.equals(AlarmRecieverUpdateAll.class.getName())
                        && (listed || !receiver.equals(AlarmRecieverDownloadFiles.class.getName())))
                    alarms.fireAlarm(alarm);
            }
            // Gives background threads, such as the server requests, time to finish between
            // rounds.
            Thread.sleep(10);
        }
    }

    /**
     * A hub intent. justFailedRequests true gives a 14400000 ms (4 h) repeat; false gives 86400000
     * ms (24 h), the same pair BroadCastReceiverInitAlarms sets.
     */
    private Intent hubPass(boolean justFailedRequests) {
        return new Intent(app, AlarmRecieverUpdateAll.class).putExtra("justFailedRequests", justFailedRequests)
                .putExtra("repeatInterval", justFailedRequests ? 14400000L : 86400000L);
    }

    @Test
    public void fullPassSyncsEverythingWithTheServer() throws Exception {
        // An active user, so the activation the server receives carries active=true.
        AppOptions.setUserActive(true);
        // One ad log row (ad 1, heard 2) that the pass must upload and clear.
        TblAdLog adLog = new TblAdLog();
        adLog.setAdID(1);
        adLog.setHeard(2);
        adLog.save();
        // One person call row; the pass must upload it and leave the table empty.
        AppOptions.addPersonCall(true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(hubPass(false));
        // Waits for every sync branch: ads and their files, charities, emptied logs, a userid
        // other than "0", one shown notification and the activation request.
        runUntil(() -> new Select().from(TblAd.class).count() == 2 && AppOptions.findUndownloadedFile() == null
                && new Select().from(TblCharity.class).count() == 2 && AppOptions.getAdLogs().isEmpty()
                && new Select().from(TblPersonCallLog.class).count() == 0
                && !"0".equals(AppOptions.getProfile().getUserid()) && AppOptions.getShowedNotifications().size() == 1
                && CrbtServer.RECEIVED.toString().contains("activation {userid="));

        // The server's interval value is 12; the init-alarms test shows it becomes a 12 × 3600000
        // ms repeat.
        assertEquals(12, AppOptions.getUpdateServerInterval());
        assertTrue(AppOptions.getAboutUsText().startsWith("Ring-back ads play"));
        List<TblCharity> charities = AppOptions.getCharities();
        assertEquals(2, charities.size());
        assertEquals(1, charities.get(0).getCharityID());
        for (TblCharity charity : charities)
            assertTrue(new File(charity.getImagePath()).isFile());
        for (TblAd ad : new Select().from(TblAd.class).execute())
            assertTrue(new File(ad.getImagePath()).isFile() && new File(ad.getSongPath()).isFile());
        assertTrue(new File(AppOptions.getAd(2).getImagePath()).getParent().endsWith("/.CRBT"));
        // The server sends two notifications and both are stored, but only one is posted to the
        // NotificationManager.
        assertEquals(2, new Select().from(TblNotification.class).count());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(AppOptions.getAdLogs().isEmpty());
        assertEquals(0, new Select().from(TblPersonCallLog.class).count());
        assertTrue(CrbtServer.RECEIVED.toString().contains("active=true"));
        assertNotEquals("0", AppOptions.getProfile().getUserid());
        // After the full pass exactly one hub alarm is left.
        assertEquals(1, alarmsFor(AlarmRecieverUpdateAll.class).size());
    }

    @Test
    public void failedSyncRetriesTenTimesThenFlagsItForTheFailedRequestsPass() throws Exception {
        // With the server down every content request fails, which drives the retry chain.
        CrbtServer.stop();
        // retryTime 0 marks the first attempt; each failure schedules the next one with a higher
        // count.
        app.sendBroadcast(new Intent(app, AlarmRecieverUpdateContent.class).putExtra("retryTime", 0));
        // Retries 1 to 10 each arrive as a new alarm whose retryTime is one higher than the last.
        // The flag stays false while retries remain.
        for (int retryTime = 1; retryTime <= 10; retryTime++) {
            runUntil(() -> !alarmsFor(AlarmRecieverUpdateContent.class).isEmpty());
            ScheduledAlarm retry = alarmsFor(AlarmRecieverUpdateContent.class).get(0);
            assertEquals(retryTime, intentOf(retry).getIntExtra("retryTime", -1));
            assertFalse(AppOptions.isNeedUpdateContents());
            // Fired by hand because a retry may be due later than runUntil's 5 s window.
            alarms.fireAlarm(retry);
        }
        // After the tenth retry fails, no further alarm is set; the flag for the failed-requests
        // pass is set instead.
        runUntil(AppOptions::isNeedUpdateContents);
        assertTrue(AppOptions.isNeedUpdateContents());
        assertTrue(alarmsFor(AlarmRecieverUpdateContent.class).isEmpty());

        // The 4 h pass with the flag set schedules a content update again. Exactly two alarms
        // remain: that update and the failed-requests hub.
        app.sendBroadcast(hubPass(true));
        ShadowLooper.idleMainLooper();
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(1, alarmsFor(AlarmRecieverUpdateContent.class).size());
        assertTrue(intentOf(alarmsFor(AlarmRecieverUpdateAll.class).get(0)).getBooleanExtra("justFailedRequests", false));
    }

    @Test
    public void newActivationTextAsksTheInactiveUser() throws Exception {
        // A content update with the user inactive. The server's activation text makes the SDK
        // start DialogActivationText.
        app.sendBroadcast(new Intent(app, AlarmRecieverUpdateContent.class).putExtra("retryTime", 0));
        // peek leaves the intent queued; getNextStartedActivity then takes it.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivationText.class.getName(), started.getComponent().getClassName());

        // Two dialog instances are built from the same intent, one to press No and one to press
        // Yes.
        DialogActivationText no = Robolectric.buildActivity(DialogActivationText.class, started).setup().get();
        no.findViewById(R.id.btn_activation_no).performClick();
        assertTrue(no.isFinishing());
        assertFalse(AppOptions.isUserActive());

        // Yes shows the stored activation text, marks the user active and sets one
        // AlarmRecieverSetActivation alarm.
        DialogActivationText yes = Robolectric.buildActivity(DialogActivationText.class, started).setup().get();
        assertEquals(AppOptions.getActivationText(),
                ((TextView) yes.findViewById(R.id.txtview_activation_text)).getText().toString());
        yes.findViewById(R.id.btn_activation_yes).performClick();
        assertTrue(yes.isFinishing());
        assertTrue(AppOptions.isUserActive());
        assertEquals(1, alarmsFor(AlarmRecieverSetActivation.class).size());
    }

    @Test
    public void initAlarmsSetsTheHubAlarmsOnceAndNewUpdateDelayRecreatesTheFullPass() throws Exception {
        // Init sets two hub alarms, full and failed-requests, each with the repeat interval that
        // matches its flag.
        app.sendBroadcast(new Intent(app, BroadCastReceiverInitAlarms.class));
        ShadowLooper.idleMainLooper();
        List<ScheduledAlarm> hub = alarmsFor(AlarmRecieverUpdateAll.class);
        assertEquals(2, hub.size());
        long firstTrigger = hub.get(0).triggerAtTime;
        for (ScheduledAlarm alarm : hub)
            assertEquals(intentOf(alarm).getBooleanExtra("justFailedRequests", false) ? 14400000L : 86400000L,
                    intentOf(alarm).getLongExtra("repeatInterval", 0));

        // Moves the clock a minute so a recreated alarm would show a later trigger time; an
        // unchanged trigger means the existing alarms were kept.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES);
        app.sendBroadcast(new Intent(app, BroadCastReceiverInitAlarms.class));
        ShadowLooper.idleMainLooper();
        assertEquals(2, alarmsFor(AlarmRecieverUpdateAll.class).size());
        assertEquals(firstTrigger, alarmsFor(AlarmRecieverUpdateAll.class).get(0).triggerAtTime);

        // A content update that stores interval 12 recreates the full-pass alarm, giving the
        // sorted intervals [14400000, 43200000].
        app.sendBroadcast(new Intent(app, AlarmRecieverUpdateContent.class).putExtra("retryTime", 0));
        runUntil(() -> AppOptions.getUpdateServerInterval() == 12);
        ShadowLooper.idleMainLooper();
        List<Long> intervals = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmsFor(AlarmRecieverUpdateAll.class))
            intervals.add(intentOf(alarm).getLongExtra("repeatInterval", 0));
        Collections.sort(intervals);
        assertEquals(Arrays.asList(14400000L, 12 * 3600000L), intervals);
    }
}
