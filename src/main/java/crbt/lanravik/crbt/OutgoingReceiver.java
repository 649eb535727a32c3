package crbt.lanravik.crbt;

/**
 * The ad of the latest outgoing call, by the id the SDK's data gives it. The old version's call
 * receiver set it; "0" (no ad has that id) until then.
 */
public class OutgoingReceiver {
    public static String callId = "0";
}
