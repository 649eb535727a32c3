package ir.quaravik.ultraphototext.filters;

/**
 * A filter that maps each red, green and blue value through its own table and keeps the alpha.
 * Pixels are non-premultiplied 0xAARRGGBB ints, row by row.
 */
abstract class ChannelFilter {

    /**
     * The new value of a red (0), green (1) or blue (2) value of 0..255; it is rounded and clamped
     * to 0..255.
     */
    abstract float transfer(int channel, int value);

    public int[] filter(int[] argb, int width, int height) {
        int[][] table = new int[3][256];
        for (int c = 0; c < 3; c++) {
            for (int v = 0; v < 256; v++) {
                table[c][v] = Math.max(0, Math.min(255, Math.round(transfer(c, v))));
            }
        }
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = argb[i];
            out[i] = (p & 0xFF000000) | table[0][(p >> 16) & 0xFF] << 16
                    | table[1][(p >> 8) & 0xFF] << 8 | table[2][p & 0xFF];
        }
        return out;
    }
}
