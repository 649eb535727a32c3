package ir.quaravik.ultraphototext.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ir.quaravik.ultraphototext.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps a user takes from the launcher into the editor, shared by the editor's tests. */
final class EditorJourney {

    static final String STORE_BIND = "com.farsitel.bazaar.service.UpdateCheckService.BIND";

    private EditorJourney() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** New project from the launcher into a running editor. */
    static EditBaseActivity openEditor() {
        return Robolectric.buildActivity(EditBaseActivity.class, newProject()).setup().get();
    }

    static ActivityController<SplashActivity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    static void tab(Activity activity, int layout, int position) {
        ((TabLayout) activity.findViewById(layout)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    /** New project as a user goes through it; returns the intent that starts the editor. */
    static Intent newProject() {
        shadowOf(app()).declareActionUnbindable(STORE_BIND);
        SplashActivity splash = launch().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        splash.findViewById(R.id.txt_new_project).performClick();
        grant(splash, 105, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ProgressBar bar = splash.findViewById(R.id.progressBar);
        assertEquals(52, bar.getProgress());
        assertEquals(53, bar.getMax());
        grant(splash, 106, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent editor = shadowOf(splash).getNextStartedActivity();
        assertEquals(EditBaseActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /** Checks the request the activity made, grants it and answers as the system does. */
    static void grant(Activity activity, int requestCode, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "granted"));
        ShadowLooper.idleMainLooper();
    }

    static Fragment header(EditBaseActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.frag_edit_base_header);
    }

    static Fragment details(EditBaseActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.frag_edit_base_details);
    }

    /** The row of a list at a position, laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the main looper run until the condition holds (pictures load on other threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user's drag of the bar to the progress: the bar moves, then its listener hears it from the user. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setOnSeekBarChangeListener(null);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(listener);
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    /** Sends one event of a finger at x, y of the view at time t. */
    static void touch(View view, long t, long downTime, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, t, action, x, y, 0));
    }
}
