package ir.quaravik.ultraphototext.Models;

/**
 * One entry of a colour palette strip.
 */
public class ColorModel {
    private final int color;

    public ColorModel(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
