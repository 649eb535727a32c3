/*
 * Checks each image filter through filter(pixels, width, height), which takes packed ARGB ints in
 * row order and returns the filtered pixels. A test builds a filter, changes one or two setters
 * and compares the whole output with assertArrayEquals. Most inputs are grays from gray, so one
 * number per pixel shows the result, and a half-transparent pixel in most cases shows that alpha
 * is passed through.
 */
package ir.quaravik.ultraphototext.filters;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Each filter on a few pixels: its neutral setting gives the input back, a known input the expected pixels. */
public class FiltersTest {

    /**
     * Opaque black, half-transparent red, an opaque colour and fully transparent white, so neutral
     * settings are checked at both alpha extremes; the same four pixels serve as 2 x 2 or 4 x 1.
     */
    private static final int[] SAMPLE = {0xFF000000, 0x80FF0000, 0xFF406080, 0x00FFFFFF};

    /**
     * Puts alpha in the top byte and v in red, green and blue; v must stay in 0..255 or it spills
     * into the next channel.
     */
    private static int gray(int alpha, int v) {
        return alpha << 24 | v << 16 | v << 8 | v;
    }

    @Test
    public void brightnessContrast() {
        assertArrayEquals(SAMPLE, new BrightnessContrastFilter().filter(SAMPLE, 2, 2));
        BrightnessContrastFilter brighter = new BrightnessContrastFilter();
        brighter.setBrightness(2);
        // Brightness 2 doubles each channel: 100 gives 200, and 200 would give 400, which clips to
        // 255, while alpha 0x80 stays.
        assertArrayEquals(new int[]{gray(0xFF, 200), gray(0x80, 255)}, brighter.filter(new int[]{gray(0xFF, 100), gray(0x80, 200)}, 2, 1));
        BrightnessContrastFilter flat = new BrightnessContrastFilter();
        flat.setContrast(0);
        // Contrast 0 squeezes every channel to middle gray, so both 0 and 250 end at 128.
        assertArrayEquals(new int[]{gray(0xFF, 128), gray(0x80, 128)}, flat.filter(new int[]{gray(0xFF, 0), gray(0x80, 250)}, 2, 1));
    }

    @Test
    public void gamma() {
        assertArrayEquals(SAMPLE, new GammaFilter().filter(SAMPLE, 4, 1));
        GammaFilter filter = new GammaFilter();
        filter.setGamma(2);
        // Gamma 2 acts as exponent 1/2 here: 255 × (64/255)^0.5 ≈ 127.8, rounded to 128, while 0
        // and 255 stay fixed.
        assertArrayEquals(new int[]{gray(0xFF, 128), gray(0xFF, 255), gray(0xFF, 0)}, filter.filter(new int[]{gray(0xFF, 64), gray(0xFF, 255), gray(0xFF, 0)}, 3, 1));
    }

    @Test
    public void rgbAdjust() {
        assertArrayEquals(SAMPLE, new RgbAdjustFilter().filter(SAMPLE, 4, 1));
        RgbAdjustFilter filter = new RgbAdjustFilter();
        filter.setRed(0.5F);
        filter.setGreen(-1);
        // Red 0.5 and green −1 scale those channels by 1.5 and 0: 100 gives 150 and 0, and blue is
        // untouched; in the second pixel red 200 would reach 300 and clips to 255.
        assertArrayEquals(new int[]{0xFF960064, 0x80FF0000}, filter.filter(new int[]{0xFF646464, 0x80C8FF00}, 2, 1));
    }

    @Test
    public void blockAveragesEachTileAndKeepsAlpha() {
        assertArrayEquals(SAMPLE, new BlockFilter().filter(SAMPLE, 2, 2));
        BlockFilter filter = new BlockFilter();
        filter.setBlockSize(2);
        // A 3 x 2 picture: one full 2 x 2 tile and a 1 x 2 tile at the right edge.
        int[] in = {gray(0xFF, 0), gray(0x80, 100), gray(0xFF, 10), gray(0xFF, 200), gray(0xFF, 100), gray(0xFF, 30)};
        // The left tile (0, 100, 200, 100) averages 100 and the edge tile (10, 30) averages 20;
        // the 0x80 pixel keeps its alpha though its colour is replaced.
        int[] out = {gray(0xFF, 100), gray(0x80, 100), gray(0xFF, 20), gray(0xFF, 100), gray(0xFF, 100), gray(0xFF, 20)};
        assertArrayEquals(out, filter.filter(in, 3, 2));
    }

    @Test
    public void boxBlurSpreadsOneBrightPixel() {
        int[] in = new int[25];
        java.util.Arrays.fill(in, 0xFF000000);
        in[12] = 0xFFFFFFFF;
        BlurFilter none = new BlurFilter();
        none.setRadius(0);
        assertArrayEquals(in, none.filter(in, 5, 5));
        BlurFilter filter = new BlurFilter();
        filter.setRadius(1);
        int[] out = new int[25];
        java.util.Arrays.fill(out, 0xFF000000);
        for (int y = 1; y <= 3; y++) {
            for (int x = 1; x <= 3; x++) {
                // The 3 x 3 box around the centre shares one white pixel: 255 / 9 ≈ 28.3 gives 28,
                // and pixels further out stay black.
                out[y * 5 + x] = gray(0xFF, 28);
            }
        }
        assertArrayEquals(out, filter.filter(in, 5, 5));
    }

    @Test
    public void bumpKeepsFlatAreasAndRaisesEdges() {
        int[] flat = {gray(0xFF, 90), gray(0x80, 90), gray(0xFF, 90), gray(0xFF, 90)};
        assertArrayEquals(flat, new BumpFilter().filter(flat, 2, 2));
        // An edge of height 100 lifts both pixels: 0 becomes 200 and 100 clips at 255.
        assertArrayEquals(new int[]{gray(0xFF, 200), gray(0xFF, 255)}, new BumpFilter().filter(new int[]{gray(0xFF, 0), gray(0xFF, 100)}, 2, 1));
    }

    @Test
    public void grayscaleOfPureRed() {
        // 76 matches the red luma weight, 0.299 × 255 ≈ 76.2; alpha 0x80 is kept.
        assertArrayEquals(new int[]{gray(0x80, 76)}, new GrayscaleFilter().filter(new int[]{0x80FF0000}, 1, 1));
    }

    @Test
    public void posterize() {
        assertArrayEquals(SAMPLE, new PosterizeFilter().filter(SAMPLE, 4, 1));
        PosterizeFilter filter = new PosterizeFilter();
        filter.setLevels(2);
        // Two levels split each channel between 127 and 128: 0x7F goes to 0 and 0x80 to 255, 0xC8
        // to 255 and 0x0A to 0.
        assertArrayEquals(new int[]{0xFF0000FF, 0x80FF0000}, filter.filter(new int[]{0xFF7F7F80, 0x80C80A00}, 2, 1));
    }

    @Test
    public void rescale() {
        assertArrayEquals(SAMPLE, new RescaleFilter().filter(SAMPLE, 4, 1));
        RescaleFilter filter = new RescaleFilter();
        filter.setScale(0.5F);
        assertArrayEquals(new int[]{0x80643200}, filter.filter(new int[]{0x80C86400}, 1, 1));
    }

    @Test
    public void solarizeFoldsAboutMiddleGray() {
        // The expected values equal |2v − 255|: 255 and 0 both give 255, and 128, just above the
        // middle, gives 1.
        assertArrayEquals(new int[]{gray(0xFF, 255), gray(0x80, 255), gray(0xFF, 1)},
                new SolarizeFilter().filter(new int[]{gray(0xFF, 255), gray(0x80, 0), gray(0xFF, 128)}, 3, 1));
    }

    @Test
    public void opacityScalesAlpha() {
        assertArrayEquals(SAMPLE, new OpacityFilter().filter(SAMPLE, 4, 1));
        OpacityFilter filter = new OpacityFilter();
        filter.setOpacity(128);
        // Opacity 128 multiplies alpha by 128/255: 0xFF becomes 0x80, 0x80 gives 128 × 128 / 255 ≈
        // 64.3, that is 0x40, and zero stays zero; colours are untouched.
        assertArrayEquals(new int[]{0x80123456, 0x40FF0000, 0x00FFFFFF}, filter.filter(new int[]{0xFF123456, 0x80FF0000, 0x00FFFFFF}, 3, 1));
    }
}
