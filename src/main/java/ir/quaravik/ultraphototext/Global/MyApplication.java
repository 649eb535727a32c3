package ir.quaravik.ultraphototext.Global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The application class (named in the manifest) and the static registry the screens share: the
 * current context and activity, the project path, the editor's main bitmap, the mask colour and
 * opacity, and text handed from another screen to the editor.
 */
public class MyApplication extends Application {

    private static Context currentContext;
    private static Activity currentActivity;
    private static String currentPath;
    private static Bitmap mainBitmap;
    // White is the first mask colour swatch, the one shown selected at start.
    private static int maskColor = Color.WHITE;
    // 204 of 255 (80%), the value the editor resets the mask opacity to.
    private static int maskOpacity = 204;
    private static String pendingText;

    public static void setContext(Context context) {
        currentContext = context;
    }

    /** Another name for setContext. */
    public static void initContext(Context context) {
        setContext(context);
    }

    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Another name for setActivity. */
    public static void initActivity(Activity activity) {
        setActivity(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentPath(String path) {
        currentPath = path;
    }

    public static Bitmap getMainBitmap() {
        return mainBitmap;
    }

    public static void setMainBitmap(Bitmap bitmap) {
        mainBitmap = bitmap;
    }

    public static int getMaskColor() {
        return maskColor;
    }

    public static void setMaskColor(int color) {
        maskColor = color;
    }

    public static int getMaskOpacity() {
        return maskOpacity;
    }

    public static void setMaskOpacity(int opacity) {
        maskOpacity = opacity;
    }

    public static String getPendingText() {
        return pendingText;
    }

    public static void setPendingText(String text) {
        pendingText = text;
    }
}
