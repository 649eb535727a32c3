package com.lanravik.crbt2.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** Sets the typeface of every TextView under root. */
    public static void overrideFonts(Context context, View root, Typeface typeface) {
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(typeface);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
                overrideFonts(context, group.getChildAt(i), typeface);
        }
    }

    /** The date and time offsetMillis from now, for the log. */
    public static String getDateString(long offsetMillis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** A duration as hours, minutes and seconds, for the log. */
    public static String getOffsetToText(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%dh %dm %ds", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
