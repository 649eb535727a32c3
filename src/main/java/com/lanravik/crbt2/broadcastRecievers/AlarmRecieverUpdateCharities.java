/*
 * Fetches the charity list from the server when its alarm fires, stores it through AppOptions,
 * then schedules AlarmRecieverDownloadFiles one second later. A failed call or a non-success HTTP
 * status reschedules this same receiver ten minutes out, carrying the attempt count in the
 * "retryTime" extra. After ten retries the chain stops and the need-update flag, cleared on entry,
 * is set back to true.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.models.CharityTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

import java.util.ArrayList;

public class AlarmRecieverUpdateCharities extends BroadcastReceiver {

    RestManager restManager;
    private Context context;

    /**
     * Attempt number read from the incoming intent: 0 on the first run, one higher in each retry
     * alarm this receiver schedules.
     */
    private int retryTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        restManager = new RestManager(context);
        // Kept in a field because the Retrofit callback and the alarm helpers use it after
        // onReceive has returned.
        this.context = context;
        retryTime = intent.getIntExtra("retryTime", 0);
        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName());

        AppOptions.init(context);
        AppOptions.setNeedUpdateCharities(false);

        restManager.getCharities().enqueue(new Callback<ResponseTo<ArrayList<CharityTo>>>() {

            @Override
            public void onResponse(Call<ResponseTo<ArrayList<CharityTo>>> call, Response<ResponseTo<ArrayList<CharityTo>>> response) {
                if (response.isSuccessful()) {
                    // An HTTP success whose body reports failure is only logged; it does not reach
                    // the retry path.
                    if (response.body().isSuccessful()) {
                        AppOptions.saveCharities(response.body().getData());
                        downloadNewFiles();
                        TextLog.log("Update Charities Successfully");

                    } else {
                        TextLog.log("Update Charities UnSuccessfully");
                    }
                } else {
                    TextLog.log("Update Charities UnSuccessfully");
                    retryGetCharitiesLater();
                }
            }

            @Override
            public void onFailure(Call<ResponseTo<ArrayList<CharityTo>>> call, Throwable t) {
                t.printStackTrace();
                TextLog.log("Update Charities UnSuccessfully");
                retryGetCharitiesLater();
            }

        });


    }

    private void retryGetCharitiesLater() {
        // Caps the chain: a run arriving with retryTime 9 schedules attempt 10, and the run
        // carrying 10 takes the else branch instead of scheduling again.
        if (retryTime < 10) {
            retryTime++;
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            Intent startIntent = new Intent(context, AlarmRecieverUpdateCharities.class);
            startIntent.putExtra("retryTime", retryTime);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent for this receiver
            // and replaces its retryTime extra, so only one retry alarm is pending; 600000 ms is
            // ten minutes.
            final PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 600000L, pendingIntent);
            TextLog.log("Try " + this.getClass().getSimpleName() + " at " + Utils.getDateString(600000L));
        } else {
            AppOptions.setNeedUpdateCharities(true);
            TextLog.log("Try " + this.getClass().getSimpleName() + " Later");
        }
    }

    private void downloadNewFiles() {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, AlarmRecieverDownloadFiles.class);
        // Intent matching ignores extras but includes the target class, so this does not collide
        // with the retry intent that also uses request code 0.
        final PendingIntent newFilesIntent =
                PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 1000L, newFilesIntent);
        TextLog.log("Set " + AlarmRecieverDownloadFiles.class.getSimpleName() + " at " + Utils.getDateString(1000L));
    }

}
