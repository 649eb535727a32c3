package ir.quaravik.ultraphototext.filters;

/**
 * Multiplies each pixel's alpha by opacity / 255; 255 leaves the picture as it is.
 */
public class OpacityFilter {
    private int opacity = 255;

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int[] filter(int[] argb, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = argb[i];
            int alpha = ((p >>> 24) * opacity + 127) / 255;
            out[i] = (p & 0x00FFFFFF) | alpha << 24;
        }
        return out;
    }
}
