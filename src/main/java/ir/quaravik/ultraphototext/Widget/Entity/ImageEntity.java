package ir.quaravik.ultraphototext.Widget.Entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ir.quaravik.ultraphototext.Models.Layer;

/**
 * A sticker: a bitmap that fits the canvas at layer scale 1.
 */
public class ImageEntity extends MotionEntity {

    private final Bitmap bitmap;

    public ImageEntity(@NonNull Layer layer, @NonNull Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
        fitContent(bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Brings the entity in line with its layer after a change such as a new alpha. There is nothing
     * to rebuild: the bitmap and the canvas size never change, and the alpha is taken from the
     * layer at every draw.
     */
    public void updateEntity() {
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
