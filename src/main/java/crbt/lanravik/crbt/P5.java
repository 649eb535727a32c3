package crbt.lanravik.crbt;

import android.app.Activity;

/**
 * Interim: the screen Sign_In's arrow opens, until the SDK's onboarding screen is in the build.
 */
public class P5 extends Activity {
}
