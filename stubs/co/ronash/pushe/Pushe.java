/*
 * Stand-in for the Pushe push service SDK (not served by a registry; a push service is not rebuilt).
 * Nothing starts the service here, so it reports itself not initialised and topics are not kept.
 */
package co.ronash.pushe;

import android.content.Context;

public final class Pushe {

    private Pushe() {
    }

    public static boolean isPusheInitialized(Context context) {
        return false;
    }

    public static void subscribe(Context context, String topic) {
    }

    public static void unsubscribe(Context context, String topic) {
    }
}
