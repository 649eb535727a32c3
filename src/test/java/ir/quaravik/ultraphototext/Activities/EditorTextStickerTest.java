/*
 * Exercises the editor's Text and Sticker tabs through the shared journey helpers. Tabs on the
 * footer and on each toolbar are selected by position, tool panels are reached through the details
 * fragment, and each result is read back from the entities on stickerView. Selection is checked by
 * sending raw touch events to stickerView with explicit times. Two taps count as a double tap only
 * when a test places them close in time, so taps meant to stay single are spaced 1000 ms apart.
 * Sticker pictures load in the background, so added polls until the selection changes.
 */
package ir.quaravik.ultraphototext.Activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Models.Font;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.Widget.Entity.ImageEntity;
import ir.quaravik.ultraphototext.Widget.Entity.MotionEntity;
import ir.quaravik.ultraphototext.Widget.Entity.TextEntity;
import ir.quaravik.ultraphototext.editfragments.EnglishFontFragment;
import ir.quaravik.ultraphototext.editfragments.PersianFontFragment;
import ir.quaravik.ultraphototext.editfragments.TextEditorDialog;
import ir.quaravik.ultraphototext.fragments.sticker.StickerDetailsFragment;
import ir.quaravik.ultraphototext.fragments.sticker.StickerHeaderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ir.quaravik.ultraphototext.Activities.EditorJourney.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Text and Sticker tabs and its canvas gestures, each begun at the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class EditorTextStickerTest {

    /**
     * Footer tab positions of the Text and Sticker tabs.
     */
    private static final int TEXT = 4, STICKER = 5;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void addTextTakesTheTypedTextRefusesAnEmptyOneAndDoubleTapEditsIt() {
        EditBaseActivity editor = textTab(openEditor());
        textTool(editor, 2);
        TextEntity text = (TextEntity) editor.stickerView.getSelectedEntity();
        // A new text starts with the editor's default typeface.
        assertSame(editor.defaultTypeface, text.getLayer().getFont().getTypeface());
        // Adding a text opens the text editor dialog with an empty field.
        EditText field = editorField(editor, "");
        field.setText("Hello");
        // The layer follows the field as text is typed, before OK is pressed.
        assertEquals("Hello", text.getLayer().getText());
        field.setText("  ");
        // Input of spaces only leaves the enter_text placeholder, not the spaces.
        assertEquals(editor.getString(R.string.enter_text), text.getLayer().getText());
        field.setText("Hi");
        closeEditor(editor);

        PointF at = text.absoluteCenter();
        // Unselected so that the first tap at the centre selects the text and the second one makes
        // the double tap.
        editor.stickerView.unselectEntity();
        tap(editor, at, 0);
        // The second tap comes 150 ms after the first, counts as a double tap and reopens the
        // editor on the text, showing Hi.
        assertTapSelects(editor, at, 150, text);
        assertEquals("Hi", editorField(editor, "Hi").getText().toString());
    }

    @Test
    public void fontListsSetTheTypefaceAndTheDownloadAndPoemToolsOpenTheirScreens() {
        // The controller is kept so the editor can be paused and resumed later, as when it comes
        // back from another screen.
        ActivityController<EditBaseActivity> controller =
                Robolectric.buildActivity(EditBaseActivity.class, newProject()).setup();
        EditBaseActivity editor = textTab(controller.get());
        TextEntity first = addText(editor);
        PersianFontFragment persian = (PersianFontFragment) details(editor);
        // The Persian list holds five fonts; row 3 is picked for the selected text.
        assertEquals(5, persian.fontAdapter.getItemCount());
        row(persian.fontList, 3).performClick();
        String persianFile = typefaceFile("Persian", editor);
        // The first text now uses the Persian font file picked last.
        assertEquals(persianFile, family(first.getLayer().getFont().getTypeface()));

        // English, with no text selected: the font is kept for the texts added next.
        editor.findViewById(R.id.txt_english_fonts1).performClick();
        ShadowLooper.idleMainLooper();
        EnglishFontFragment english = (EnglishFontFragment) details(editor);
        // Unselecting before the pick means the font goes to texts added later, not to an existing
        // one.
        editor.stickerView.unselectEntity();
        row(english.fontList, 1).performClick();
        String englishFile = typefaceFile("English", editor);
        TextEntity second = addText(editor);
        assertEquals(englishFile, family(second.getLayer().getFont().getTypeface()));
        // The earlier text keeps its Persian font.
        assertEquals(persianFile, family(first.getLayer().getFont().getTypeface()));

        // Tool 0 opens the font pack download screen and tool 1 the poem screen.
        textTool(editor, 0);
        assertEquals(DownloadFontPackActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        textTool(editor, 1);
        assertEquals(DownloadPoemTextItemActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The poem screen's copy hands the verse over as it does, and the editor comes back.
        MyApplication.setPendingText("verse");
        // On resume the editor takes the pending text, adds it as a new selected text, opens its
        // editor and clears the pending value.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        TextEntity poem = (TextEntity) editor.stickerView.getSelectedEntity();
        assertEquals("verse", poem.getLayer().getText());
        assertEquals("verse", editorField(editor, "verse").getText().toString());
        assertNull(MyApplication.getPendingText());
    }

    @Test
    public void textToolsChangeTheSelectedText() {
        EditBaseActivity editor = textTab(openEditor());
        TextEntity text = addText(editor);
        Font font = text.getLayer().getFont();

        // One plus step on the size tool gives a font size of 0.08.
        textTool(editor, 8);
        click(editor, R.id.img_plus_size);
        assertEquals(0.08F, font.getSize(), 1e-6F);
        textTool(editor, 9);
        click(editor, R.id.img_bold);
        click(editor, R.id.img_italic);
        click(editor, R.id.img_underline);
        // Bold and italic together give style 3 (Typeface.BOLD | Typeface.ITALIC); underline is a
        // separate flag.
        assertEquals(3, font.getStyle());
        assertTrue(font.isUnderline());
        textTool(editor, 10);
        pick(editor, R.id.recycler_view, 3);
        // Row 3 of the colour list sets the font colour.
        assertEquals(0xFFF44336, font.getColor());
        textTool(editor, 11);
        // Tool 11 applies a gradient at once, and its undo removes it.
        assertTrue(font.getShaderSepectrum() instanceof LinearGradient);
        click(editor, R.id.img_undo);
        assertNull(font.getShaderSepectrum());
        textTool(editor, 12);
        pick(editor, R.id.recycler_view, 0);
        // A texture row sets a bitmap shader; picking a plain colour afterwards clears it.
        assertTrue(font.getShader() instanceof BitmapShader);
        textTool(editor, 10);
        pick(editor, R.id.recycler_view, 3);
        assertNull(font.getShader());
        textTool(editor, 13);
        pick(editor, R.id.recycler_view, 7);
        // Row 7 sets the shadow colour, and each plus step adds 1 to the radius, taking it from 0
        // to 2 here.
        click(editor, R.id.img_plus_text_shadow);
        click(editor, R.id.img_plus_text_shadow);
        assertEquals(0xFFE91E63, font.getShadow().getColor());
        assertEquals(2, font.getShadow().getRadius(), 0);
        textTool(editor, 14);
        pick(editor, R.id.recycler_view, 23);
        // Row 23 sets the border colour; one plus step gives a stroke width of 1.
        click(editor, R.id.img_plus_text_border);
        assertEquals(0xFF2196F3, font.getBorderColor());
        assertEquals(1, font.getStrokeWidth(), 0);
        textTool(editor, 15);
        ((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(128);
        assertEquals(128, font.getAlpha());
        textTool(editor, 16);
        pick(editor, R.id.recycler_view, 3);
        // The background takes the picked colour with alpha 140.
        assertEquals(Color.argb(140, 0xF4, 0x43, 0x36), font.getBgcolor());
        textTool(editor, 18);
        ((SeekBar) editor.findViewById(R.id.seek_text_rotate)).setProgress(30);
        // Rotation progress 30 is the angle in degrees; tool 19 then flips the layer.
        assertEquals(30, text.getLayer().getRotationInDegrees(), 0);
        textTool(editor, 19);
        assertTrue(text.getLayer().isFlipped());

        // The copy is put on top of the text, where a touch finds it.
        PointF at = text.absoluteCenter();
        // Tool 6 duplicates the selected text and selects the copy.
        textTool(editor, 6);
        TextEntity copy = (TextEntity) editor.stickerView.getSelectedEntity();
        assertNotSame(text, copy);
        assertEquals(text.getLayer().getText(), copy.getLayer().getText());
        // The copy carries the colour, flip and rotation over from the text.
        assertEquals(0xFFF44336, copy.getLayer().getFont().getColor());
        assertTrue(copy.getLayer().isFlipped());
        // The copy's shadow is its own.
        textTool(editor, 13);
        click(editor, R.id.img_plus_text_shadow);
        // One more plus step on the copy takes its radius from 2 to 3, while the original stays at
        // 2.
        assertEquals(3, copy.getLayer().getFont().getShadow().getRadius(), 0);
        assertEquals(2, font.getShadow().getRadius(), 0);
        assertEquals(30, copy.getLayer().getRotationInDegrees(), 0);
        textTool(editor, 18);
        // The copy's rotation is undone; after tool 21, a tap at the shared centre finds the
        // original rather than the copy.
        click(editor, R.id.img_undo);
        textTool(editor, 21);
        assertTapSelects(editor, at, 0, text);
        // The text moved right uncovers the copy's left end, where a touch selects it.
        textTool(editor, 18);
        // The original is now selected; its rotation is undone before it is moved.
        click(editor, R.id.img_undo);
        textTool(editor, 17);
        click(editor, R.id.img_right_move);
        // One right-move step shifts the text 10 pixels.
        assertEquals(at.x + 10, text.absoluteCenterX(), 0.01F);
        assertTapSelects(editor, new PointF(5, at.y), 1000, copy);
        textTool(editor, 20);
        // After tool 20 the copy is found at the centre.
        assertTapSelects(editor, at, 2000, copy);

        textTool(editor, 3);
        // Tool 3 locks the selected copy.
        assertTrue(copy.getLayer().isLocked());
        textTool(editor, 4);
        // After tool 4, a tap at the centre finds the original again.
        assertTapSelects(editor, at, 3000, text);
    }

    @Test
    public void stickerPacksAndTheGalleryAddStickersAndTheStickerToolsChangeThem() throws Exception {
        EditBaseActivity editor = openEditor();
        tab(editor, R.id.tabLayout_footer_editbase, STICKER);
        StickerHeaderFragment packs = (StickerHeaderFragment) header(editor);
        // One sticker pack is listed, and its row opens a list of five stickers.
        assertEquals(1, packs.adapter.getItemCount());
        row(packs.recyclerView, 0).performClick();
        ShadowLooper.idleMainLooper();
        StickerDetailsFragment stickers = (StickerDetailsFragment) details(editor);
        assertEquals(5, stickers.adapter.getItemCount());
        row(stickers.recyclerView, 2).performClick();
        // Nothing was selected before, so added waits for any selection to appear.
        ImageEntity sticker = added(editor, null);
        // A new sticker starts at scale 0.4.
        assertEquals(0.4F, sticker.getLayer().getScale(), 0);

        stickerTool(editor, 5);
        ((SeekBar) editor.findViewById(R.id.seek_sticker_scale)).setProgress(8);
        assertEquals(0.8F, sticker.getLayer().getScale(), 1e-6F);
        stickerTool(editor, 6);
        ((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(100);
        assertEquals(100, sticker.getLayer().getAlpha());
        PointF at = sticker.absoluteCenter();

        // One copy, on top. Moved right, it uncovers the sticker's left end, where a touch selects it.
        stickerTool(editor, 4);
        ImageEntity copy = (ImageEntity) editor.stickerView.getSelectedEntity();
        assertNotSame(sticker, copy);
        assertEquals(100, copy.getLayer().getAlpha());
        assertEquals(0.8F, copy.getLayer().getScale(), 1e-6F);
        stickerTool(editor, 7);
        click(editor, R.id.img_right_move);
        // One right-move step shifts the copy 10 pixels.
        assertEquals(at.x + 10, copy.absoluteCenterX(), 0.01F);
        PointF left = new PointF(at.x, at.y);
        // Walks left from the shared centre until the point leaves the copy, reaching a spot that
        // only the sticker covers.
        while (copy.pointInLayerRect(left)) {
            left.x--;
        }
        assertTapSelects(editor, left, 0, sticker);
        // After tool 10 the centre finds the sticker, after tool 11 the copy, and after tool 3 the
        // sticker again.
        stickerTool(editor, 10);
        assertTapSelects(editor, at, 1000, sticker);
        stickerTool(editor, 11);
        assertTapSelects(editor, at, 2000, copy);
        stickerTool(editor, 3);
        assertTapSelects(editor, at, 3000, sticker);

        stickerTool(editor, 8);
        ((SeekBar) editor.findViewById(R.id.seek_sticker_rotate)).setProgress(45);
        // Rotation progress 45 becomes 45 degrees; tool 9 then flips the sticker and tool 2 locks
        // it.
        assertEquals(45, sticker.getLayer().getRotationInDegrees(), 0);
        stickerTool(editor, 9);
        assertTrue(sticker.getLayer().isFlipped());
        stickerTool(editor, 2);
        assertTrue(sticker.getLayer().isLocked());

        stickerTool(editor, 1);
        // Tool 1 starts a chooser around a GET_CONTENT intent.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "UltraPhotoText/Sticker/105/Original/s_mylove_1.png");
        // Answers the chooser with a file Uri, as a picker app would, through the activity result
        // path.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The old sticker was selected, so added waits until the selection moves off it.
        ImageEntity fromGallery = added(editor, sticker);
        // The picked picture is loaded with its longer side at 512 pixels.
        assertEquals(512, Math.max(fromGallery.getBitmap().getWidth(), fromGallery.getBitmap().getHeight()));

        // Tool 0 opens the sticker pack download screen.
        stickerTool(editor, 0);
        assertEquals(DownloadStickerPackActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTouchSelectsTheTopEntityThePanelFollowsAndADragMovesIt() {
        EditBaseActivity editor = textTab(openEditor());
        TextEntity below = addText(editor);
        // The first text is made one step larger (size 0.08, slider 8), so the two texts differ.
        textTool(editor, 8);
        click(editor, R.id.img_plus_size);
        // The second text lies on top of the first at the same centre.
        TextEntity top = addText(editor);
        PointF at = top.absoluteCenter();

        // The drag starts over both texts but moves only the top one, 100 pixels down.
        drag(editor, at, 0);
        assertEquals(at.y + 100, top.absoluteCenterY(), 0.01F);
        assertEquals(at.y, below.absoluteCenterY(), 0.01F);

        SeekBar size = editor.findViewById(R.id.seek_text_size);
        TextView label = editor.findViewById(R.id.txt_text_size);
        // With the top text moved away, a tap at the old centre selects the one below, and the
        // size slider and its label follow it.
        assertTapSelects(editor, at, 1000, below);
        assertEquals(8, size.getProgress());
        assertEquals(editor.getString(R.string.action_size) + ": 8", label.getText().toString());
        assertTapSelects(editor, new PointF(at.x, at.y + 100), 2000, top);
        // Selecting the top text shows its size of 7, and that panel update leaves the 0.08 of the
        // text below unchanged.
        assertEquals(7, size.getProgress());
        assertEquals(0.08F, below.getLayer().getFont().getSize(), 1e-6F);
    }

    @Test
    public void aLockedTextStaysWhereItIsUnderADragUntilUnlocked() {
        EditBaseActivity editor = textTab(openEditor());
        TextEntity text = addText(editor);
        PointF at = text.absoluteCenter();
        textTool(editor, 3);
        assertTrue(text.getLayer().isLocked());
        drag(editor, at, 0);
        // A locked text keeps its centre under the drag.
        assertEquals(at, text.absoluteCenter());

        // Tool 3 toggles, so a second use unlocks the text.
        textTool(editor, 3);
        assertFalse(text.getLayer().isLocked());
        drag(editor, at, 1000);
        assertEquals(at.y + 100, text.absoluteCenterY(), 0.01F);
    }

    /** One finger from the point 100 pixels down. */
    private static void drag(EditBaseActivity editor, PointF from, long t) {
        // All four events share downTime t and come 10 ms apart, so the view sees one gesture:
        // down, two moves, up.
        touch(editor.stickerView, t, t, MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(editor.stickerView, t + 10, t, MotionEvent.ACTION_MOVE, from.x, from.y + 50);
        touch(editor.stickerView, t + 20, t, MotionEvent.ACTION_MOVE, from.x, from.y + 100);
        touch(editor.stickerView, t + 30, t, MotionEvent.ACTION_UP, from.x, from.y + 100);
    }

    /** Waits for the picture that loads in the background to come in as the new selection. */
    private static ImageEntity added(EditBaseActivity editor, MotionEntity before) {
        // Compares references: before is the previous selection, or null when there was none.
        waitFor(() -> editor.stickerView.getSelectedEntity() != before);
        return (ImageEntity) editor.stickerView.getSelectedEntity();
    }

    /** The editor of a new project on its Text tab. */
    private static EditBaseActivity textTab(EditBaseActivity editor) {
        tab(editor, R.id.tabLayout_footer_editbase, TEXT);
        return editor;
    }

    /** A new text by the add tool, its editor closed at once. */
    private static TextEntity addText(EditBaseActivity editor) {
        // Tool 2 adds and selects a text and opens its editor dialog; closing that dialog leaves
        // the new text selected.
        textTool(editor, 2);
        closeEditor(editor);
        return (TextEntity) editor.stickerView.getSelectedEntity();
    }

    private static void stickerTool(EditBaseActivity editor, int position) {
        tab(editor, R.id.tabLayout_toolbar_sticker, position);
    }

    private static void textTool(EditBaseActivity editor, int position) {
        tab(editor, R.id.tabLayout_toolbar_text, position);
    }

    private static void click(EditBaseActivity editor, int id) {
        // Looks only in the current tool panel, since panels reuse ids such as img_undo.
        details(editor).getView().findViewById(id).performClick();
    }

    private static void pick(EditBaseActivity editor, int list, int position) {
        // row lays the list out at phone size before the row is clicked.
        row((RecyclerView) details(editor).getView().findViewById(list), position).performClick();
    }

    /** The typeface file (Robolectric names a typeface by it) of the font picked last, in fontTag. */
    private static String typefaceFile(String language, EditBaseActivity editor) {
        // fontTag is the file of the font picked last, and its folder must be that language's font
        // folder.
        assertTrue(editor.fontTag.getParent().endsWith("UltraPhotoText/Font/" + language));
        String name = editor.fontTag.getName();
        // Keeps the name up to its last dot and adds .ttf, so a.b.otf gives a.b.ttf; a name with
        // no dot makes substring throw.
        return name.substring(0, name.lastIndexOf('.')) + ".ttf";
    }

    private static String family(Typeface typeface) {
        // Robolectric's shadow keeps the typeface's font description, and its family name is what
        // the tests compare.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    private static void tap(EditBaseActivity editor, PointF at, long t) {
        touch(editor.stickerView, t, t, MotionEvent.ACTION_DOWN, at.x, at.y);
        // The up comes 50 ms after the down with the same downTime, which makes a tap.
        touch(editor.stickerView, t + 50, t, MotionEvent.ACTION_UP, at.x, at.y);
        // Runs the click or selection work posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** A tap at the point at time t selects the entity. */
    private static void assertTapSelects(EditBaseActivity editor, PointF at, long t, MotionEntity entity) {
        tap(editor, at, t);
        assertSame(entity, editor.stickerView.getSelectedEntity());
    }

    private static EditText editorField(EditBaseActivity editor, String text) {
        DialogFragment dialog = (DialogFragment) editor.getFragmentManager()
                .findFragmentByTag(TextEditorDialog.class.getName());
        EditText field = dialog.getView().findViewById(R.id.edit_text_view);
        // Checks that the dialog's field holds the expected text before returning it.
        assertEquals(text, field.getText().toString());
        return field;
    }

    private static void closeEditor(EditBaseActivity editor) {
        DialogFragment dialog = (DialogFragment) editor.getFragmentManager()
                .findFragmentByTag(TextEditorDialog.class.getName());
        // OK closes the editor, and the looper run lets the dialog be removed before the check.
        dialog.getView().findViewById(R.id.txt_ok_insert).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.getFragmentManager().findFragmentByTag(TextEditorDialog.class.getName()));
    }
}
