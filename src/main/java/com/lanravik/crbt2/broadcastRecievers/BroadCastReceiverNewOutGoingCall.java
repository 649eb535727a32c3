/*
 * Schedules BroadCastReceiverInitAlarms on every broadcast, and for an outgoing call to a number
 * AppOptions accepts, it may play an ad. An ad plays only for an active user, and only when at
 * least the configured number of minutes has passed since the last one. The chosen ad is saved
 * with selected set to 1, which BroadCastReceiverEndOutGoingCall resets when the call ends. Each
 * valid call is counted whether or not an ad played.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.content.BroadcastReceiver;

import com.activeandroid.ActiveAndroid;
import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

public class BroadCastReceiverNewOutGoingCall extends BroadcastReceiver {


    Context context;
    TblAd ad;
    MediaPlayer mediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Runs before the action check, so every broadcast schedules the alarm-setup receiver.
        initAlarms();
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            if (AppOptions.isPhoneNumberValid(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))) {
                AppOptions.init(context);
                ActiveAndroid.initialize(context);
                if (AppOptions.isUserActive()) {
                    // The interval is in minutes: 30 requires 1,800,000 ms since the last played
                    // ad.
                    if (System.currentTimeMillis() - AppOptions.getLastPlayedAdTime() >= AppOptions.getPlayAdInterval() * 60 * 1000) {
                        this.ad = AppOptions.getAdToShow();
                        if (ad != null) {
                            TextLog.log("Play Ad " + ad.getAdID());
                            playAd();
                        }
                    }
                }
                // Passes whether this call played an ad.
                AppOptions.addPersonCall(ad != null);
            }

        }
    }


    private void playAd() {
        // The timestamp is stored first, so the interval check measures from this play.
        AppOptions.setLastPlayedAdTime(System.currentTimeMillis());
        ad.setSelected(1);
        ad.setPlayedTimes(ad.getPlayedTimes() + 1);
        ad.save();
        AppOptions.playSong(ad.getSongPath());
        AppOptions.increamentAdHeard(ad);
        AppOptions.increaseScore(AppOptions.getCallScore());

        delayToCall();
    }

    private void delayToCall() {
        try {
            // Blocks the receiving thread for five seconds, so the broadcast does not finish until
            // the sleep ends; an interrupt only prints the trace.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initAlarms() {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, BroadCastReceiverInitAlarms.class);
        PendingIntent startPendingIntent =
                PendingIntent.getBroadcast(context, 0, startIntent, 0);
        //schedule the receiver that sets up the periodic update alarms
        AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 10L, startPendingIntent);
        TextLog.log("Set " + BroadCastReceiverInitAlarms.class.getSimpleName() + " at " + Utils.getDateString(10L));

    }


}
