package crbt.lanravik.crbt;

import android.content.Context;

/**
 * The application's context, for code that has none at hand. StartupHelper.init sets it.
 */
public class AppContextHolder {
	public static Context context;
}
