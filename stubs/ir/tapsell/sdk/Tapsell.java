/*
 * Stand-in for the Tapsell ad service SDK (not served by a registry; an ad service is not rebuilt).
 * It has the one call the app makes and shows no ads.
 */
package ir.tapsell.sdk;

import android.content.Context;
import android.util.Log;

public final class Tapsell {

    private Tapsell() {
    }

    /** Starts nothing: there is no ad service behind this stand-in. */
    public static void initialize(Context context, TapsellConfiguration configuration, String appKey) {
        Log.i("Tapsell", "ad service stand-in: no ads");
    }
}
