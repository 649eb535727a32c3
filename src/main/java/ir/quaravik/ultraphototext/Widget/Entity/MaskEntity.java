package ir.quaravik.ultraphototext.Widget.Entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ir.quaravik.ultraphototext.Models.LayerMask;

/**
 * The mask shape: a bitmap that fits the canvas at scale 1. Only its alpha matters, as the part
 * of the overlay it covers is cut away.
 */
public class MaskEntity extends MotionMaskEntity {

    private final Bitmap bitmap;

    public MaskEntity(@NonNull LayerMask layer, @NonNull Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
        fitContent(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void drawContent(@NonNull Canvas canvas, @Nullable Paint drawingPaint) {
        canvas.drawBitmap(bitmap, matrix, drawingPaint);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
