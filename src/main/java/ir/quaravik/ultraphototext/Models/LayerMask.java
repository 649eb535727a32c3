package ir.quaravik.ultraphototext.Models;

/**
 * The layer of the mask shape. At scale 1 the mask fits the canvas.
 */
public class LayerMask extends Layer {

    @Override
    public float initialScale() {
        return 1.0F;
    }

    /**
     * The mask scale panel hands absolute scales (0.0 to 4.0, undo 1.0) through
     * MotionMaskView.scaleEntity, so the given value becomes the scale.
     */
    public void postScale(float scale) {
        setScale(scale);
    }
}
