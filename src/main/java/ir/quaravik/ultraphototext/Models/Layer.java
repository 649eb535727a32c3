package ir.quaravik.ultraphototext.Models;

/**
 * Where and how an entity sits on the canvas. x and y are the top-left corner of the content at
 * scale 1, as fractions of the canvas size; scale and rotation are absolute and act about the
 * content's centre. alpha (0..255) is the opacity the entity is drawn with.
 */
public class Layer {
    private float x;
    private float y;
    private float scale = 1.0F;
    private float rotationInDegrees;
    private boolean isFlipped;
    private int alpha = 255;
    private boolean locked;

    /**
     * The scale a new entity starts at: a sticker starts at 0.4 of the size that fits the canvas.
     */
    public float initialScale() {
        return 0.4F;
    }

    public void postTranslate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void flip() {
        isFlipped = !isFlipped;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    public void setRotationInDegrees(float rotationInDegrees) {
        this.rotationInDegrees = rotationInDegrees;
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
