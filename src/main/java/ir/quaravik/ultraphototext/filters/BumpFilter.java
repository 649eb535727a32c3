package ir.quaravik.ultraphototext.filters;

/**
 * An embossed look: each red, green and blue value becomes the sum of its 3 x 3 neighbourhood
 * weighted by {-1, -1, 0, -1, 1, 1, 0, 1, 1}, clamped to 0..255, with the edge pixels repeated
 * beyond the border. Flat areas keep their colour, as the weights add up to 1; alpha is kept.
 */
public class BumpFilter {
    private static final int[] KERNEL = {-1, -1, 0, -1, 1, 1, 0, 1, 1};

    public int[] filter(int[] argb, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
                    int sy = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
                    int p = argb[sy * width + sx];
                    r += KERNEL[k] * ((p >> 16) & 0xFF);
                    g += KERNEL[k] * ((p >> 8) & 0xFF);
                    b += KERNEL[k] * (p & 0xFF);
                }
                out[y * width + x] = (argb[y * width + x] & 0xFF000000)
                        | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
