package crbt.lanravik.crbt;

/**
 * The ad of the latest outgoing call, by the id the SDK's data gives it. The SDK's call-end
 * receiver sets it to the ad the call played; "0" (no ad has that id) until then.
 */
public class OutgoingReceiver {
	public static String callId = "0";
}
