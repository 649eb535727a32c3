/*
 * When a phone-state broadcast reports the idle state, stops the song AppOptions plays. If
 * AppOptions then has a selected ad, it opens ActivityAdViewerCRBT for that ad.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.telephony.TelephonyManager;

import com.activeandroid.ActiveAndroid;
import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.activities.ActivityAdViewerCRBT;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.utils.TextLog;

import crbt.lanravik.crbt.OutgoingReceiver;

public class BroadCastReceiverEndOutGoingCall extends BroadcastReceiver {


    Context context;
    TblAd ad;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            this.context = context;
            AppOptions.init(context);
            AppOptions.stopSong();
            ActiveAndroid.initialize(context);
            this.ad = AppOptions.getSelectedAd();
            if (ad != null) {
                showAd();
            }
        }
    }

    private void showAd() {
        // Resets the selected value of 1 that BroadCastReceiverNewOutGoingCall.playAd stores, and
        // saves the ad before the viewer opens.
        ad.setSelected(0);
        ad.save();
        OutgoingReceiver.callId = String.valueOf(ad.getAdID());
        Intent intent = new Intent(context, ActivityAdViewerCRBT.class);
        intent.putExtra("adID", ad.getAdID());
        // NEW_TASK is required to start an activity from a receiver; EXCLUDE_FROM_RECENTS keeps
        // the viewer out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        TextLog.log("Show Ad " + ad.getAdID());
    }

}
