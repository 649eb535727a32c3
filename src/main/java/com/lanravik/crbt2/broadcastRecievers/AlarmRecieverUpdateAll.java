/*
 * Each pass reads its mode and interval from the intent, fans out to the sync receivers through 10
 * ms alarms, runs the ads and profile requests in place, and finally arms its own next run. The
 * two request codes keep the full-pass chain and the failed-requests chain as separate
 * PendingIntents, because both target this class and differ only in extras, which PendingIntent
 * matching ignores. The context and restManager fields are set at the top of onReceive and are
 * read later by startSync and by the async callbacks.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.dbModels.TblProfile;
import com.lanravik.crbt2.models.AdTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sync hub that the update alarms target: request code 1 for the full pass every updateDelay
 * hours, request code 2 for the failed-requests pass. A full pass starts every sync; a
 * failed-requests pass only those whose need-flag is set. The ads fetch and the profile upload run
 * here; a failure of either sets its need-flag for the next failed-requests pass. Each pass re-arms
 * itself repeatInterval later with the same request code and extras.
 */
public class AlarmRecieverUpdateAll extends BroadcastReceiver {
    private Context context;
    private RestManager restManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        boolean justFailedRequests = intent.getBooleanExtra("justFailedRequests", false);
        TextLog.log("Start " + getClass().getSimpleName() + " justFailedRequests = " + justFailedRequests);

        AppOptions.init(context);
        // The default converts the hour setting to milliseconds, so 24 hours becomes 24 * 60 * 60
        // * 1000 = 86,400,000 ms; the 60L literals keep the product in long arithmetic. Once a
        // pass has written the extra, later passes reuse it and do not reread the setting.
        long repeatInterval = intent.getLongExtra("repeatInterval",
                AppOptions.getUpdateServerInterval() * 60L * 60L * 1000L);
        restManager = new RestManager(context);

        if (!justFailedRequests || AppOptions.isNeedUpdateContents())
            startSync(AlarmRecieverUpdateContent.class);
        if (!justFailedRequests || AppOptions.isNeedUpdateCharities())
            startSync(AlarmRecieverUpdateCharities.class);
        if (!justFailedRequests || AppOptions.isNeedUpdateNotifications())
            startSync(AlarmRecieverUpdateNotifications.class);
        if (!justFailedRequests || AppOptions.isNeedSendAdLogs())
            startSync(AlarmRecieverSendAdLogs.class);
        if (!justFailedRequests || AppOptions.isNeedSendNotificationLogs())
            startSync(AlarmRecieverSendNotificationLogs.class);
        if (!justFailedRequests || AppOptions.isNeedSendPersonCallLog())
            startSync(AlarmRecieverSendPersonCallLogs.class);
        if (!justFailedRequests || AppOptions.isNeedDownloadFiles())
            startSync(AlarmRecieverDownloadFiles.class);
        if (!justFailedRequests || AppOptions.isNeedSendActivation())
            startSync(AlarmRecieverSetActivation.class);
        if (!justFailedRequests || AppOptions.isNeedUpdateAds())
            updateAds();
        if (!justFailedRequests || AppOptions.isNeedUpdateProfile())
            sendProfile();

        Intent next = new Intent(context, AlarmRecieverUpdateAll.class);
        next.putExtra("justFailedRequests", justFailedRequests);
        next.putExtra("repeatInterval", repeatInterval);
        // Codes 2 and 1 split the chains: re-arming a failed-requests pass with code 1 would hit
        // the full-pass PendingIntent instead, since the two intents match apart from their
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, justFailedRequests ? 2 : 1, next,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AppOptions.setAlarm((AlarmManager) context.getSystemService(Context.ALARM_SERVICE),
                System.currentTimeMillis() + repeatInterval, pendingIntent);
        TextLog.log("Set " + getClass().getSimpleName() + " at " + Utils.getDateString(repeatInterval));
    }

    /** Starts a sync receiver 10 ms from now, with retryTime 0. */
    private void startSync(Class<?> receiver) {
        Intent startIntent = new Intent(context, receiver);
        startIntent.putExtra("retryTime", 0);
        // Every receiver uses request code 0, yet the PendingIntents stay distinct because each
        // intent names a different component; a second startSync of the same class gets back that
        // same PendingIntent with its extras updated.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 10 ms from now starts each sync almost at once, but in its own broadcast rather than
        // inside this onReceive.
        AppOptions.setAlarm((AlarmManager) context.getSystemService(Context.ALARM_SERVICE),
                System.currentTimeMillis() + 10L, pendingIntent);
        TextLog.log("Set " + receiver.getSimpleName() + " at " + Utils.getDateString(10L));
    }

    /** Stores the server's ads, then starts the downloads of their files. */
    private void updateAds() {
        // Clearing the flag before the request means only a failure can leave it set for the next
        // failed-requests pass; an HTTP success whose body reports failure leaves it cleared.
        AppOptions.setNeedUpdateAds(false);
        restManager.getAds().enqueue(new Callback<ResponseTo<ArrayList<AdTo>>>() {
            @Override
            public void onResponse(Call<ResponseTo<ArrayList<AdTo>>> call, Response<ResponseTo<ArrayList<AdTo>>> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        AppOptions.updateAds(response.body().getData());
                        // This is the same PendingIntent as the download start in onReceive, so it
                        // arms that receiver again 10 ms after the new list is stored.
                        startSync(AlarmRecieverDownloadFiles.class);
                        TextLog.log("Update Ads Successfully");
                    } else {
                        TextLog.log("Update Ads UnSuccessfully");
                    }
                } else {
                    TextLog.log("Update Ads UnSuccessfully");
                    AppOptions.setNeedUpdateAds(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseTo<ArrayList<AdTo>>> call, Throwable t) {
                TextLog.log("Update Ads UnSuccessfully");
                AppOptions.setNeedUpdateAds(true);
            }
        });
    }

    /** Sends the profile with this device's brand, model and Android version, and stores the user id the server answers. */
    private void sendProfile() {
        // Same flag rule as updateAds: cleared first, and set again only on an HTTP error or a
        // failed call.
        AppOptions.setNeedUpdateProfile(false);
        TblProfile profile = AppOptions.getProfile();
        profile.setBrand(Build.BRAND);
        profile.setModel(Build.MODEL);
        profile.setVersion(Build.VERSION.RELEASE);
        // The device fields are saved locally before the request, so they stay stored even when
        // the upload fails.
        profile.save();
        restManager.sendProfile(profile).enqueue(new Callback<ResponseTo<String>>() {
            @Override
            public void onResponse(Call<ResponseTo<String>> call, Response<ResponseTo<String>> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The stored profile is read again instead of reusing profile, and the
                        // server's id is written into that copy.
                        TblProfile stored = AppOptions.getProfile();
                        stored.setUserid(response.body().getData());
                        stored.save();
                        TextLog.log("Send Profile Successfully, userid = " + stored.getUserid());
                    } else {
                        TextLog.log("Send Profile UnSuccessfully");
                    }
                } else {
                    TextLog.log("Send Profile UnSuccessfully");
                    AppOptions.setNeedUpdateProfile(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseTo<String>> call, Throwable t) {
                TextLog.log("Send Profile UnSuccessfully");
                AppOptions.setNeedUpdateProfile(true);
            }
        });
    }
}
