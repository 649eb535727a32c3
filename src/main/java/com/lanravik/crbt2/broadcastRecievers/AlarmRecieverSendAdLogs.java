/*
 * Uploads stored ad log records to the server in a single request. onReceive loads the TblAdLog
 * rows through AppOptions. sendLogs maps each row to an AdLogTo carrying its id, heard, click and
 * video values and posts them as one JSON array through RestManager. When the server accepts the
 * batch, the entries returned in its data are passed to AppOptions for deletion. An HTTP error or
 * network failure reschedules this receiver ten minutes later with a retry count in the intent;
 * after ten retries the need-send flag is set instead.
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
import com.lanravik.crbt2.dbModels.TblAdLog;
import com.lanravik.crbt2.models.AdLogTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecieverSendAdLogs extends BroadcastReceiver {

    /**
     * Loaded in onReceive before sendLogs reads it.
     */
    List<TblAdLog> tblAdLogs;

    RestManager restManager;
    Context context;
    /**
     * Retry count for this broadcast, taken from the intent extra in onReceive.
     */
    private int retryTime = 0;

    // Reschedules in ten minutes, up to 10 times; after that sending is flagged as pending.
    private void retrySendAdLogsLater() {
        // Example: a run that arrived with retryTime 9 fails and schedules the tenth retry; a
        // failure on that run sets the flag and schedules no alarm.
        if (retryTime < 10) {
            retryTime++;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmRecieverSendAdLogs.class);
            alarmIntent.putExtra("retryTime", retryTime);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + (1000 * 60 * 10), pendingIntent);
            TextLog.log("Try " + getClass().getSimpleName() + " at " + Utils.getDateString(1000 * 60 * 10));
        } else {
            AppOptions.setNeedSendAdLogs(true);
            TextLog.log("Try " + getClass().getSimpleName() + " Later");
        }
    }

    private void sendLogs() {
        ArrayList<AdLogTo> adLogs = new ArrayList<>();
        for (TblAdLog tblAdLog : tblAdLogs) {
            AdLogTo adLogTo = new AdLogTo();
            adLogTo.setId(tblAdLog.getAdID());
            adLogTo.setHeard(tblAdLog.getHeard());
            adLogTo.setClick(tblAdLog.getClick());
            adLogTo.setVideo(tblAdLog.getVideo());
            adLogs.add(adLogTo);
        }

        // With no stored logs no request is made, and no alarm or flag is set, so the run simply
        // ends.
        if (adLogs.size() != 0) {
            // Gson turns the list into one JSON array string, which goes to the server as a single
            // argument.
            String adLogJson = new Gson().toJson(adLogs);
            restManager.sendAdLogs(adLogJson)
                    .enqueue(new Callback<ResponseTo<ArrayList<AdLogTo>>>() {
                        @Override
                        public void onResponse(Call<ResponseTo<ArrayList<AdLogTo>>> call, Response<ResponseTo<ArrayList<AdLogTo>>> response) {
                            if (response.isSuccessful()) {
                                // A 2xx reply whose body reports failure is only passed over:
                                // nothing is deleted and no retry is scheduled.
                                if (response.body().isSuccessful()) {
                                    // Only the entries the server returned are passed for
                                    // deletion, so rows it did not list are not deleted by this
                                    // call.
                                    AppOptions.deleteAdLogs(response.body().getData());
                                    TextLog.log("Send Ad Logs Successfully");
                                }
                            } else {
                                TextLog.log("Send Ad Logs UnSuccessfully");
                                retrySendAdLogsLater();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseTo<ArrayList<AdLogTo>>> call, Throwable t) {
                            retrySendAdLogsLater();
                        }
                    });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // A missing "retryTime" extra gives 0, so a fresh schedule starts the count again.
        retryTime = intent.getExtras().getInt("retryTime", 0);
        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName());

        restManager = new RestManager(context);

        AppOptions.init(context);
        // The flag is cleared at the start and set again only when the retries run out.
        AppOptions.setNeedSendAdLogs(false);

        tblAdLogs = AppOptions.getAdLogs();

        sendLogs();
    }
}
