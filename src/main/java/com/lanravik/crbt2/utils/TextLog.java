/*
 * Sends every SDK trace line to Logcat at debug level under the tag CRBT.
 */
package com.lanravik.crbt2.utils;

import android.util.Log;

/**
 * The SDK's trace.
 */
public class TextLog {
    public static void log(String text) {
        Log.d("CRBT", text);
    }
}
