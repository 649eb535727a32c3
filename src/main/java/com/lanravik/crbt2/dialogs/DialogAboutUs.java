/*
 * Shows a dialog fragment with the about text from AppOptions and a close button. onCreate sets
 * the dialog style before any view exists. On its first call onCreateView inflates the layout,
 * initializes AppOptions, applies the font, then finds and wires the views; the tree is cached in
 * view, so later calls return it unchanged.
 */
package com.lanravik.crbt2.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

public class DialogAboutUs extends DialogFragment
{
    Button buttonClose;
    TextView textviewAboutUs;
    View view;

    private void findViews(View view)
    {
        this.textviewAboutUs = (TextView) view.findViewById(R.id.txtview_about_us);
        this.buttonClose = (Button) view.findViewById(R.id.btn_about_us_close);
    }

    private void initViews()
    {
        // When the configured text is null or empty, the text already set in the layout stays.
        if ((AppOptions.getAboutUsText() != null) && (!AppOptions.getAboutUsText().isEmpty()))
        {
            this.textviewAboutUs.setText(AppOptions.getAboutUsText());
        }
        this.buttonClose.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                DialogAboutUs.this.dismiss();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cached view makes setup run once per fragment instance, so the close listener is
        // attached only once.
        if (this.view == null)
        {
            this.view = inflater.inflate(R.layout.dialog_crbt_about_us, container, false);
            // AppOptions.init has to come before initViews, which reads the about text.
            AppOptions.init(getContext());
            Utils.overrideFonts(getContext(), this.view, Typefaces.get(getContext(), "iransans"));
            findViews(this.view);
            initViews();
        }
        return this.view;
    }
}
