package crbt.lanravik.crbt;

import android.content.Context;

import com.lanravik.crbt2.AppOptions;

/**
 * Run first by the old screens: prepares the SDK's data (database rows, the .CRBT folder) and keeps
 * the application's context in AppContextHolder.
 */
public class StartupHelper {
	public static void init(Context context) {
		AppContextHolder.context = context.getApplicationContext();
		AppOptions.init(context);
	}
}
