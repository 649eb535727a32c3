/*
 * Fetches the content settings from the server when its alarm fires and stores them with
 * AppOptions.setContents. Before storing, it compares the response with the saved values. A new,
 * non-empty activation text for an inactive user opens DialogActivationText, and a changed update
 * delay replaces the daily AlarmRecieverUpdateAll alarm. Failed calls and non-success HTTP
 * statuses retry every ten minutes, up to ten times.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.dialogs.DialogActivationText;
import com.lanravik.crbt2.models.ContentsTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

public class AlarmRecieverUpdateContent extends BroadcastReceiver {

    RestManager restManager;
    Context context;

    /**
     * Both flags are decided from the response before setContents runs, and are acted on only
     * afterwards.
     */
    private boolean needShowActivationText = false;
    private boolean needReinitializeAlarm = false;

    private int retryTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Attempt count from the triggering intent, 0 when the extra is absent.
        retryTime = intent.getExtras().getInt("retryTime", 0);
        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName());
        restManager = new RestManager(context);

        AppOptions.init(context);
        AppOptions.setNeedUpdateContents(false);

        getContents();

    }


    private void getContents() {
        restManager.getContents().enqueue(new Callback<ResponseTo<ContentsTo>>() {

            @Override
            public void onResponse(Call<ResponseTo<ContentsTo>> call, Response<ResponseTo<ContentsTo>> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // Triggers only when the text is non-null, non-empty, differs from the
                        // stored text ignoring case, and the user is not active; for example,
                        // stored "abc" and received "ABC" do not count as new.
                        if (response.body().getData().getActivationText() != null && !response.body().getData().getActivationText().isEmpty()
                                && !response.body().getData().getActivationText().equalsIgnoreCase(AppOptions.getActivationText())
                                && !AppOptions.isUserActive()) {
                            needShowActivationText = true;
                        }
                        // Compared against the interval stored before this response is saved, so
                        // the alarm is rebuilt only when the server sends a different delay.
                        if (AppOptions.getUpdateServerInterval() != response.body().getData().getUpdateDelay()) {
                            needReinitializeAlarm = true;
                        }
                        // Runs before the alarm rebuild, which reads
                        // AppOptions.getUpdateServerInterval() when it builds its intent.
                        AppOptions.setContents(response.body().getData());

                        TextLog.log("Get Contents Successfully");
                        if (needShowActivationText) {
                            showActivationTextDialog();
                        }
                        if (needReinitializeAlarm) {
                            reinitializeDailyUpdateAlarm();
                        }

                    } else {
                        TextLog.log("Get Contents UnSuccessfully");
                    }
                } else {
                    TextLog.log("Get Contents UnSuccessfully");
                    retryGetContentsLater();

                }
            }

            @Override
            public void onFailure(Call<ResponseTo<ContentsTo>> call, Throwable t) {
                t.printStackTrace();
                TextLog.log("Get Contents UnSuccessfully");
                retryGetContentsLater();
            }
        });
    }

    private void reinitializeDailyUpdateAlarm() {
        Intent checkForUpdates = new Intent(context, AlarmRecieverUpdateAll.class);
        // Request code 1 is the code BroadCastReceiverInitAlarms uses for the daily alarm; code 2,
        // the failed-requests alarm, is left alone. FLAG_NO_CREATE returns the existing pending
        // intent or null, and cancelling it removes it from the system.
        PendingIntent checkforUpdatesIntent = PendingIntent.getBroadcast(context, 1,
                checkForUpdates, PendingIntent.FLAG_NO_CREATE);
        if (checkforUpdatesIntent != null) {
            checkforUpdatesIntent.cancel();
        }
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, AlarmRecieverUpdateAll.class);
        startIntent.putExtra("justFailedRequests", false);
        startIntent.putExtra("repeatInterval", AppOptions.getUpdateServerInterval() * 60L * 60L * 1000L);
        // The old pending intent has just been cancelled or never existed, so this lookup returns
        // null. The branch below then creates a fresh one with the current interval in
        // "repeatInterval", converted from hours to milliseconds (24 gives 86,400,000).
        PendingIntent updateAllAlarm = PendingIntent.getBroadcast(context, 1,
                startIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (updateAllAlarm == null) {
            updateAllAlarm = PendingIntent.getBroadcast(context, 1,
                    startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The alarm fires 10 ms from now, so AlarmRecieverUpdateAll runs almost at once with
            // the new settings.
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 10L
                    , updateAllAlarm);

            TextLog.log("Reinitialize " + "Daily Update Alarm Reciever" + " Set For Every " +
                    Utils.getOffsetToText(AppOptions.getUpdateServerInterval() * 60L * 60L * 1000L) +
                    " From " + Utils.getDateString(0));
        }
    }

    private void showActivationTextDialog() {
        Intent intent = new Intent(context, DialogActivationText.class);
        // A receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to start
        // the dialog activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void retryGetContentsLater() {
        // Ten retries at most: the run carrying retryTime 10 stops scheduling and sets the
        // need-update flag back to true, undoing the false set in onReceive.
        if (retryTime < 10) {
            retryTime++;
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            Intent startIntent = new Intent(context, AlarmRecieverUpdateContent.class);
            startIntent.putExtra("retryTime", retryTime);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending retry for this receiver
            // and overwrites its retryTime; 600000 ms is ten minutes.
            final PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 600000L, pendingIntent);
            TextLog.log("Try " + this.getClass().getSimpleName() + " at " + Utils.getDateString(600000L));
        } else {
            AppOptions.setNeedUpdateContents(true);
            TextLog.log("Try " + this.getClass().getSimpleName() + " Later");

        }
    }

    private void activeCrbt() {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        AppOptions.setUserActive(true);
        Intent startIntent = new Intent(context, AlarmRecieverSetActivation.class);
        final PendingIntent setActivationIntent =
                PendingIntent.getBroadcast(context, 0, startIntent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10, setActivationIntent);
        Toast.makeText(context, R.string.crbt_enable_crbt_message, Toast.LENGTH_SHORT).show();
        TextLog.log("Set " + AlarmRecieverSetActivation.class.getSimpleName() + " at " + Utils.getDateString(10) + " Activation = " + AppOptions.isUserActive());
    }
}
