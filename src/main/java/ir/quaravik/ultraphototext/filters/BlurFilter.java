package ir.quaravik.ultraphototext.filters;

/**
 * Box blur: each channel, alpha included, becomes the mean over the (2h+1) x (2v+1) pixels around
 * it, with the edge pixels repeated beyond the border. Radius 0 leaves the picture as it is.
 */
public class BlurFilter {
    private int horizontalRadius;
    private int verticalRadius;

    public void setHorizontalRadius(float horizontalRadius) {
        this.horizontalRadius = (int) horizontalRadius;
    }

    public void setVerticalRadius(float verticalRadius) {
        this.verticalRadius = (int) verticalRadius;
    }

    public void setRadius(float radius) {
        setHorizontalRadius(radius);
        setVerticalRadius(radius);
    }

    public int[] filter(int[] argb, int width, int height) {
        int[] rows = new int[width * height];
        for (int y = 0; y < height; y++) {
            blurLine(argb, rows, y * width, 1, width, horizontalRadius);
        }
        int[] out = new int[width * height];
        for (int x = 0; x < width; x++) {
            blurLine(rows, out, x, width, height, verticalRadius);
        }
        return out;
    }

    /**
     * Blurs the line of length pixels that starts at start and steps by step, with a running sum
     * of each channel over the window.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        int window = 2 * radius + 1;
        int[] sums = new int[4];
        for (int k = -radius; k <= radius; k++) {
            add(sums, in[start + Math.max(0, Math.min(length - 1, k)) * step], 1);
        }
        for (int i = 0; i < length; i++) {
            int value = 0;
            for (int c = 0; c < 4; c++) {
                value |= ((sums[c] + window / 2) / window) << (24 - 8 * c);
            }
            out[start + i * step] = value;
            add(sums, in[start + Math.min(length - 1, i + radius + 1) * step], 1);
            add(sums, in[start + Math.max(0, i - radius) * step], -1);
        }
    }

    private static void add(int[] sums, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sums[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xFF);
        }
    }
}
