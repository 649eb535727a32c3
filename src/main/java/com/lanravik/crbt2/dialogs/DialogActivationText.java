/*
 * An activity shown as a dialog displays the activation text from AppOptions and asks the user to
 * confirm. Yes marks the user active in AppOptions, schedules a one-shot broadcast to
 * AlarmRecieverSetActivation about 10 ms ahead, shows a toast, logs the step and finishes. No only
 * finishes. Back is ignored. onCreate initializes AppOptions before initViews reads the text.
 */
package com.lanravik.crbt2.dialogs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.BaseActivity;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.broadcastRecievers.AlarmRecieverSetActivation;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

public class DialogActivationText extends BaseActivity
{
    Button buttonNo;
    Button buttonYes;
    TextView textviewActivationText;

    /**
     * setUserActive runs before the alarm is scheduled, so the flag is already set when the
     * receiver fires. The PendingIntent uses request code 0 and no flags, so confirming again
     * yields a matching intent, and AlarmManager.set replaces the alarm already scheduled with it.
     */
    private void activeCrbt()
    {
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        AppOptions.setUserActive(true);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmRecieverSetActivation.class), 0);
        // Fire the activation receiver almost immediately
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10L, pendingIntent);
        Toast.makeText(this, R.string.crbt_enable_crbt_message, Toast.LENGTH_SHORT).show();
        // The date string is built from the same 10 ms offset used for the alarm, and the logged
        // activation value is read back after setUserActive(true).
        TextLog.log("Set " + AlarmRecieverSetActivation.class.getSimpleName() + " at " + Utils.getDateString(10L) + " Activation = " + AppOptions.isUserActive());
    }

    private void findViews()
    {
        this.textviewActivationText = ((TextView)findViewById(R.id.txtview_activation_text));
        this.buttonYes = ((Button)findViewById(R.id.btn_activation_yes));
        this.buttonNo = ((Button)findViewById(R.id.btn_activation_no));
    }

    private void initViews()
    {
        this.textviewActivationText.setText(AppOptions.getActivationText());
        this.buttonNo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                DialogActivationText.this.finish();
            }
        });
        this.buttonYes.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                DialogActivationText.this.activeCrbt();
                DialogActivationText.this.finish();
            }
        });
    }

    /**
     * Empty override: the back key does not close this screen, leaving the Yes and No buttons to
     * close it.
     */
    public void onBackPressed() {}

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crbt_activation);
        // The font is applied to the content view, so it has to run after setContentView.
        Utils.overrideFonts(this, findViewById(android.R.id.content), Typefaces.get(this, "iransans"));
        AppOptions.init(this);
        findViews();
        initViews();
    }
}
