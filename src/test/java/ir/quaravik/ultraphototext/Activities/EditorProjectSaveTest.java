/*
 * Drives the editor's header tabs through the shared journey helpers. Each test opens a new
 * project from the launcher, then works the project menu, the undo dialog and the save dialog,
 * each found by its fragment tag. It checks the editor's fields, the toasts, and the pictures
 * written to the Projects folder on the shadowed external storage. openProject copies a bundled
 * 800 x 600 picture into that folder and opens it through recent projects, so the sizes asserted
 * after it come from that file. Loads and saves finish later, so the tests poll with waitFor until
 * imageLoaded, touchEnabled or a toast shows the work is done.
 */
package ir.quaravik.ultraphototext.Activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.mask.MaskDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ir.quaravik.ultraphototext.Activities.EditorJourney.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor's header tabs: project, undo, save and share, each begun at the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class EditorProjectSaveTest {

    /**
     * The folder the editor saves pictures into and recent projects lists; it is set again before
     * each test and may not exist yet.
     */
    private File projects;

    @Before
    public void mountStorage() {
        // Storage must read as mounted before any editor is opened; the Projects path is then
        // built under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        projects = new File(Environment.getExternalStorageDirectory(), "UltraPhotoText/Projects");
    }

    @After
    public void laxStrictMode() {
        // The share test turns on death on file-Uri exposure in the VM policy; setting LAX after
        // each test keeps that policy from applying to the tests that follow.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void recentProjectsOpenASavedPictureAndNewProjectGoesBackToTheBlankCanvas() throws Exception {
        EditBaseActivity editor = openEditor();
        // The blank canvas width. After New project both the width and the working height must
        // return to it, so the blank canvas is square.
        int blank = editor.canvasWidth;
        // The Projects folder does not exist yet, so the menu only shows the no_project_found
        // toast and opens no dialog.
        projectMenu(editor, R.id.txt_recent_projects);
        assertEquals(editor.getString(R.string.no_project_found), ShadowToast.getTextOfLatestToast());
        assertNull(editor.getFragmentManager().findFragmentByTag("RecentProjectDialog"));

        // A text on the canvas, a file of another kind in the folder; then a picture is opened.
        tab(editor, R.id.tabLayout_footer_editbase, 4);
        tab(editor, R.id.tabLayout_toolbar_text, 2);
        // Text tool 2 adds a text and selects it; opening a picture must drop that selection.
        assertNotNull(editor.stickerView.getSelectedEntity());
        projects.mkdirs();
        // A file that is not a picture; openProject still expects exactly one row, so recent
        // projects lists only the jpg.
        new File(projects, "notes.txt").createNewFile();
        openProject(editor);
        assertNull(editor.stickerView.getSelectedEntity());
        assertEquals(800, editor.originalWidth);
        assertEquals(600, editor.workingHeight);

        tab(editor, R.id.tabLayout_toolbar_text, 2);
        projectMenu(editor, R.id.txt_create_new_project);
        assertNull(editor.stickerView.getSelectedEntity());
        // New project unloads the picture and drops the text selected just before.
        assertFalse(editor.imageLoaded);
        assertEquals(blank, editor.canvasWidth);
        assertEquals(blank, editor.workingHeight);
    }

    @Test
    public void undoRemovesMaskTextsAndStickersAndClearsTheFiltersButKeepsTheBackground() throws Exception {
        EditBaseActivity editor = openEditor();
        openProject(editor);
        // Kept to check that undo leaves the very same background bitmap object in place.
        Bitmap background = MyApplication.getMainBitmap();
        tab(editor, R.id.tabLayout_footer_editbase, 3);
        MaskDetailsFragment masks = (MaskDetailsFragment) details(editor);
        // The first mask row adds its mask in the background, so the test polls until one mask
        // entity is on the view.
        row(masks.recyclerView, 0).performClick();
        waitFor(() -> editor.maskView.getEntities().size() == 1);
        tab(editor, R.id.tabLayout_footer_editbase, 2);
        // One right-key step on brightness gives 101; undo must set it back to -1.
        slide(editor.findViewById(R.id.seek_brightness), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(101, editor.brightnessPercent);
        tab(editor, R.id.tabLayout_footer_editbase, 4);
        tab(editor, R.id.tabLayout_toolbar_text, 2);
        // The new text's centre, where a touch after undo must find nothing.
        PointF at = editor.stickerView.getSelectedEntity().absoluteCenter();

        tab(editor, R.id.tabLayout_header_editbase, 1);
        // Header tab 1 shows the undo confirmation, a framework DialogFragment found by its tag.
        Dialog undo = ((DialogFragment) editor.getFragmentManager().findFragmentByTag("UndoChangeDialog")).getDialog();
        undo.findViewById(R.id.txt_yesundo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.maskView.getEntities().isEmpty());
        assertNull(editor.maskImage.getDrawable());
        assertEquals(-1, editor.brightnessPercent);
        assertNull(editor.stickerView.getSelectedEntity());
        // A touch where the text was selects nothing, so undo removed the text rather than only
        // unselecting it.
        touch(editor.stickerView, 0, 0, MotionEvent.ACTION_DOWN, at.x, at.y);
        assertNull(editor.stickerView.getSelectedEntity());
        assertSame(background, MyApplication.getMainBitmap());
        assertTrue(editor.imageLoaded);
        assertEquals(800, editor.originalWidth);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheChosenNameFormatQualityAndSizeAndSaveAndShareOffersTheFile() throws Exception {
        EditBaseActivity editor = openEditor();
        openProject(editor);
        Dialog save = saveDialog(editor);
        ((EditText) save.findViewById(R.id.edit_filename)).setText("poster");
        save.findViewById(R.id.radio_jpeg).performClick();
        SeekBar quality = save.findViewById(R.id.seek_image_quality);
        // Fifty left-key steps lower the JPEG quality; the editor's saveQuality must follow the
        // slider's progress.
        for (int i = 0; i < 50; i++) {
            slide(quality, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals(quality.getProgress(), editor.saveQuality);
        // Custom size on the 800 x 600 picture: a width of 400 gives 400 * 600 / 800 = 300 for the
        // height.
        save.findViewById(R.id.radio_custom_size).performClick();
        ((EditText) save.findViewById(R.id.edit_filewidth)).setText("400");
        assertEquals("300", ((TextView) save.findViewById(R.id.edit_fileheight)).getText().toString());
        save.findViewById(R.id.txt_saveimage).performClick();
        File jpeg = new File(projects, "poster.jpg");
        // The save ends later; the success toast is the sign the file is written.
        waitFor(() -> editor.getString(R.string.action_save_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertImage(jpeg, "image/jpeg", 400, 300);
        // The saved path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(jpeg.getPath()));

        // The dialog keeps the name; PNG at the original size, then shared through a chooser.
        save = saveDialog(editor);
        assertEquals("poster", ((EditText) save.findViewById(R.id.edit_filename)).getText().toString());
        save.findViewById(R.id.radio_png).performClick();
        save.findViewById(R.id.radio_original_size).performClick();
        // What Android does for an app that targets 24 or later (this one targets 27).
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        save.findViewById(R.id.txt_save_shareimage).performClick();
        Intent chooser = waitForChooser(editor);
        // The ACTION_SEND intent sits inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File png = new File(projects, "poster.png");
        assertImage(png, "image/png", 800, 600);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, shared.getScheme());
        // The app that receives the share needs this read grant to open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the Uri through the resolver and comparing sizes shows that it points at the PNG
        // just written.
        try (ParcelFileDescriptor file = editor.getContentResolver().openFileDescriptor(shared, "r")) {
            assertEquals(png.length(), file.getStatSize());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachFormatWritesItsKindOnlyJpegTakesTheQualityAndNoNameGetsOne() throws Exception {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, 4);
        tab(editor, R.id.tabLayout_toolbar_text, 2);
        Dialog save = saveDialog(editor);
        ((EditText) save.findViewById(R.id.edit_filename)).setText("");
        // WebP hides the quality row; it stays laid out, as INVISIBLE rather than GONE.
        save.findViewById(R.id.radio_webp).performClick();
        assertEquals(View.INVISIBLE, save.findViewById(R.id.linear_image_quality).getVisibility());
        save.findViewById(R.id.txt_saveimage).performClick();
        // touchEnabled turns true again once the save is done.
        waitFor(() -> editor.touchEnabled);
        // An empty name is replaced by image followed by digits.
        assertTrue(editor.projectName.matches("image\\d+"));
        // The WebP is written at the blank canvas's original size.
        assertImage(new File(projects, editor.projectName + ".webp"), "image/webp", editor.originalWidth, editor.originalHeight);

        long[] sizes = new long[2];
        for (int i = 0; i < 2; i++) {
            save = saveDialog(editor);
            // A new name after an empty one, the given name after a given one.
            EditText name = save.findViewById(R.id.edit_filename);
            assertTrue(name.getText().toString().matches(i == 0 ? "image\\d+" : "q0"));
            name.setText("q" + i);
            save.findViewById(R.id.radio_jpeg).performClick();
            // The bound 80 * i gives 0 steps in the first pass and 80 in the second, so q0 keeps
            // the current quality and q1 is saved lower.
            for (int step = 0; step < 80 * i; step++) {
                slide(save.findViewById(R.id.seek_image_quality), KeyEvent.KEYCODE_DPAD_LEFT);
            }
            save.findViewById(R.id.txt_saveimage).performClick();
            waitFor(() -> editor.touchEnabled);
            sizes[i] = new File(projects, "q" + i + ".jpg").length();
        }
        // The quality left after the 80 steps, kept by the editor across dialogs.
        assertEquals(20, editor.saveQuality);
        // Lower quality must give a smaller JPEG of the same picture; on failure the message shows
        // both sizes.
        assertTrue(sizes[1] + " < " + sizes[0], sizes[1] < sizes[0]);
    }

    @Test
    public void aCustomWidthTakesTheHeightOfTheOriginalRatioAndTheSizeIsKept() throws Exception {
        EditBaseActivity editor = openEditor();
        openProject(editor);
        Dialog save = saveDialog(editor);
        save.findViewById(R.id.radio_custom_size).performClick();
        // Choosing custom size shows the width and height row.
        assertEquals(View.VISIBLE, save.findViewById(R.id.linear_customesize).getVisibility());
        EditText width = save.findViewById(R.id.edit_filewidth);
        TextView height = save.findViewById(R.id.edit_fileheight);
        // More digits than an int holds: the field keeps nine.
        width.setText("12345678901");
        assertEquals("123456789", width.getText().toString());
        // Each width gives the height at the 800 x 600 ratio, rounded down: 1000 gives 750, 333
        // gives 249.75 shown as 249, an empty width gives 0, and 1600 gives 1200.
        String[][] cases = {{"1000", "750"}, {"333", "249"}, {"", "0"}, {"1600", "1200"}};
        for (String[] c : cases) {
            width.setText(c[0]);
            assertEquals(c[1], height.getText().toString());
        }
        save.findViewById(R.id.txt_saveimage).performClick();
        waitFor(() -> editor.touchEnabled);
        // Saving at a custom size makes it the editor's working size.
        assertEquals(1600, editor.workingWidth);
        assertEquals(1200, editor.workingHeight);

        save = saveDialog(editor);
        // The dialog reopens with the last size choice and width.
        assertTrue(((RadioButton) save.findViewById(R.id.radio_custom_size)).isChecked());
        assertEquals("1600", ((EditText) save.findViewById(R.id.edit_filewidth)).getText().toString());
        save.findViewById(R.id.radio_original_size).performClick();
        save.findViewById(R.id.txt_saveimage).performClick();
        waitFor(() -> editor.touchEnabled);
        // Original size brings the working size back to 800 x 600.
        assertEquals(800, editor.workingWidth);
        assertEquals(600, editor.workingHeight);
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndSharesNothing() throws Exception {
        EditBaseActivity editor = openEditor();
        // A file where the Projects folder goes: the picture cannot be written.
        projects.getParentFile().mkdirs();
        projects.createNewFile();
        // Save and share with nothing written must show the error toast.
        saveDialog(editor).findViewById(R.id.txt_save_shareimage).performClick();
        waitFor(() -> editor.touchEnabled);
        assertEquals(editor.getString(R.string.error_sdcard), ShadowToast.getTextOfLatestToast());
        // Drains every started activity; none may be the share chooser.
        for (Intent started; (started = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
        // Nor is the gallery told of a picture that is not there.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // A file where the app's folder goes: the Projects folder cannot be made.
        File folder = projects.getParentFile();
        // renameTo moves the app folder, with the Projects file inside, out of the way, freeing
        // its path for the file made next.
        assertTrue(folder.renameTo(new File(folder.getPath() + "-moved")));
        assertTrue(folder.createNewFile());
        saveDialog(editor).findViewById(R.id.txt_save_shareimage).performClick();
        waitFor(() -> editor.touchEnabled);
        // Two toasts in all: one error for each failed save, and no other toast between them.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(editor.getString(R.string.error_sdcard), ShadowToast.getTextOfLatestToast());
        // The loop above drained the started activities, so any intent here would come from the
        // second save.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * Header tab 2 shows the save dialog. It is a framework DialogFragment, so it is looked up in
     * getFragmentManager, not in the support manager.
     */
    private static Dialog saveDialog(EditBaseActivity editor) {
        tab(editor, R.id.tabLayout_header_editbase, 2);
        return ((DialogFragment) editor.getFragmentManager().findFragmentByTag("EditSaveDialog")).getDialog();
    }

    private static void assertImage(File file, String type, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads just the header and fills outMimeType, outWidth and outHeight
        // without loading pixels, so the file's real format and size are checked.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals(type, bounds.outMimeType);
        assertEquals(width, bounds.outWidth);
        assertEquals(height, bounds.outHeight);
    }

    /** The chooser the activity starts next. */
    private static Intent waitForChooser(EditBaseActivity editor) {
        // A one-slot array lets the lambda keep the last intent between polls.
        Intent[] started = new Intent[1];
        // Each poll first checks whether the kept intent is already the chooser, and otherwise
        // takes the next started intent. Other intents are dropped, and a null leaves the slot
        // empty for the next poll. Because && binds tighter than ||, the two checks stay separate.
        waitFor(() -> started[0] != null && Intent.ACTION_CHOOSER.equals(started[0].getAction())
                || (started[0] = shadowOf(editor).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].getAction()));
        return started[0];
    }

    /** Opens a picture of the Projects folder (a bundled 800 x 600 one) through recent projects. */
    private void openProject(EditBaseActivity editor) throws Exception {
        // Files.copy without REPLACE_EXISTING fails if card.jpg already exists, so this runs at
        // most once per test.
        projects.mkdirs();
        Files.copy(new File("src/main/assets/background/original/b_mylove_1.jpg").toPath(), new File(projects, "card.jpg").toPath());
        projectMenu(editor, R.id.txt_recent_projects);
        Dialog recent = ((DialogFragment) editor.getFragmentManager().findFragmentByTag("RecentProjectDialog")).getDialog();
        RecyclerView list = recent.findViewById(R.id.recycler_view_recent);
        // Exactly one row, the copied card.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // The picture loads later; imageLoaded marks the end.
        waitFor(() -> editor.imageLoaded);
    }

    /** Moves the slider a step as the user does, by a key. */
    private static void slide(SeekBar bar, int key) {
        // A DPAD key moves the bar by its key step and reports the change as coming from the user,
        // as a drag would.
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    private static void projectMenu(EditBaseActivity editor, int item) {
        // Header tab 0 shows the project menu.
        tab(editor, R.id.tabLayout_header_editbase, 0);
        Dialog menu = ((DialogFragment) editor.getFragmentManager().findFragmentByTag("ProjectDialog")).getDialog();
        menu.findViewById(item).performClick();
        // Runs the work the menu item posted to the main looper before the caller checks its
        // effect.
        ShadowLooper.idleMainLooper();
    }
}
