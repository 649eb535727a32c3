/*
 * Reports the user's active flag to the server when the broadcast arrives, and after a failed
 * attempt schedules itself again 600000 ms (10 minutes) later through AppOptions.setAlarm,
 * carrying the attempt count in the retryTime extra. The count starts at 0, so attempts 1 to 10
 * come from rescheduled alarms. When a failure happens with retryTime already at 10, the need-flag
 * is set instead of arming another alarm. The flag is cleared before each request, so it ends up
 * set only when the retries run out.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's active flag. After a failure it retries every 10 minutes, up to 10 times, then
 * sets its need-flag.
 */
public class AlarmRecieverSetActivation extends BroadcastReceiver {
    Context context;
    RestManager restManager;
    private int retryTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A missing extra reads as 0, the first attempt; each retry alarm writes the incremented
        // count back into its own intent.
        retryTime = intent.getIntExtra("retryTime", 0);
        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName());
        restManager = new RestManager(context);

        AppOptions.init(context);
        AppOptions.setNeedSetActivation(false);

        restManager.setActivation(AppOptions.isUserActive()).enqueue(new Callback<ResponseTo<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseTo<Boolean>> call, Response<ResponseTo<Boolean>> response) {
                if (response.isSuccessful()) {
                    // Only an HTTP error status or onFailure leads to retrySetActivationLater; an
                    // HTTP success ends here whatever the body's flag says.
                    if (response.body().isSuccessful())
                        TextLog.log("Set Activation Successfully");
                } else {
                    TextLog.log("Set Activation UnSuccessfully");
                    retrySetActivationLater();
                }
            }

            @Override
            public void onFailure(Call<ResponseTo<Boolean>> call, Throwable t) {
                TextLog.log("Set Activation UnSuccessfully");
                retrySetActivationLater();
            }
        });
    }

    private void retrySetActivationLater() {
        if (retryTime < 10) {
            retryTime++;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmRecieverSetActivation.class);
            alarmIntent.putExtra("retryTime", retryTime);
            // Request code 0 and this class give the same PendingIntent that
            // AlarmRecieverUpdateAll's startSync builds for this receiver, and FLAG_UPDATE_CURRENT
            // replaces its retryTime extra.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 600000L, pendingIntent);
            TextLog.log("Try " + getClass().getSimpleName() + " at " + Utils.getDateString(600000L));
        } else {
            AppOptions.setNeedSetActivation(true);
            TextLog.log("Try " + getClass().getSimpleName() + " Later");
        }
    }
}
