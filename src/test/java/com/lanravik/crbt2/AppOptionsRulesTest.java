/*
 * Checks, under Robolectric, the database rules that AppOptions keeps: which ad is picked to play,
 * how a fresh charity list is merged into the stored one, and how call logs, ad logs and
 * notifications are found and changed by id. Before each test the parent of the shared root folder
 * is created and AppOptions is initialised. The ad helper saves rows carrying exactly the fields
 * the selection rule reads.
 */
package com.lanravik.crbt2;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.dbModels.TblAdLog;
import com.lanravik.crbt2.dbModels.TblCharity;
import com.lanravik.crbt2.dbModels.TblNotification;
import com.lanravik.crbt2.dbModels.TblPersonCallLog;
import com.lanravik.crbt2.models.AdLogTo;
import com.lanravik.crbt2.models.CharityTo;
import com.lanravik.crbt2.models.NotificationTo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules AppOptions' jobs rest on, and the ORM's query forms as AppOptions writes them. */
@RunWith(RobolectricTestRunner.class)
public class AppOptionsRulesTest {

    @Before
    public void setUp() {
        // The parent of the root folder is made before AppOptions.init, so every test starts with
        // it in place.
        new File(Constants.ROOT_FILE_DIRECTORY).getParentFile().mkdirs();
        AppOptions.init(RuntimeEnvironment.getApplication());
    }

    private static <T> ArrayList<T> fromJson(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    /**
     * Saves an ad whose start and end bound the hours it may play. With files false it gets an
     * empty image path and a null song path, so it counts as an ad whose files are not downloaded.
     */
    private static TblAd ad(int id, int priority, int ppd, int start, int end, boolean files) {
        TblAd ad = new TblAd();
        ad.setAdID(id);
        ad.setPriority(priority);
        ad.setPpd(ppd);
        ad.setStartTime(start);
        ad.setEndTime(end);
        ad.setImagePath(files ? "/ad.png" : "");
        ad.setSongPath(files ? "/ad.wav" : null);
        ad.save();
        return ad;
    }

    @Test
    public void adToShowTakesPriorityThenUnderPpdThenUnlimitedWithinTheHour() {
        TblAd unlimited = ad(1, 2, 0, 0, 23, true);
        ad(2, 1, 0, 24, 24, true);
        ad(3, 1, 0, 0, 23, false);
        TblAd limited = ad(4, 0, 2, 0, 23, true);
        limited.setPlayedTimes(1);
        limited.save();

        // Ad 1 wins at first because it has the top priority and has not played. Throughout the
        // test, ad 2's 24-to-24 hours and ad 3's missing files keep those two out.
        assertEquals(1, AppOptions.getAdToShow().getAdID());
        unlimited.setPlayedTimes(1);
        unlimited.save();
        // Once ad 1 has played, ad 4 comes first. It has played 1 of its 2 plays per day.
        assertEquals(4, AppOptions.getAdToShow().getAdID());
        limited.setPlayedTimes(2);
        limited.save();
        // At 2 plays ad 4 reaches its ppd and drops out. Ad 1, whose ppd of 0 means no limit, is
        // picked again.
        assertEquals(1, AppOptions.getAdToShow().getAdID());
        unlimited.setEndTime(-1);
        unlimited.save();
        // An end hour of -1 puts ad 1 outside every hour, and ad 4 is still at its limit, so no ad
        // is left.
        assertNull(AppOptions.getAdToShow());
    }

    @Test
    public void saveCharitiesAddsNewIdsKeepsKnownOnesAndDeletesTheRest() {
        TypeToken<ArrayList<CharityTo>> type = new TypeToken<ArrayList<CharityTo>>() {};
        AppOptions.saveCharities(fromJson("[{id:1,pictureUrl:'a',first:1},{id:2,pictureUrl:'b',first:2}]", type));
        // The list is read highest first value first, so index 1 holds charity 1 (first 1), after
        // charity 2 (first 2).
        TblCharity kept = AppOptions.getCharities().get(1);
        assertEquals(1, kept.getCharityID());
        kept.setImagePath("/a.png");
        kept.save();

        // The second list keeps id 1, adds id 3 and leaves out id 2, which must be deleted.
        AppOptions.saveCharities(fromJson("[{id:1,pictureUrl:'a2',first:1},{id:3,pictureUrl:'c',first:3}]", type));
        List<TblCharity> charities = AppOptions.getCharities();
        assertEquals(2, charities.size());
        assertEquals(3, charities.get(0).getCharityID());
        assertEquals(1, charities.get(1).getCharityID());
        // The known row keeps its local image path and its old picture url; the new url "a2" is
        // not copied over.
        assertEquals("/a.png", charities.get(1).getImagePath());
        assertEquals("a", charities.get(1).getPictureUrl());
    }

    @Test
    public void queriesFindRowsByArgumentsAndConditions() {
        // Two calls on the same day fold into one log row, with 2 calls of which 1 carried an ad.
        AppOptions.addPersonCall(true);
        AppOptions.addPersonCall(false);
        TblPersonCallLog day = new Select().from(TblPersonCallLog.class).executeSingle();
        assertEquals(2, day.getCalls());
        assertEquals(1, day.getAdCalls());
        assertEquals(1, new Select().from(TblPersonCallLog.class).count());

        ad(7, 0, 0, 0, 23, true);
        // An id with no saved ad gives null, not an exception.
        assertEquals(7, AppOptions.getAd(7).getAdID());
        assertNull(AppOptions.getAd(8));
        for (int id = 7; id <= 9; id++) {
            TblAdLog log = new TblAdLog();
            log.setAdID(id);
            log.save();
        }
        // Logs are deleted by the ids in the list, so only the log for id 8 is left.
        AppOptions.deleteAdLogs(fromJson("[{id:7},{id:9}]", new TypeToken<ArrayList<AdLogTo>>() {}));
        assertEquals(1, AppOptions.getAdLogs().size());
        assertEquals(8, AppOptions.getAdLogs().get(0).getAdID());

        // Notification 6 has no text and is marked shown. That leaves 5 as the next to show, and 6
        // is the first of the shown ones.
        AppOptions.updateNotifications(fromJson("[{id:5,text:'x'},{id:6}]", new TypeToken<ArrayList<NotificationTo>>() {}));
        AppOptions.setNotificationShowed(6);
        TblNotification next = AppOptions.getNotificationToShow();
        assertEquals(5, next.getNotificationId());
        assertEquals("x", next.getText());
        assertEquals(6, AppOptions.getShowedNotifications().get(0).getNotificationId());
    }
}
