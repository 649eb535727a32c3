package ir.quaravik.ultraphototext.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ColorArrayConverter {

    /**
     * The drawable's ARGB pixels, row by row, at its intrinsic size: the bitmap is scaled first
     * when its density makes the two differ.
     */
    public static int[] getPixels(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
