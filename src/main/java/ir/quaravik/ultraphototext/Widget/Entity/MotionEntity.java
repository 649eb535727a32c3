package ir.quaravik.ultraphototext.Widget.Entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ir.quaravik.ultraphototext.Models.Layer;

/**
 * Something drawn on the canvas through its layer: the content (getWidth x getHeight pixels) is
 * scaled by holyScale to its size at layer scale 1, placed with its top-left corner at the layer's
 * x and y (fractions of the canvas), then scaled, rotated and flipped about its centre.
 */
public abstract class MotionEntity {

    protected final Layer layer;
    protected final Matrix matrix = new Matrix();
    protected int canvasWidth;
    protected int canvasHeight;
    /** Maps content pixels to canvas pixels at layer scale 1. */
    protected float holyScale = 1.0F;
    /** The content's corners 0,0 / w,0 / w,h / 0,h and the closing point 0,0 again. */
    protected final float[] srcPoints = new float[10];
    private final float[] destPoints = new float[10];
    private final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isSelected;

    protected MotionEntity(@NonNull Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.0F);
        borderPaint.setColor(Color.rgb(255, 193, 7));
    }

    /**
     * Sets holyScale so that content of the given size fits the canvas at scale 1, and the
     * corner points to that size.
     */
    protected void fitContent(int width, int height) {
        holyScale = Math.min(1.0F * canvasWidth / width, 1.0F * canvasHeight / height);
        srcPoints[2] = width;
        srcPoints[4] = width;
        srcPoints[5] = height;
        srcPoints[7] = height;
    }

    protected void updateMatrix() {
        matrix.reset();
        float topLeftX = layer.getX() * canvasWidth;
        float topLeftY = layer.getY() * canvasHeight;
        float centerX = topLeftX + getWidth() * holyScale * 0.5F;
        float centerY = topLeftY + getHeight() * holyScale * 0.5F;
        float rotation = layer.getRotationInDegrees();
        float scaleX = layer.getScale();
        if (layer.isFlipped()) {
            // Mirrored content turns the other way, so the angle is negated to keep the turn seen.
            rotation = -rotation;
            scaleX = -scaleX;
        }
        // Applied last to first: content to canvas size, to its place, rotate, scale and flip.
        matrix.preScale(scaleX, layer.getScale(), centerX, centerY);
        matrix.preRotate(rotation, centerX, centerY);
        matrix.preTranslate(topLeftX, topLeftY);
        matrix.preScale(holyScale, holyScale);
    }

    /**
     * Draws the content with the given paint, or with the layer's opacity when it is null, and a
     * border along the corner points while selected.
     */
    public void draw(@NonNull Canvas canvas, @Nullable Paint drawingPaint) {
        updateMatrix();
        if (drawingPaint == null) {
            layerPaint.setAlpha(layer.getAlpha());
            drawingPaint = layerPaint;
        }
        drawContent(canvas, drawingPaint);
        if (isSelected) {
            matrix.mapPoints(destPoints, srcPoints);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(destPoints[i], destPoints[i + 1], destPoints[i + 2], destPoints[i + 3], borderPaint);
            }
        }
    }

    /**
     * True when the point (canvas pixels) lies inside the quadrilateral of the mapped corners: on
     * the same side of each of its four edges.
     */
    public boolean pointInLayerRect(PointF point) {
        updateMatrix();
        matrix.mapPoints(destPoints, srcPoints);
        int side = 0;
        for (int i = 0; i < 8; i += 2) {
            float cross = (destPoints[i + 2] - destPoints[i]) * (point.y - destPoints[i + 1])
                    - (destPoints[i + 3] - destPoints[i + 1]) * (point.x - destPoints[i]);
            int s = (int) Math.signum(cross);
            if (s != 0) {
                if (side != 0 && s != side) {
                    return false;
                }
                side = s;
            }
        }
        return side != 0;
    }

    public float absoluteCenterX() {
        return layer.getX() * canvasWidth + getWidth() * holyScale * 0.5F;
    }

    public float absoluteCenterY() {
        return layer.getY() * canvasHeight + getHeight() * holyScale * 0.5F;
    }

    public PointF absoluteCenter() {
        return new PointF(absoluteCenterX(), absoluteCenterY());
    }

    public void moveCenterTo(PointF moveToCenter) {
        PointF currentCenter = absoluteCenter();
        layer.postTranslate((moveToCenter.x - currentCenter.x) / canvasWidth,
                (moveToCenter.y - currentCenter.y) / canvasHeight);
    }

    public void moveToCanvasCenter() {
        moveCenterTo(new PointF(canvasWidth * 0.5F, canvasHeight * 0.5F));
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @NonNull
    public Layer getLayer() {
        return layer;
    }

    protected abstract void drawContent(@NonNull Canvas canvas, @Nullable Paint drawingPaint);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Frees what the entity owns. The bitmaps handed in may belong to the image loader, so none is
     * recycled here.
     */
    public void release() {
    }
}
