package ir.quaravik.ultraphototext.filters;

/**
 * Replaces red, green and blue by their weighted luminance (77, 151 and 28 of 256) and keeps the
 * alpha.
 */
public class GrayscaleFilter {

    public int[] filter(int[] argb, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = argb[i];
            int gray = (((p >> 16) & 0xFF) * 77 + ((p >> 8) & 0xFF) * 151 + (p & 0xFF) * 28) >> 8;
            out[i] = (p & 0xFF000000) | gray << 16 | gray << 8 | gray;
        }
        return out;
    }
}
