/*
 * Checks that ColorArrayConverter.getPixels returns a drawable's ARGB pixels in row order at the
 * drawable's intrinsic size, run under Robolectric so Bitmap and BitmapDrawable work off a device.
 */
package ir.quaravik.ultraphototext.graphics;

import static org.junit.Assert.assertArrayEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorArrayConverterTest {

    @Test
    public void pixelsAreReadRowByRowAtTheIntrinsicSize() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Alpha from 0 to 0xFF, including a fully transparent pixel, must come back unchanged.
        int[] pixels = {0xFF112233, 0x80445566, 0x00000000, 0xFFFFFFFF, 0xFF000000, 0x7F7F7F7F};
        Bitmap bitmap = Bitmap.createBitmap(pixels, 3, 2, Bitmap.Config.ARGB_8888);
        assertArrayEquals(pixels, ColorArrayConverter.getPixels(new BitmapDrawable(resources, bitmap)));

        // At twice the screen's density a 4 x 2 bitmap shows at 2 x 1: scaled, not cropped.
        int red = 0xFFFF0000;
        int blue = 0xFF0000FF;
        Bitmap dense = Bitmap.createBitmap(new int[]{red, red, blue, blue, red, red, blue, blue}, 4, 2, Bitmap.Config.ARGB_8888);
        // Doubling the bitmap's density halves its intrinsic size to 2 x 1; each output pixel
        // covers a 2 x 2 area of one colour, so red and blue come through the scaling exactly.
        dense.setDensity(resources.getDisplayMetrics().densityDpi * 2);
        assertArrayEquals(new int[]{red, blue}, ColorArrayConverter.getPixels(new BitmapDrawable(resources, dense)));
    }
}
