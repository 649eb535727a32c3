package ir.quaravik.ultraphototext.Models;

import android.text.Layout;

/**
 * The layer of a text entity: its text and font. The text bitmap is as wide as the canvas and
 * the font size is a fraction of the canvas width, so a text starts at scale 1.
 */
public class TextLayer extends Layer {

    public interface Limits {
        Layout.Alignment INITIAL_ALIGN = Layout.Alignment.ALIGN_CENTER;
    }

    private String text;
    private Font font;

    @Override
    public float initialScale() {
        return 1.0F;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
