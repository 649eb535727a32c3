package ir.quaravik.ultraphototext.Widget.Entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ir.quaravik.ultraphototext.Models.LayerMask;

/**
 * An entity of MotionMaskView, placed through a LayerMask.
 */
public abstract class MotionMaskEntity extends MotionEntity {

    protected MotionMaskEntity(@NonNull LayerMask layerMask, int canvasWidth, int canvasHeight) {
        super(layerMask, canvasWidth, canvasHeight);
    }

    public LayerMask getLayerMask() {
        return (LayerMask) layer;
    }

    /**
     * Follows a canvas of a new size: the shape is fitted to it again, and its centre kept at the
     * same fractions of the canvas.
     */
    public void setCanvasSize(int width, int height) {
        PointF center = new PointF(absoluteCenterX() / canvasWidth * width, absoluteCenterY() / canvasHeight * height);
        canvasWidth = width;
        canvasHeight = height;
        fitContent(getWidth(), getHeight());
        moveCenterTo(center);
    }

    public boolean pointInLayerMaskRect(PointF point) {
        return pointInLayerRect(point);
    }

    /**
     * The editor cuts what the mask view draws out of its coloured overlay, so only the shape is
     * drawn: no selection border.
     */
    @Override
    public void draw(@NonNull Canvas canvas, @Nullable Paint drawingPaint) {
        updateMatrix();
        drawContent(canvas, drawingPaint);
    }
}
