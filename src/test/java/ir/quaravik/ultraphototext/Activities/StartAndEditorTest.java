/*
 * Robolectric tests that drive the splash screen and the photo editor through clicks, tab
 * selections, dialog buttons and permission results, using the launch, tab, newProject, grant,
 * header and details helpers statically imported from EditorJourney. Before an activity starts,
 * each test sets up the application's shadow so that the update check has a known outcome: the
 * store's bind action is declared unbindable, or it is bound to an in-process stub. The assertions
 * then read back started intents, fragments found by tag, toasts, the saved locale, files written
 * to external storage, and alarms scheduled once storage is granted.
 */
package ir.quaravik.ultraphototext.Activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.bazaar.update.UpdateCheckService;
import com.lanravik.crbt2.activities.ActivitySplashCRBT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.dialog.AboutDialog;
import ir.quaravik.ultraphototext.dialog.ExitEditDialog;
import ir.quaravik.ultraphototext.dialog.LanguageDialog;
import ir.quaravik.ultraphototext.dialog.UpdateDialog;
import ir.quaravik.ultraphototext.editfragments.PersianFontFragment;
import ir.quaravik.ultraphototext.editfragments.TextHeaderFragment;
import ir.quaravik.ultraphototext.editpanels.BackgroundHeaderFragment;
import ir.quaravik.ultraphototext.editpanels.ThumbnailFragment;
import ir.quaravik.ultraphototext.effects.fragment.BrightnessContrastFragment;
import ir.quaravik.ultraphototext.effects.fragment.EffectHeaderFragment;
import ir.quaravik.ultraphototext.fragments.blank.BlankFragment;
import ir.quaravik.ultraphototext.fragments.blank.BlankFragment2;
import ir.quaravik.ultraphototext.fragments.sticker.StickerDetailsFragment;
import ir.quaravik.ultraphototext.fragments.sticker.StickerHeaderFragment;
import ir.quaravik.ultraphototext.helper.LocaleHelper;
import ir.quaravik.ultraphototext.mask.MaskDetailsFragment;
import ir.quaravik.ultraphototext.mask.MaskHeaderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ir.quaravik.ultraphototext.Activities.EditorJourney.*;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's and the editor's jobs, each begun at SplashActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartAndEditorTest {

    /**
     * JUnit builds a new test instance for each method, so this field is read again for every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashSettingsShareAboutAndLinks() {
        // Making the store's bind action unbindable keeps the update dialog from appearing, as the
        // last assertion of this test confirms.
        shadowOf(app).declareActionUnbindable(STORE_BIND);
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        // Seeing the new-project entry shown confirms the splash layout was inflated and attached
        // before any tab is touched.
        assertTrue(splash.findViewById(R.id.txt_new_project).isShown());

        // Settings (tab 0, selected from the start): the language dialog; Persian is saved and
        // the screen comes back in Persian.
        tab(splash, R.id.tabLayout_toolbar_splash, 0);
        // Tab 0 shows the LanguageDialog under the tag "SettingDialog"; the cast fails if a
        // different dialog holds that tag.
        LanguageDialog language = (LanguageDialog) splash.getFragmentManager().findFragmentByTag("SettingDialog");
        language.getDialog().findViewById(R.id.radio_farsi).performClick();
        // The click's follow-up work is posted, so the looper has to idle before the saved locale
        // and the recreated activity can be seen.
        ShadowLooper.idleMainLooper();
        assertEquals("fa", new LocaleHelper(app).getLanguage());
        assertEquals("IR", new LocaleHelper(app).getCountry());
        // A locale change recreates the activity, so the controller now holds a new instance and
        // the old reference is stale; it is reassigned next.
        assertNotSame(splash, controller.get());
        splash = controller.get();
        // The expected text is resolved under an explicit fa-IR configuration, so the check does
        // not depend on the host's default locale.
        assertEquals(app.createConfigurationContext(persian()).getString(R.string.new_project),
                ((TextView) splash.findViewById(R.id.txt_new_project)).getText().toString());

        // Share: the app text through a chooser.
        ShadowActivity shadow = shadowOf(splash);
        // This shadow belongs to the recreated Persian activity, so it records what that instance
        // starts.
        tab(splash, R.id.tabLayout_toolbar_splash, 1);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the action and text are
        // checked on the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(splash.getString(R.string.download_myapp)));

        // About: its dialog, closed by OK.
        tab(splash, R.id.tabLayout_toolbar_splash, 2);
        DialogFragment about = (DialogFragment) splash.getFragmentManager().findFragmentByTag("AboutDialog");
        assertTrue(about instanceof AboutDialog);
        about.getDialog().findViewById(R.id.txt_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Dismissal is committed through the looper, which is why the looper is idled before the
        // tag lookup comes back empty.
        assertNull(splash.getFragmentManager().findFragmentByTag("AboutDialog"));

        // The three links; offline a toast instead.
        int[] icons = {R.id.img_instagram_id, R.id.img_telegram_id, R.id.img_aparat_id};
        // Each prefix pairs by index with the icon above it; only the start of the data string is
        // compared.
        String[] links = {"http://instagram.com/_u/", "tg://resolve?domain=", "https://www.aparat.com/"};
        for (int i = 0; i < 3; i++) {
            splash.findViewById(icons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // consumed before the next click.
            assertTrue(shadow.getNextStartedActivity().getDataString().startsWith(links[i]));
        }
        // With no active network info the app sees itself offline, so the next link click must
        // show a toast instead of starting anything.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash.findViewById(R.id.img_telegram_id).performClick();
        // Null here means the offline click started nothing.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(splash.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
        // The update dialog stayed absent through the locale recreation as well, because the bind
        // action was unbindable from the start.
        assertNull(splash.getFragmentManager().findFragmentByTag("UpdateDialog"));
    }

    /**
     * Builds the fa-IR configuration that matches the language and country LocaleHelper is
     * expected to save.
     */
    private static Configuration persian() {
        Configuration config = new Configuration();
        config.setLocale(new Locale("fa", "IR"));
        return config;
    }

    @Test
    public void newProjectCopiesTheBundledFilesAndOpensTheEditor() {
        // Runs the new-project flow from the splash screen; the intent it returns is reused by the
        // editor test to open the editor.
        newProject();
        File root = new File(Environment.getExternalStorageDirectory(), "UltraPhotoText");
        // Only regular files are counted, in every subfolder, so adding or removing one bundled
        // file changes this number.
        assertEquals(53, count(root));
        // A non-zero length shows that content was copied, not just an empty file created.
        assertTrue(new File(root, "Font/English/Typeface/google.ttf").length() > 0);
        assertTrue(new File(root, "Sticker/105/Original/s_mylove_7.png").length() > 0);
        assertTrue(new File(root, "Mask/98/Thumbnail/m_mylove_5.png").length() > 0);
    }

    /**
     * Counts files recursively: a file adds 1 and a folder adds its own count, so a folder holding
     * one file plus a subfolder with two files gives 3. If dir does not exist, listFiles returns
     * null and the loop throws, which fails the test.
     */
    private static int count(File dir) {
        int n = 0;
        for (File f : dir.listFiles()) {
            n += f.isDirectory() ? count(f) : 1;
        }
        return n;
    }

    @Test
    public void updateDialogShowsOnlyWhenTheStoreHasANewerVersion() {
        // The bind intent is matched by action and package, and binding it hands the splash screen
        // the stub below.
        Intent bind = new Intent(STORE_BIND).setPackage("com.farsitel.bazaar");
        ComponentName store = new ComponentName("com.farsitel.bazaar", "UpdateCheckService");
        // A one-element array lets the anonymous stub read a value that the test changes between
        // launches.
        long[] latest = {2};
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store,
                new UpdateCheckService.Stub() {
                    @Override
                    public long getVersionCode(String packageName) {
                        // Only this app's package gets the test's version; any other package gets
                        // -1.
                        return app.getPackageName().equals(packageName) ? latest[0] : -1;
                    }
                });
        SplashActivity with = launch().get();
        // The store reports 2 against the installed 1, so the splash screen shows the update
        // dialog.
        assertTrue(with.getFragmentManager().findFragmentByTag("UpdateDialog") instanceof UpdateDialog);
        // The installed version (1) is the latest.
        latest[0] = 1;
        // Equal versions do not count as newer, so no dialog appears.
        assertNull(launch().get().getFragmentManager().findFragmentByTag("UpdateDialog"));

        // Marking the store component unbindable after registering the stub makes the bind fail
        // even though a service is mapped to it.
        shadowOf(app).declareComponentUnbindable(store);
        SplashActivity without = launch().get();
        assertNull(without.getFragmentManager().findFragmentByTag("UpdateDialog"));
    }

    @Test
    public void storageDeniedForGoodIsNotAskedForAgain() {
        shadowOf(app).declareActionUnbindable(STORE_BIND);
        SplashActivity splash = launch().get();
        // Starting a new project needs storage, so this click requests the permission and
        // Robolectric records the request.
        splash.findViewById(R.id.txt_new_project).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // 105 is the request code passed back to the splash screen; a single denied result answers
        // the single requested permission.
        splash.onRequestPermissionsResult(105, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame checks identity: any new request would replace the recorded one, so an
        // identical object means nothing was asked again.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void editorOpensPlacesEachTabsPanelsAndGoesBack() {
        // The intent newProject returns opens the editor exactly as the splash screen would.
        Intent start = newProject();
        // With storage taken back, the editor asks for it and starts the ad SDK once it is granted.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() drives the activity to resumed and visible, so the layout is measured before the
        // canvas size is read.
        EditBaseActivity editor = Robolectric.buildActivity(EditBaseActivity.class, start).setup().get();
        AlarmManager alarms = editor.getSystemService(AlarmManager.class);
        // No alarm exists while storage is denied.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // Denied for good: not asked again.
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        // The editor uses request code 104 and gets two denied results, one for each of the
        // permissions it asked for.
        editor.onRequestPermissionsResult(104, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(editor).getLastRequestedPermission());
        grant(editor, 104, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting storage schedules an alarm, and its PendingIntent is expected to target the ad
        // SDK's splash activity.
        PendingIntent adSplash = shadowOf(alarms).peekNextScheduledAlarm().operation;
        assertEquals(ActivitySplashCRBT.class.getName(),
                shadowOf(adSplash).getSavedIntent().getComponent().getClassName());

        assertEquals(3, editor.headerTabLayout.getTabCount());
        assertEquals(6, editor.footerTabLayout.getTabCount());
        // The blank canvas: the placeholder, square, as large as the canvas area allows.
        assertFalse(editor.imageLoaded);
        // The canvas side is the smaller dimension of the canvas area, so for example a 480 x 600
        // area gives a 480 x 480 canvas.
        int side = Math.min(editor.centerContentLayout.getWidth(), editor.centerContentLayout.getHeight());
        assertTrue(side > 0);
        assertEquals(side, editor.canvasWidth);
        assertEquals(side, editor.canvasHeight);
        assertTrue(header(editor) instanceof BlankFragment);
        assertTrue(details(editor) instanceof BlankFragment2);

        // Row i holds the header and details fragment classes that footer tab i must show.
        Class<?>[][] panels = {
                {BlankFragment.class, BlankFragment2.class},
                {BackgroundHeaderFragment.class, ThumbnailFragment.class},
                {EffectHeaderFragment.class, BrightnessContrastFragment.class},
                {MaskHeaderFragment.class, MaskDetailsFragment.class},
                {TextHeaderFragment.class, PersianFontFragment.class},
                {StickerHeaderFragment.class, StickerDetailsFragment.class}};
        // Walking from the last tab to the first makes every selection a real change, because tab
        // 0 is already selected and selecting it again would only count as a reselect.
        for (int i = panels.length - 1; i >= 0; i--) {
            tab(editor, R.id.tabLayout_footer_editbase, i);
            assertEquals(i, editor.tabPosition);
            assertTrue(panels[i][0].isInstance(header(editor)));
            assertTrue(panels[i][1].isInstance(details(editor)));
            // isShown is true only if the header view and all its parents are visible and attached
            // to a window.
            assertTrue(header(editor).getView().isShown());
        }

        // Back does not finish the editor on its own; it shows the exit dialog, which is committed
        // once the looper idles.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        ExitEditDialog exit = (ExitEditDialog) editor.getFragmentManager().findFragmentByTag("ExitEditDialog");
        // Confirming the exit finishes the editor and starts the splash screen again.
        exit.getDialog().findViewById(R.id.txt_yesexit).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

}
