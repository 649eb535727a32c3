/*
 * Static helpers over the app's ActiveAndroid tables and a few local files: single-row settings
 * (TblSDK), a single-row user profile (TblProfile), ads, charities, notifications and per-ad and
 * per-day logs. init must run first; it initializes ActiveAndroid and seeds the profile and
 * settings rows that the many execute().get(0) reads depend on. The sync methods (updateAds,
 * saveCharities, updateNotifications, setContents) reconcile stored rows with server lists by ID.
 * findUndownloadedFile and setFileDonwloaded then drive file downloads one URL at a time, and
 * getAdToShow picks a fully downloaded ad that playSong plays through one shared MediaPlayer.
 * Activation status is kept both in the profile row and in activation.txt under the root
 * directory.
 */
package com.lanravik.crbt2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lanravik.crbt2.constants.Constants;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.dbModels.TblAdLog;
import com.lanravik.crbt2.dbModels.TblCharity;
import com.lanravik.crbt2.dbModels.TblNotification;
import com.lanravik.crbt2.dbModels.TblPersonCallLog;
import com.lanravik.crbt2.dbModels.TblProfile;
import com.lanravik.crbt2.dbModels.TblSDK;
import com.lanravik.crbt2.models.AdLogTo;
import com.lanravik.crbt2.models.AdTo;
import com.lanravik.crbt2.models.CharityTo;
import com.lanravik.crbt2.models.ContentsTo;
import com.lanravik.crbt2.models.NotificationTo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppOptions {

    /**
     * Shared player that persists across calls: playSong replaces it and stopSong stops it.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Keeps one TblPersonCallLog row per calendar day, keyed by local midnight in milliseconds.
     * The first call of a day sets the start hour, and each later call overwrites the end hour.
     * Example: calls at 9:15 and 17:40 give a row for that midnight with startTime 9, endTime 17
     * and two more calls.
     */
    public static void addPersonCall(boolean ad) {
        Date currentTime = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(currentTime);
        // The hour is read before the calendar is truncated below; after truncation it would
        // always be 0.
        int time = calendar.get(Calendar.HOUR_OF_DAY);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The lookup matches the stored date exactly, so every field below the day must be zeroed
        // first. This uses the device's default time zone, unlike getTimeMilliSecHour.
        TblPersonCallLog personCallLog = new Select().from(TblPersonCallLog.class).
                where("date = ?", calendar.getTimeInMillis()).executeSingle();
        if (personCallLog == null) {
            personCallLog = new TblPersonCallLog();
            personCallLog.setDate(calendar.getTimeInMillis());
            personCallLog.setStartTime(time);
        } else
            personCallLog.setEndTime(time);

        personCallLog.setCalls(personCallLog.getCalls() + 1);
        if (ad)
            personCallLog.setAdCalls(personCallLog.getAdCalls() + 1);

        personCallLog.save();
    }

    /**
     * Used by saveCharities so that a charity ID already stored is not inserted a second time.
     */
    private static boolean charityAlreadyExist(CharityTo charityTo) {
        TblCharity charity = new Select().from(TblCharity.class).
                where("charityID = ?", charityTo.getId()).executeSingle();
        if (charity != null)
            return true;
        return false;
    }

    /**
     * Removes every ad log row regardless of ad.
     */
    public static void deleteAdLogs() {
        new Delete().from(TblAdLog.class).execute();
    }

    /**
     * Deletes the log rows whose ad IDs appear in the given list; rows for other ad IDs are kept.
     */
    public static void deleteAdLogs(ArrayList<AdLogTo> ad_logs) {
        for (AdLogTo adLogTo : ad_logs) {
            new Delete().from(TblAdLog.class).where("adID = ?", adLogTo.getId()).execute();
        }
    }

    /**
     * A path that does not exist is left alone; the result of delete is not checked.
     */
    public static void deleteDownloadedFile(String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    /**
     * Removes each stored ad whose ID is absent from the server list, together with its downloaded
     * image and song files. An empty list therefore removes every stored ad.
     */
    private static void deleteExpiredAds(ArrayList<AdTo> ads) {
        List<TblAd> db_ads = new Select().from(TblAd.class).execute();
        for (TblAd db_ad : db_ads) {
            boolean deleted = true;
            for (AdTo adTo : ads) {
                if (db_ad.getAdID() == adTo.getID()) {
                    deleted = false;
                    break;
                }
            }

            if (deleted) {
                deleteDownloadedFile(db_ad.getImagePath());
                deleteDownloadedFile(db_ad.getSongPath());
                db_ad.delete();
            }
        }
    }

    /**
     * Returns one pending URL per call: for each ad the image comes before its song, and all ads
     * come before charities. A charity counts as pending while its imagePath is null or empty. The
     * caller downloads the URL and reports it to setFileDonwloaded, which marks it done so that
     * the next call moves on. Null means nothing is pending.
     */
    public static String findUndownloadedFile() {
        List<TblAd> ads = new Select().from(TblAd.class).execute();
        for(TblAd ad : ads){
            if (!ad.isImageDownloaded())
                return ad.getImageUrl();
            else if (!ad.isSongDownloaded())
                return ad.getSongUrl();
        }

        List<TblCharity> charities = new Select().from(TblCharity.class).execute();
        for(TblCharity charity : charities){
            if(charity.getImagePath() == null || charity.getImagePath().length() == 0)
               return charity.getPictureUrl();
        }

        return null;
    }

    /**
     * This and the other TblSDK readers take row 0, which initDB creates; before init, get(0) on
     * an empty result throws IndexOutOfBoundsException.
     */
    public static String getAboutUsText() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getAboutUs();
    }

    public static String getActivationText() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getActivationText();
    }

    /**
     * Returns null when no ad has this ID.
     */
    public static TblAd getAd(int adID) {
        return new Select().from(TblAd.class).where("adID = ?", adID).executeSingle();
    }

    public static List<TblAdLog> getAdLogs() {
        return new Select().from(TblAdLog.class).execute();
    }

    /**
     * Picks an ad in three tiers. Each tier only considers ads whose image and song paths are
     * non-empty and whose starttime to endtime hour window contains the current hour on the
     * GMT+04:30 clock. Tier one takes the never-played ad with the lowest positive priority. Tier
     * two takes a random ad still below its ppd play count. Tier three takes a random ad with ppd
     * 0. Example: at hour 14, an ad with window 10 to 18 qualifies and one with 15 to 20 does not.
     * Returns null when no tier matches.
     */
    public static TblAd getAdToShow() {
        int hour = getTimeMilliSecHour(System.currentTimeMillis());

        // The hour is an int, so concatenating it into the clause yields a plain numeric
        // comparison.
        TblAd ad = new Select().from(TblAd.class).where("priority > 0").and("playedTimes = 0").and("LENGTH(imagePath) > 0")
                .and("LENGTH(songPath) > 0").and("starttime <= " + hour).and("endtime >= " + hour)
                .orderBy("priority ASC").executeSingle();

        if (ad == null)
            ad = new Select().from(TblAd.class).where("ppd > playedTimes").and("LENGTH(imagePath) > 0")
                    .and("LENGTH(songPath) > 0").and("starttime <= " + hour).and("endtime >= " + hour)
                    .orderBy("RANDOM()").executeSingle();

        if (ad == null)
            ad = new Select().from(TblAd.class).where("ppd = 0").and("LENGTH(imagePath) > 0")
                    .and("LENGTH(songPath) > 0").and("starttime <= " + hour).and("endtime >= " + hour)
                    .orderBy("RANDOM()").executeSingle();

        return ad;
    }

    public static String getAppUrl() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getAppUrl();
    }

    public static int getCallScore() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getCallScore();
    }

    public static List<TblCharity> getCharities() {
        // Rows with a larger first value come first.
        return new Select().from(TblCharity.class).orderBy("first DESC").execute();
    }

    public static int getClickScore() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getClickScore();
    }

    public static String getEmailLink() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getEmail();
    }

    public static String getFcmToken() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getFcmToken();
    }

    public static long getLastPlayedAdTime() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getLastPlayedAdTime();
    }

    /**
     * Returns null when every notification has been shown; no order is given, so with several
     * unshown rows any one of them may come back.
     */
    public static TblNotification getNotificationToShow() {
        return new Select().from(TblNotification.class).where("showed = 0").executeSingle();
    }

    public static int getPlayAdInterval() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getPlayAdInterval();
    }

    /**
     * Returns the first profile row, or null before initDB has run.
     */
    public static TblProfile getProfile() {
        return new Select().from(TblProfile.class).executeSingle();
    }

    public static TblAd getSelectedAd() {
        return new Select().from(TblAd.class).where("selected = 1").executeSingle();
    }

    public static List<TblNotification> getShowedNotifications() {
        return new Select().from(TblNotification.class).where("showed = 1").execute();
    }

    public static int getSoftwareId() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getSoftwareId();
    }

    public static String getTelegramLink() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getTelegram();
    }

    /**
     * Returns the hour of day of a timestamp in the fixed GMT+04:30 zone, whatever the device's
     * zone. Example: 10:00 UTC becomes 14:30, which gives 14.
     */
    public static int getTimeMilliSecHour(long time) {
        Date date = new Date(time);
        TimeZone tz = TimeZone.getTimeZone("GMT+04:30");

        // Adds one hour when the zone reports daylight time for that instant.
        if (tz.inDaylightTime(date))
            date.setTime(date.getTime() + 3600000);

        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTime(date);

        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static long getUpdateServerInterval() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getUpdateDelay();
    }

    public static int getVideoScore() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.getVideoScore();
    }

    /**
     * Keeps one TblAdLog row per ad ID and creates it on the first event; the click, heard and
     * video counters are counted separately on that row.
     */
    public static void increamentAdClick(TblAd ad) {
        TblAdLog adLog = new Select().from(TblAdLog.class)
                .where("adID = ?", ad.getAdID()).executeSingle();
        if (adLog == null) {
            adLog = new TblAdLog();
            adLog.setAdID(ad.getAdID());
        }

        adLog.setClick(adLog.getClick() + 1);

        adLog.save();
    }

    /**
     * Same lookup-or-create as increamentAdClick, but it counts a play that was heard.
     */
    public static void increamentAdHeard(TblAd ad) {
        TblAdLog adLog = new Select().from(TblAdLog.class)
                .where("adID = ?", ad.getAdID()).executeSingle();
        if (adLog == null) {
            adLog = new TblAdLog();
            adLog.setAdID(ad.getAdID());
        }

        adLog.setHeard(adLog.getHeard() + 1);

        adLog.save();
    }

    /**
     * Same lookup-or-create as increamentAdClick, but it counts a video view.
     */
    public static void increamentAdVideo(TblAd ad) {
        TblAdLog adLog = new Select().from(TblAdLog.class)
                .where("adID = ?", ad.getAdID()).executeSingle();
        if (adLog == null) {
            adLog = new TblAdLog();
            adLog.setAdID(ad.getAdID());
        }

        adLog.setVideo(adLog.getVideo() + 1);

        adLog.save();
    }

    /**
     * A negative amount lowers the score. The profile row must exist, so init must have run.
     */
    public static void increaseScore(int amount) {
        TblProfile profile = getProfile();
        profile.setScore(profile.getScore() + amount);
        profile.save();
    }

    /**
     * The order matters: ActiveAndroid must be initialized before initDB queries, and the root
     * directory must exist before the activation file can be created inside it.
     */
    public static void init(Context con) {
        ActiveAndroid.initialize(con);
        initDB();
        initDirectories();
        initActivationFile();
    }

    /**
     * Creates an empty file. Until setUserActive writes to it, readBoolean in
     * isUserDeactivatedBefore hits end of file and the method returns false.
     */
    private static void initActivationFile() {
        File activationFile = new File(Constants.ROOT_FILE_DIRECTORY + "/activation.txt");
        if (!activationFile.exists())
            try {
                activationFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Seeds one profile row and one settings row only when their tables are empty, so calling init
     * again adds no rows.
     */
    private static void initDB() {
        List<TblProfile> profiles = new Select().from(TblProfile.class).execute();
        if (profiles.size() == 0) {
            TblProfile profile = new TblProfile();
            profile.save();
        }

        List<TblSDK> sdks = new Select().from(TblSDK.class).execute();
        if (sdks.size() == 0) {
            TblSDK sdk = new TblSDK();
            sdk.save();
        }
    }

    /**
     * mkdir creates only the last path level, so the parent directories must already exist.
     */
    private static void initDirectories() {
        File rootDir = new File(Constants.ROOT_FILE_DIRECTORY);
        if (!rootDir.exists())
            rootDir.mkdir();
    }

    /**
     * Creates the shared player once and routes it to the voice-call audio stream.
     */
    private static void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * The isNeed readers below each return a sync flag from settings row 0; the matching setNeed
     * writers further down save it back.
     */
    public static boolean isNeedDownloadFiles() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedDownloadAds();
    }

    public static boolean isNeedSendActivation() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedSetActivation();
    }

    public static boolean isNeedSendAdLogs() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedSendLogs();
    }

    public static boolean isNeedSendNotificationLogs() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedSendNotificationLogs();
    }

    public static boolean isNeedSendPersonCallLog() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedSendPersonCalls();
    }

    public static boolean isNeedUpdateAds() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedUpdateAds();
    }

    public static boolean isNeedUpdateCharities() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedUpdateCharities();
    }

    public static boolean isNeedUpdateContents() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedUpdateContents();
    }

    public static boolean isNeedUpdateNotifications() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedUpdateNotifications();
    }

    public static boolean isNeedUpdateProfile() {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        return sdk.isNeedUpdateProfile();
    }

    /**
     * Only checks that the first character is + or 0. Example: "09121234567" and "+98912" pass,
     * "9121234567" fails, and null returns false.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        try {
            if (phoneNumber != null && (phoneNumber.startsWith("+") || phoneNumber.startsWith("0")))
                return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * The profile stores activity as an int, and only the value 1 counts as active.
     */
    public static boolean isUserActive() {
        TblProfile profile = new Select().from(TblProfile.class).execute().get(0);
        return profile.isActive() == 1;
    }

    /**
     * Returns true only when the file exists and its first byte reads as false, which is what
     * writeActivationStatusOnFile writes after a deactivation. A missing file, an empty file or a
     * read error all give false.
     */
    public static boolean isUserDeactivatedBefore() {
        boolean userDeactivated = false;
        File file = new File(Constants.ROOT_FILE_DIRECTORY + "/activation.txt");
        if (file.exists()) {
            try {
                FileInputStream fstream = new FileInputStream(file);
                DataInputStream in = new DataInputStream(fstream);

                boolean activated = in.readBoolean();

                fstream.close();
                in.close();

                userDeactivated = !activated;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userDeactivated;
    }

    /**
     * A new player is created on every call, after the previous one is released, and stored in
     * mediaPlayer so stopSong can reach it. prepare() blocks until the file is ready. Any failure
     * is only printed.
     */
    public static void playSong(String songPath) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

            mediaPlayer.setDataSource(songPath);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(0.8f, 0.8f);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes stored charities whose IDs are absent from the new list, then inserts listed
     * charities that are not stored yet. Existing rows are not updated. Example: stored {1, 2} and
     * new {2, 3} leave 2 unchanged, delete 1 and insert 3.
     */
    public static void saveCharities(ArrayList<CharityTo> charities) {
        List<TblCharity> db_Charities = new Select().from(TblCharity.class).orderBy("first DESC").execute();
        for (TblCharity db_charity : db_Charities) {
            boolean deleted = true;
            for (CharityTo charityTo : charities) {
                if (db_charity.getCharityID() == charityTo.getId()) {
                    deleted = false;
                    break;
                }
            }

            if (deleted)
                db_charity.delete();
        }

        for (CharityTo charity : charities) {
            if (!charityAlreadyExist(charity)) {
                TblCharity tbl_charity = new TblCharity();
                tbl_charity.fromGson(charity);
                tbl_charity.save();
            }
        }
    }

    /**
     * Always inserts a new row; the caller has already checked that the ID is not stored. The
     * showed flag keeps the row's default.
     */
    private static void saveNotification(NotificationTo notification) {
        TblNotification tblNotification = new TblNotification();
        tblNotification.setNotificationId(notification.getId());
        tblNotification.setText(notification.getText());
        tblNotification.setStartTime(notification.getStartTime());
        tblNotification.setEndTime(notification.getEndTime());
        tblNotification.setType(notification.getType());
        tblNotification.save();
    }

    /**
     * Schedules a wake-up alarm by API level: from API 23 it may fire while the device is idle,
     * from API 21 it uses setExact, and older versions use plain set.
     */
    public static void setAlarm(AlarmManager alarmManager, long timeInMilis,
                                PendingIntent alarmIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMilis, alarmIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMilis, alarmIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilis, alarmIntent);
        }
    }

    /**
     * Copies the server content fields onto the settings row and saves it. The sync flags, FCM
     * token, software ID and last played time are left as they are.
     */
    public static void setContents(ContentsTo contentsTo) {
        TblSDK sdk = new Select().from(TblSDK.class).executeSingle();
        sdk.setUpdateDelay(contentsTo.getUpdateDelay());
        sdk.setPlayAdInterval(contentsTo.getAdDelay());
        sdk.setActivationText(contentsTo.getActivationText());
        sdk.setAboutUs(contentsTo.getAboutUs());
        sdk.setAwards(contentsTo.getGetAwards());
        sdk.setClickScore(contentsTo.getClickScore());
        sdk.setVideoScore(contentsTo.getVideoScore());
        sdk.setCallScore(contentsTo.getCallScore());
        sdk.setTelegram(contentsTo.getTelegram());
        sdk.setEmail(contentsTo.getEmail());
        sdk.setAppUrl(contentsTo.getAppUrl());
        sdk.save();
    }

    public static void setFcmToken(String token) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setFcmToken(token);
        sdk.save();
    }

    /**
     * Compares the URL, ignoring case, with every ad's song and image URL and every charity
     * picture URL, and updates all matching rows. If an ad's song and image URLs are equal, only
     * the song branch runs.
     */
    public static void setFileDonwloaded(String url, String path) {
        List<TblAd> ads = new Select().from(TblAd.class).execute();
        for (TblAd ad : ads) {
            if (ad.getSongUrl().equalsIgnoreCase(url)) {
                ad.setSongDownloaded(true);
                ad.setSongPath(path);
                ad.save();
            } else if (ad.getImageUrl().equalsIgnoreCase(url)) {
                ad.setImageDownloaded(true);
                ad.setImagePath(path);
                ad.save();
            }
        }

        List<TblCharity> charities = new Select().from(TblCharity.class).execute();
        for (TblCharity charity : charities) {
            if (charity.getPictureUrl().equalsIgnoreCase(url)) {
                charity.setImagePath(path);
                charity.save();
            }
        }
    }

    public static void setLastPlayedAdTime(long time) {
        TblSDK sdk = new Select().from(TblSDK.class).executeSingle();
        sdk.setLastPlayedAdTime(time);
        sdk.save();
    }

    /**
     * This and the setNeed writers below each load settings row 0, change one sync flag and save.
     */
    public static void setNeedDownloadFiles(boolean needDownloadFiles) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedDownloadAds(needDownloadFiles);
        sdk.save();
    }

    public static void setNeedSendAdLogs(boolean needSendAdLogs) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedSendLogs(needSendAdLogs);
        sdk.save();
    }

    public static void setNeedSendNotificationLogs(boolean needSendNotificationLogs) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedSendNotificationLogs(needSendNotificationLogs);
        sdk.save();
    }

    public static void setNeedSendPersonCallLog(boolean needSendPersonCallLog) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedSendPersonCalls(needSendPersonCallLog);
        sdk.save();
    }

    public static void setNeedSetActivation(boolean needSetActivation) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedSetActivation(needSetActivation);
        sdk.save();
    }

    public static void setNeedUpdateAds(boolean needUpdateAds) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedUpdateAds(needUpdateAds);
        sdk.save();
    }

    public static void setNeedUpdateCharities(boolean needUpdateCharities) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedUpdateCharities(needUpdateCharities);
        sdk.save();
    }

    public static void setNeedUpdateContents(boolean needUpdateContents) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedUpdateContents(needUpdateContents);
        sdk.save();
    }

    public static void setNeedUpdateNotifications(boolean needUpdateNotifications) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedUpdateNotifications(needUpdateNotifications);
        sdk.save();
    }

    public static void setNeedUpdateProfile(boolean needUpdateProfile) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setNeedUpdateProfile(needUpdateProfile);
        sdk.save();
    }

    /**
     * Only unshown rows match, so calling this again for the same ID changes nothing.
     */
    public static void setNotificationShowed(int notificationId) {
        TblNotification tblNotification = new Select().from(TblNotification.class)
                .where("notificationId = ?", notificationId).and("showed = 0").executeSingle();
        if (tblNotification != null) {
            tblNotification.setShowed(1);
            tblNotification.save();
        }
    }

    public static void setSoftwareId(int softwareId) {
        TblSDK sdk = new Select().from(TblSDK.class).execute().get(0);
        sdk.setSoftwareId(softwareId);
        sdk.save();
    }

    /**
     * Also writes the flag to activation.txt, which isUserDeactivatedBefore reads.
     */
    public static void setUserActive(boolean active) {
        TblProfile profile = new Select().from(TblProfile.class).execute().get(0);
        profile.setActive(active ? 1 : 0);
        profile.save();

        writeActivationStatusOnFile(active);
    }

    /**
     * Stops the player without releasing it; the next playSong releases it before creating a new
     * one.
     */
    public static void stopSong() {
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * db_ads is read before deleteExpiredAds, so it may still hold rows just deleted. Those rows
     * are only used for ID checks, and their IDs are not in ads anyway. Ads whose ID is not stored
     * are inserted, and existing ones are not updated. Example: stored {5, 7} and server {7, 9}
     * delete 5, keep 7 and insert 9.
     */
    public static void updateAds(ArrayList<AdTo> ads) {
        List<TblAd> db_ads = new Select().from(TblAd.class).execute();
        deleteExpiredAds(ads);

        for (AdTo ad : ads) {
            boolean notExist = true;
            for (TblAd db_ad : db_ads) {
                if (db_ad.getAdID() == ad.getID()) {
                    notExist = false;
                    break;
                }
            }

            if (notExist) {
                TblAd db_ad = new TblAd();
                db_ad.fromGson(ad);
                db_ad.save();
            }
        }
    }

    /**
     * A null server list is treated as empty, so every stored notification is then deleted. New
     * IDs are inserted first. The delete pass then uses the snapshot taken before the inserts, so
     * the rows just added are never deleted. Kept rows keep their showed flag.
     */
    public static void updateNotifications(ArrayList<NotificationTo> notifications) {
        List<TblNotification> tblNotifications = new Select().from(TblNotification.class).execute();

        if (tblNotifications == null)
            tblNotifications = new ArrayList<>();

        if (notifications == null)
            notifications = new ArrayList<>();

        for (NotificationTo notificationTo : notifications) {
            boolean newNotification = true;
            for (TblNotification tblNotification : tblNotifications) {
                if (tblNotification.getNotificationId() == notificationTo.getId()) {
                    newNotification = false;
                    break;
                }
            }

            if (newNotification)
                saveNotification(notificationTo);
        }

        for (TblNotification tblNotification : tblNotifications) {
            boolean delete = true;
            for (NotificationTo notificationTo : notifications) {
                if (tblNotification.getNotificationId() == notificationTo.getId()) {
                    delete = false;
                    break;
                }
            }

            if (delete)
                tblNotification.delete();
        }
    }

    /**
     * FileOutputStream truncates the file, and writeBoolean then writes one byte: 1 for true, 0
     * for false.
     */
    private static void writeActivationStatusOnFile(boolean active) {
        initActivationFile();
        File file = new File(Constants.ROOT_FILE_DIRECTORY + "/activation.txt");
        try {
            FileOutputStream fstream = new FileOutputStream(file);
            DataOutputStream out = new DataOutputStream(fstream);

            fstream.write("".getBytes());
            out.writeBoolean(active);

            fstream.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
