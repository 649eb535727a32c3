/*
 * Uploads stored per-person call log records one at a time. Each broadcast reads a single
 * TblPersonCallLog row and sends its calls, ad calls, start and end times and date through
 * RestManager. On an accepted reply it deletes that row and schedules this receiver again almost
 * at once to send the next one, and the chain ends when no row is left. An HTTP error or network
 * failure reschedules it ten minutes later with a retry count in the intent; after ten retries the
 * need-send flag in AppOptions is set instead.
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

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.dbModels.TblPersonCallLog;
import com.lanravik.crbt2.models.PersonCallLogTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

public class AlarmRecieverSendPersonCallLogs extends BroadcastReceiver {

    Context context;
    RestManager restManager;
    /**
     * Retry count for this broadcast, read from the intent extra in onReceive; 0 on a fresh chain
     * step.
     */
    int retryTime = 0;

    // Reschedules in ten minutes, up to 10 times; after that sending is flagged as pending.
    private void retrySendPersonCallsLater() {
        // Example: a run that arrived with retryTime 9 fails and schedules the tenth retry; if
        // that run also fails, the flag is set and the chain pauses.
        if (retryTime < 10) {
            retryTime++;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmRecieverSendPersonCallLogs.class);
            // Carries the incremented count forward, because onReceive resets retryTime from this
            // extra.
            alarmIntent.putExtra("retryTime", retryTime);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + (1000 * 60 * 10), pendingIntent);
            TextLog.log("Try " + getClass().getSimpleName() + " at " + Utils.getDateString(1000 * 60 * 10));
        } else {
            AppOptions.setNeedSendPersonCallLog(true);
            TextLog.log("Try " + getClass().getSimpleName() + " Later");
        }
    }

    private void setNextAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This intent has no "retryTime" extra, and FLAG_UPDATE_CURRENT drops the one a retry left on
        // the PendingIntent, so each new record starts counting retries from 0.
        Intent alarmIntent = new Intent(context, AlarmRecieverSendPersonCallLogs.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A 10 ms delay, so the next record is sent almost immediately.
        AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 10, pendingIntent);
        TextLog.log("Set " + AlarmRecieverSendPersonCallLogs.class.getSimpleName() + " at " + Utils.getDateString(10));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        restManager = new RestManager(context);

        // Alarms from setNextAlarm carry no extra, so they read 0 here.
        retryTime = intent.getIntExtra("retryTime", 0);

        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName());

        // The database must be initialized before sendCallLog runs its Select query.
        ActiveAndroid.initialize(context);

        AppOptions.init(context);
        // Cleared at the start and set again only when the retries run out.
        AppOptions.setNeedSendPersonCallLog(false);

        sendCallLog();
    }

    /**
     * Needs context and restManager, which onReceive sets before calling it.
     */
    public void sendCallLog() {
        // Fetches a single stored call log record
        final TblPersonCallLog tblPersonCallLog = new Select().from(TblPersonCallLog.class).executeSingle();

        // A null result means no rows are left: no request is made and no alarm is set, so the
        // chain stops.
        if (tblPersonCallLog != null) {
            restManager.sendPersonCallLog(tblPersonCallLog.getCalls(), tblPersonCallLog.getAdCalls(), tblPersonCallLog.getStartTime(), tblPersonCallLog.getEndTime(), tblPersonCallLog.getDate())
                    .enqueue(new Callback<ResponseTo<PersonCallLogTo>>() {
                        @Override
                        public void onResponse(Call<ResponseTo<PersonCallLogTo>> call, Response<ResponseTo<PersonCallLogTo>> response) {
                            if (response.isSuccessful()) {
                                // A 2xx reply whose body reports failure keeps the row and
                                // schedules nothing.
                                if (response.body().isSuccessful()) {
                                    // The row is deleted before the next alarm, so the next run's
                                    // single-row query cannot return this same record.
                                    tblPersonCallLog.delete();
                                    setNextAlarm();
                                }
                            } else {
                                retrySendPersonCallsLater();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseTo<PersonCallLogTo>> call, Throwable t) {
                            retrySendPersonCallsLater();
                        }
                    });
        }
    }
}
