/*
 * A bottom sheet offers two contact rows. Tapping the email row opens a chooser for an ACTION_SEND
 * intent addressed to the email from AppOptions. Tapping the other row opens the link from
 * AppOptions with ACTION_VIEW. onCreateView inflates and wires the sheet only on its first call
 * and then returns the cached view. AppOptions.init runs there before any tap can read the address
 * or link.
 */
package com.lanravik.crbt2.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

public class DialogContactUs extends BottomSheetDialogFragment
{
    LinearLayout layoutEmail;
    LinearLayout layoutTelegram;
    View view;

    private void findViews(View view)
    {
        this.layoutEmail = (LinearLayout) view.findViewById(R.id.layout_contact_us_email);
        this.layoutTelegram = (LinearLayout) view.findViewById(R.id.layout_contact_us_telegram);
    }

    private void initViews()
    {
        this.layoutEmail.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                DialogContactUs.this.sendEmail();
            }
        });
        this.layoutTelegram.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                DialogContactUs.this.openTelegram();
            }
        });
    }

    private void openTelegram()
    {
        // The configured link is parsed as is, and the system picks which app handles the VIEW
        // intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppOptions.getTelegramLink())));
    }

    private void sendEmail()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        // EXTRA_EMAIL takes an array of recipient addresses, so the one configured address is
        // wrapped in a one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { AppOptions.getEmailLink() });
        // The chooser lets the user pick the sending app; its title is a fixed string, not a
        // resource.
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflation and wiring run once per fragment instance, so the click listeners are never
        // attached twice.
        if (this.view == null)
        {
            this.view = inflater.inflate(R.layout.dialog_crbt_contant_us, container, false);
            Utils.overrideFonts(getContext(), this.view, Typefaces.get(getContext(), "iransans"));
            AppOptions.init(getContext());
            findViews(this.view);
            initViews();
        }
        return this.view;
    }
}
