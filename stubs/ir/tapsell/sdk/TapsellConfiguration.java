/*
 * Stand-in for the Tapsell ad service SDK's settings (see Tapsell): only the setting the app makes,
 * which changes nothing without an ad service.
 */
package ir.tapsell.sdk;

public class TapsellConfiguration {

    public void setDebugMode(boolean debugMode) {
    }
}
