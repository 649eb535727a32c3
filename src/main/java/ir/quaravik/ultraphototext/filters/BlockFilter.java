package ir.quaravik.ultraphototext.filters;

/**
 * Pixelates: covers the picture with blockSize x blockSize tiles (smaller at the right and bottom
 * edges) and gives every pixel of a tile the tile's mean red, green and blue, keeping each
 * pixel's alpha. A size of 1 leaves the picture as it is.
 */
public class BlockFilter {
    private int blockSize = 1;

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int[] filter(int[] argb, int width, int height) {
        int[] out = new int[width * height];
        for (int top = 0; top < height; top += blockSize) {
            for (int left = 0; left < width; left += blockSize) {
                int bottom = Math.min(top + blockSize, height);
                int right = Math.min(left + blockSize, width);
                long r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int p = argb[y * width + x];
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                    }
                }
                int n = (bottom - top) * (right - left);
                int rgb = (int) ((r + n / 2) / n) << 16 | (int) ((g + n / 2) / n) << 8 | (int) ((b + n / 2) / n);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        out[y * width + x] = (argb[y * width + x] & 0xFF000000) | rgb;
                    }
                }
            }
        }
        return out;
    }
}
