package ir.quaravik.ultraphototext.Models;

/**
 * A text shadow: blur radius and colour. The constructor takes Paint.setShadowLayer's order; the
 * offset is not kept, because TextEntity draws the shadow centred under the text.
 */
public class Shadow {
    private float radius;
    private int color;

    public Shadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.color = color;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
