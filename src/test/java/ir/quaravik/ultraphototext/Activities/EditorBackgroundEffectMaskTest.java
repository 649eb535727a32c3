/*
 * Robolectric tests that drive EditBaseActivity through its Background, Effect and Mask tabs the
 * way a user would, then check the editor's fields, the bitmaps it shows and the activities it
 * starts. Each test opens the editor through the statically imported EditorJourney helpers,
 * switches tabs, clicks list rows and drags seek bars. Results from the gallery, the cropper and
 * permission prompts are fed back through Robolectric shadows. Pictures the editor loads are
 * written under mounted external storage by the helpers at the bottom of the class. Shared state
 * read back includes MyApplication's main bitmap, mask colour and mask opacity.
 */
package ir.quaravik.ultraphototext.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.editpanels.BackgroundHeaderFragment;
import ir.quaravik.ultraphototext.editpanels.ColorFragment;
import ir.quaravik.ultraphototext.editpanels.OpacityFragment;
import ir.quaravik.ultraphototext.editpanels.ThumbnailFragment;
import ir.quaravik.ultraphototext.effects.fragment.EffectHeaderFragment;
import ir.quaravik.ultraphototext.filters.BrightnessContrastFilter;
import ir.quaravik.ultraphototext.filters.GammaFilter;
import ir.quaravik.ultraphototext.filters.RgbAdjustFilter;
import ir.quaravik.ultraphototext.filters.SolarizeFilter;
import ir.quaravik.ultraphototext.Widget.Entity.MotionMaskEntity;
import ir.quaravik.ultraphototext.mask.MaskColorFragment;
import ir.quaravik.ultraphototext.mask.MaskDetailsFragment;
import ir.quaravik.ultraphototext.mask.MaskHeaderFragment;

import static ir.quaravik.ultraphototext.Activities.EditorJourney.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Background, Effect and Mask tabs, each job run from a new project as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBackgroundEffectMaskTest {

    /**
     * Runs before every test, so the editor and the file helpers here (pick, root) find external
     * storage mounted and can read and write under its directory.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void backgroundPacksListTheirThumbnailsAndLoadTheOriginal() throws Exception {
        // setup() takes the activity through create, start and resume, so its panels exist before
        // the first tab switch.
        ActivityController<EditBaseActivity> controller = Robolectric.buildActivity(EditBaseActivity.class, newProject()).setup();
        EditBaseActivity editor = controller.get();
        tab(editor, R.id.tabLayout_footer_editbase, 1);
        // Before anything is downloaded, the background header lists a single entry.
        assertEquals(1, ((BackgroundHeaderFragment) header(editor)).adapter.getItemCount());

        // The download tool opens the pack screen; a pack downloaded there shows on return.
        tab(editor, R.id.tabLayout_toolbar_background, 0);
        assertEquals(DownloadBackgroundPackActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Fakes a downloaded pack by copying stub files, with paths relative to the test's working
        // directory, into the folder the editor scans.
        File pack = new File(root(), "Background/55");
        for (String name : new String[]{"icon.png", "Original/b_amber.png", "Thumbnail/b_amber.png"}) {
            // Files.copy does not create parent folders, so Original and Thumbnail are made first;
            // without REPLACE_EXISTING it would also throw if a file were already there.
            new File(pack, name).getParentFile().mkdirs();
            Files.copy(new File("stubs/contentserver/packs/55/" + name).toPath(), new File(pack, name).toPath());
        }
        // Pausing and resuming makes the editor list the packs again, so the copied pack counts as
        // a second entry.
        controller.pause().resume();
        BackgroundHeaderFragment packs = (BackgroundHeaderFragment) header(editor);
        assertEquals(2, packs.adapter.getItemCount());

        // For each of the two packs, the thumbnail list must match the files in that pack's
        // Thumbnail folder. Picking its last thumbnail must load the Original file of the same
        // name at its true size.
        for (int i = 0; i < 2; i++) {
            row(packs.recyclerView, i).performClick();
            // Lets the posted fragment change run, so details() returns the new thumbnail panel.
            ShadowLooper.idleMainLooper();
            ThumbnailFragment thumbs = (ThumbnailFragment) details(editor);
            // projectTag names a file inside the pack, so its parent is the pack folder that holds
            // Thumbnail and Original.
            String folder = editor.projectTag.getParent();
            assertEquals(new File(folder, "Thumbnail").list().length, thumbs.adapter.getItemCount());
            row(thumbs.recyclerView, thumbs.adapter.getItemCount() - 1).performClick();
            waitFor(() -> editor.imageLoaded);
            // inJustDecodeBounds reads only the width and height of the file, without decoding
            // pixels, to compare with what the editor recorded.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(folder + "/Original/" + editor.imageTag.getName(), size);
            assertEquals(size.outWidth, editor.originalWidth);
            assertEquals(size.outHeight, editor.originalHeight);
            // Cleared so the next pass's waitFor waits for a fresh load instead of passing at once
            // on the old flag.
            editor.imageLoaded = false;
        }
        // Offline the download tool only tells so.
        shadowOf(editor).clearNextStartedActivities();
        // With no active network info, the download tool starts nothing and shows the network
        // toast instead.
        shadowOf(editor.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        tab(editor, R.id.tabLayout_toolbar_background, 0);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPictureBecomesTheBackground() throws Exception {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, 1);
        // With the permission denied, the gallery tool asks for it under request 106. The grant
        // helper answers that request, after which the chooser starts under request 107.
        shadowOf(editor.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tab(editor, R.id.tabLayout_toolbar_background, 1);
        grant(editor, 106, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent chooser = startedFor(editor, 107);
        // The chooser wraps the real GET_CONTENT intent as its EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picture = new File(root(), "Background/97/Original/b_mylove_2.jpg");
        // Returns a file URI as if the user had chosen that picture; the test expects it to be 600
        // by 800.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> editor.imageLoaded);
        assertEquals(600, editor.originalWidth);
        assertEquals(800, editor.originalHeight);
        // The canvas takes its height from the fitted main bitmap, not from the picture's own 800.
        assertEquals(MyApplication.getMainBitmap().getHeight(), editor.canvasHeight);
    }

    @Test
    public void cropKeepsTheFiltersAndNeedsABackground() throws Exception {
        EditBaseActivity editor = openEditor();
        // Clears earlier launches, so the assertNull below only sees what the crop tool started.
        shadowOf(editor).clearNextStartedActivities();
        tab(editor, R.id.tabLayout_footer_editbase, 1);
        tab(editor, R.id.tabLayout_toolbar_background, 3);
        // Crop with no background yet only shows a toast and starts no activity.
        assertEquals(editor.getString(R.string.add_background), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        row(((ThumbnailFragment) details(editor)).recyclerView, 0).performClick();
        waitFor(() -> editor.imageLoaded);
        tab(editor, R.id.tabLayout_toolbar_background, 5);
        // An alpha of 128, about half, is set before cropping to check that it survives the crop.
        drag(((OpacityFragment) details(editor)).seekBar, 128);
        assertEquals(128, editor.alphaLevel);

        tab(editor, R.id.tabLayout_toolbar_background, 3);
        Intent crop = startedFor(editor, UCrop.REQUEST_CROP);
        // The X and Y arrays pair up as 1:1, 3:4, 0:0, 3:2 and 16:9. The 0:0 entry at index 2
        // carries the "original" title.
        assertArrayEquals(new float[]{1, 3, 0, 3, 16}, crop.getFloatArrayExtra("ucrop.AspectRatioX"), 0);
        assertArrayEquals(new float[]{1, 4, 0, 2, 9}, crop.getFloatArrayExtra("ucrop.AspectRatioY"), 0);
        assertEquals(editor.getString(R.string.original), crop.getStringArrayExtra("ucrop.AspectRatioTitles")[2]);
        assertEquals(editor.getString(R.string.edit), crop.getStringExtra("ucrop.ToolbarTitle"));

        // Runs the real cropper on the editor's intent, picks the 3:2 ratio and confirms, so its
        // result can be handed back.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        click(cropper, "3:2");
        click(cropper, cropper.getString(android.R.string.ok));
        // The width is captured first, because the wait below expects the height to become two
        // thirds of it. For example, a width of 900 leads to a height of 600, with integer
        // division.
        int width = editor.originalWidth;
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> editor.originalHeight == width * 2 / 3);
        assertEquals(128, editor.alphaLevel);
        Bitmap shown = shown(editor);
        // The centre pixel of the shown bitmap still carries alpha 128, so the opacity setting is
        // applied to the cropped picture as well.
        assertEquals(128, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        // The shown bitmap keeps the 3:2 shape, within 0.02 to allow for rounding when it is
        // fitted to the canvas.
        assertEquals(3f / 2, (float) shown.getWidth() / shown.getHeight(), 0.02);
    }

    @Test
    public void colourOpacityAndResetOfTheBackground() {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, 1);
        tab(editor, R.id.tabLayout_toolbar_background, 4);
        ColorFragment colours = (ColorFragment) details(editor);
        row(colours.recyclerView, 3).performClick();
        ShadowLooper.idleMainLooper();
        // Row 3 of the colour list is the colour picked, and the list exposes its values in
        // colors.
        int red = colours.colors[3];
        // The colour is checked as drawn by the view at its centre, not in the bitmap, so the
        // view's scaling counts.
        assertEquals(red, seen(editor, 0.5f));

        tab(editor, R.id.tabLayout_toolbar_background, 5);
        drag(((OpacityFragment) details(editor)).seekBar, 128);
        assertEquals(128, editor.alphaLevel);
        assertEquals(128, Color.alpha(shown(editor).getPixel(1, 1)));

        editor.findViewById(R.id.img_undo).performClick();
        ShadowLooper.idleMainLooper();
        // Undo puts alphaLevel back to -1, the shown bitmap becomes opaque again and the colour
        // leaves the view fully transparent.
        assertEquals(-1, editor.alphaLevel);
        assertEquals(255, Color.alpha(shown(editor).getPixel(1, 1)));
        assertEquals(0, Color.alpha(seen(editor, 0.5f)));
    }

    @Test
    public void effectSlidersRecomputeThePreviewInTheFixedOrder() throws Exception {
        EditBaseActivity editor = withPicture(64, 48);
        tab(editor, R.id.tabLayout_footer_editbase, 2);
        RecyclerView icons = ((EffectHeaderFragment) header(editor)).recyclerView;
        // Each row lists one effect panel as pairs of seek bar id and the value to drag it to. The
        // row order follows the header's icon order.
        int[][] sliders = {{R.id.seek_brightness, 120, R.id.seek_contrast, 90}, {R.id.seek_red, 130, R.id.seek_blue, 80},
                {R.id.seek_gamma, 150}, {R.id.seek_blocksize, 4}, {R.id.seek_radius_hradius, 3}, {R.id.seek_bump, 1},
                {R.id.seek_grayscale, 1}, {R.id.seek_posterize, 3}, {R.id.seek_rescale, 150}, {R.id.seek_solarize, 1}};
        // After every single drag the preview must differ from the one before, so each slider has
        // a visible effect.
        int[] before = pixels(shown(editor));
        for (int i = 0; i < sliders.length; i++) {
            row(icons, i).performClick();
            ShadowLooper.idleMainLooper();
            for (int s = 0; s < sliders[i].length; s += 2) {
                drag((SeekBar) editor.findViewById(sliders[i][s]), sliders[i][s + 1]);
                int[] after = pixels(shown(editor));
                assertFalse("panel " + i, java.util.Arrays.equals(before, after));
                before = after;
            }
            // Panels 0 to 2 are adjustments and leave filterMode at 0. From panel 3 on, panel i
            // sets mode i - 3, so block size is mode 0 and solarize is mode 6.
            assertEquals(Math.max(0, i - 3), editor.filterMode);
        }
        // Only solarize, the last mode chosen, is expected to remain, because choosing a mode
        // clears the others. The adjustments keep their values: slider 120 becomes 1.2, slider 90
        // becomes 0.9, gamma 150 becomes 1.5, red 130 becomes +0.3 and blue 80 becomes -0.2.
        BrightnessContrastFilter bc = new BrightnessContrastFilter();
        bc.setBrightness(1.2f);
        bc.setContrast(0.9f);
        GammaFilter gamma = new GammaFilter();
        gamma.setGamma(1.5f);
        RgbAdjustFilter rgb = new RgbAdjustFilter();
        rgb.setRed(0.3f);
        rgb.setBlue(-0.2f);
        // Each run starts again from the stored background, fitted to the canvas area as it is now.
        int w = shown(editor).getWidth(), h = shown(editor).getHeight();
        // Scales the stored background to the shown size with filtering, the same starting point
        // the editor is expected to use.
        Bitmap source = Bitmap.createScaledBitmap(MyApplication.getMainBitmap(), w, h, true);
        // The order is brightness and contrast, then gamma, then RGB, then solarize. The sliders
        // set RGB before gamma, so the order is fixed and does not follow the order of the user's
        // steps.
        int[] expected = new SolarizeFilter().filter(rgb.filter(gamma.filter(bc.filter(pixels(source), w, h), w, h), w, h), w, h);
        assertArrayEquals(expected, before);
    }

    @Test
    public void maskIsPlacedShapedColouredAndDeleted() throws Exception {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, 3);
        MaskHeaderFragment packs = (MaskHeaderFragment) header(editor);
        // One mask pack ships with the app, and it lists five masks.
        assertEquals(1, packs.adapter.getItemCount());
        row(packs.recyclerView, 0).performClick();
        ShadowLooper.idleMainLooper();
        MaskDetailsFragment masks = (MaskDetailsFragment) details(editor);
        assertEquals(5, masks.adapter.getItemCount());
        row(masks.recyclerView, 0).performClick();
        waitFor(() -> editor.maskImage.getDrawable() != null);
        // The overlay covers the canvas in the mask colour at 80%, with the shape cut out.
        assertEquals(Color.argb(204, 255, 255, 255), overlay(editor, 0, 0));
        // The centre falls inside the mask shape, so the overlay is fully transparent there.
        assertEquals(0, Color.alpha(overlay(editor, 0.5f, 0.5f)));

        tab(editor, R.id.tabLayout_toolbar_mask, 1);
        // At scale 0 the shape shrinks away, so the centre is covered at the full 204 alpha.
        drag((SeekBar) editor.findViewById(R.id.seek_mask_scale), 0);
        assertEquals(204, Color.alpha(overlay(editor, 0.5f, 0.5f)));
        // The undo button of the details panel resets the scale to 1, and the hole returns.
        details(editor).getView().findViewById(R.id.img_undo).performClick();
        assertEquals(1f, editor.getMaskScale(), 0);
        assertEquals(0, Color.alpha(overlay(editor, 0.5f, 0.5f)));

        tab(editor, R.id.tabLayout_toolbar_mask, 2);
        MotionMaskEntity mask = editor.maskView.getSelectedEntity();
        float x = mask.absoluteCenterX();
        editor.findViewById(R.id.img_right_move).performClick();
        editor.findViewById(R.id.img_down_move).performClick();
        // Ten pixels of the view, which may show the canvas smaller than its own size.
        assertEquals(x + 10f * editor.canvasWidth / editor.maskView.getWidth(), mask.absoluteCenterX(), 0.01);
        assertEquals((1 + 20f / editor.maskView.getHeight()) * editor.canvasHeight / 2, mask.absoluteCenterY(), 0.01);
        Bitmap moved = shownMask(editor);
        details(editor).getView().findViewById(R.id.img_undo).performClick();
        assertEquals(x, mask.absoluteCenterX(), 0.01);
        // Undo puts the mask back and renders a new overlay bitmap, rather than reusing the drawn
        // one.
        assertNotSame(moved, shownMask(editor));

        tab(editor, R.id.tabLayout_toolbar_mask, 3);
        drag((SeekBar) editor.findViewById(R.id.seek_mask_rotate), 90);
        assertEquals(90f, editor.getMaskRotation(), 0);

        tab(editor, R.id.tabLayout_toolbar_mask, 4);
        MaskColorFragment colours = (MaskColorFragment) details(editor);
        row(colours.recyclerView, 3).performClick();
        // colorValues holds the colours behind the rows, so row 3's value is the one that must
        // reach MyApplication.
        int red = colours.colorValues[3];
        assertEquals(red, MyApplication.getMaskColor());
        // Precedence makes this (red & 0xFFFFFF) | (204 << 24): the picked RGB at 80% alpha.
        // assertColour allows a difference of 1 per channel.
        assertColour(red & 0xFFFFFF | 204 << 24, overlay(editor, 0, 0));

        tab(editor, R.id.tabLayout_toolbar_mask, 5);
        drag((SeekBar) editor.findViewById(R.id.seek_opacity), 100);
        assertEquals(100, Color.alpha(overlay(editor, 0, 0)));

        // A background of another shape keeps the hole, fitted to the new canvas at its place.
        tab(editor, R.id.tabLayout_footer_editbase, 1);
        // A tall 40 by 120 background changes the canvas shape. The hole stays at the centre, and
        // the top edge shows the overlay at the alpha of 100 set above.
        pick(editor, 40, 120);
        assertEquals(0, Color.alpha(overlay(editor, 0.5f, 0.5f)));
        assertEquals(100, Color.alpha(overlay(editor, 0.5f, 0)));
        tab(editor, R.id.tabLayout_footer_editbase, 3);
        // The delete tool clears both the selected entity and the overlay image.
        tab(editor, R.id.tabLayout_toolbar_mask, 6);
        assertNull(editor.maskView.getSelectedEntity());
        assertNull(editor.maskImage.getDrawable());

        shadowOf(editor).clearNextStartedActivities();
        tab(editor, R.id.tabLayout_toolbar_mask, 0);
        // The first mask tool opens the mask pack download screen.
        assertEquals(DownloadMaskPackActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundFitsTheCanvasAreaKeepingItsShape() throws Exception {
        EditBaseActivity editor = withPicture(64, 48);
        for (int[] size : new int[][]{{64, 48}, {30, 90}, {50, 50}}) {
            pick(editor, size[0], size[1]);
            assertEquals(size[0], editor.originalWidth);
            assertEquals(size[1], editor.originalHeight);
            // The fitted size is the largest that fits the centre area while keeping the picture's
            // ratio. For example, in a 400 by 600 area a 30 by 90 picture scales by min(13.3,
            // 6.67) = 6.67 and becomes 200 by 600.
            float scale = Math.min((float) editor.centerContentLayout.getWidth() / size[0],
                    (float) editor.centerContentLayout.getHeight() / size[1]);
            // A tolerance of one pixel allows for rounding of the scaled sides.
            assertEquals(size[0] * scale, MyApplication.getMainBitmap().getWidth(), 1);
            assertEquals(size[1] * scale, MyApplication.getMainBitmap().getHeight(), 1);
            assertEquals(MyApplication.getMainBitmap().getHeight(), editor.canvasHeight, 1);
        }
    }

    @Test
    public void effectModeClearsTheOtherModesOnly() {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, 2);
        int[] bars = {R.id.seek_blocksize, R.id.seek_radius_hradius, R.id.seek_bump, R.id.seek_grayscale,
                R.id.seek_posterize, R.id.seek_rescale, R.id.seek_solarize};
        for (int mode = 0; mode < bars.length; mode++) {
            // Every mode starts at 2 and every adjustment at 90, so the checks below can tell
            // which values the drag changed.
            editor.blockSize = editor.blurRadius = editor.bumpPasses = editor.grayscalePasses = 2;
            editor.posterizeLevel = editor.rescalePercent = editor.solarizePasses = 2;
            editor.brightnessPercent = editor.gammaPercent = editor.redOffset = editor.alphaLevel = 90;
            // The mode panels start at header row 3, after the three adjustment panels.
            row(((EffectHeaderFragment) header(editor)).recyclerView, mode + 3).performClick();
            ShadowLooper.idleMainLooper();
            drag((SeekBar) editor.findViewById(bars[mode]), 3);
            int[] modes = {editor.blockSize, editor.blurRadius, editor.bumpPasses, editor.grayscalePasses,
                    editor.posterizeLevel, editor.rescalePercent, editor.solarizePasses};
            for (int other = 0; other < modes.length; other++) {
                // Setting one mode to 3 turns every other mode to -1.
                assertEquals(other == mode ? 3 : -1, modes[other]);
            }
            assertEquals(mode, editor.filterMode);
            // The adjustments keep their 90, so a mode change leaves them as they were.
            assertArrayEquals(new int[]{90, 90, 90, 90},
                    new int[]{editor.brightnessPercent, editor.gammaPercent, editor.redOffset, editor.alphaLevel});
        }
    }

    @Test
    public void maskOpacityIsTheOverlayAlpha() {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, 3);
        row(((MaskDetailsFragment) details(editor)).recyclerView, 0).performClick();
        waitFor(() -> editor.maskImage.getDrawable() != null);
        tab(editor, R.id.tabLayout_toolbar_mask, 5);
        SeekBar opacity = editor.findViewById(R.id.seek_opacity);
        // 51 is 20% of 255, and the overlay alpha follows the seek bar's value directly.
        drag(opacity, 51);
        assertEquals(51, Color.alpha(overlay(editor, 0, 0)));
        assertEquals(51, MyApplication.getMaskOpacity());

        // Removing the mask while the panel shows puts the alpha back to 80% for the next mask.
        editor.findViewById(R.id.img_undo).performClick();
        // The undo button here removes the mask. It also resets both the stored opacity and the
        // seek bar to 204.
        assertEquals(204, MyApplication.getMaskOpacity());
        assertEquals(204, opacity.getProgress());
        tab(editor, R.id.tabLayout_footer_editbase, 3);
        // A different mask, row 1, is picked to show that the next mask uses the reset alpha.
        row(((MaskDetailsFragment) details(editor)).recyclerView, 1).performClick();
        waitFor(() -> editor.maskImage.getDrawable() != null);
        assertEquals(204, Color.alpha(overlay(editor, 0, 0)));
    }

    /** Channel by channel, within the rounding of a stored translucent pixel. */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 1);
        }
    }

    /**
     * Expects the mask image to hold a BitmapDrawable; any other drawable fails the cast.
     */
    private static Bitmap shownMask(EditBaseActivity editor) {
        return ((BitmapDrawable) editor.maskImage.getDrawable()).getBitmap();
    }

    /** A pixel of the mask overlay, at fractions of its sides. */
    private static int overlay(EditBaseActivity editor, float x, float y) {
        Bitmap overlay = shownMask(editor);
        assertEquals(editor.canvasWidth, overlay.getWidth());
        assertEquals(editor.canvasHeight, overlay.getHeight());
        return overlay.getPixel((int) ((overlay.getWidth() - 1) * x), (int) ((overlay.getHeight() - 1) * y));
    }

    /**
     * Row-major copy with a stride of the bitmap's width, so equal arrays mean equal images.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The editor with a picked picture of the size, a colour gradient, as its background. */
    private static EditBaseActivity withPicture(int width, int height) throws Exception {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, 1);
        pick(editor, width, height);
        return editor;
    }

    /**
     * Writes a gradient picture and returns it through the gallery request 107. Red rises with x,
     * green rises with y and blue stays at 128. For example, at width 64 and height 48, index 65
     * is x 1 and y 1, giving red 3 and green 5.
     */
    private static void pick(EditBaseActivity editor, int width, int height) throws Exception {
        int[] colours = new int[width * height];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = Color.rgb(i % width * 255 / width, i / width * 255 / height, 128);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + width + "x" + height + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the editor decodes exactly these colours; the quality value of
            // 100 does not affect PNG output.
            Bitmap.createBitmap(colours, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared first so the wait below cannot pass on a flag left over from an earlier load.
        editor.imageLoaded = false;
        tab(editor, R.id.tabLayout_toolbar_background, 1);
        shadowOf(editor).receiveResult(startedFor(editor, 107), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits for touchEnabled as well as imageLoaded, so the editor has finished setting up the
        // new background before the test goes on.
        waitFor(() -> editor.imageLoaded && editor.touchEnabled);
    }

    /**
     * The bitmap inside the main image, which is the preview the effects and opacity change.
     */
    private static Bitmap shown(EditBaseActivity editor) {
        return ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
    }

    /** The colour a user sees on the background at a point (as a fraction of its side). */
    private static int seen(EditBaseActivity editor, float at) {
        // Draws the whole ImageView, including its scaling and empty space, into a bitmap of the
        // view's size. The fraction is multiplied by the full side, so only values below 1 are
        // valid.
        Bitmap view = Bitmap.createBitmap(editor.mainImage.getWidth(), editor.mainImage.getHeight(), Bitmap.Config.ARGB_8888);
        editor.mainImage.draw(new Canvas(view));
        return view.getPixel((int) (view.getWidth() * at), (int) (view.getHeight() * at));
    }

    /**
     * The app's folder on external storage, where the editor looks for downloaded packs.
     */
    private static File root() {
        return new File(Environment.getExternalStorageDirectory(), "UltraPhotoText");
    }

    /**
     * Discards started activities until one has the wanted request code. If none matches, the null
     * result throws a NullPointerException and the test fails.
     */
    private static Intent startedFor(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode != requestCode);
        return started.intent;
    }

    /**
     * Clicks the first view in the window whose text matches. If no view matches, get(0) throws
     * and the test fails.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }
}
