/*
 * Renders a text layer into an off-screen bitmap that the motion framework then draws through its
 * matrix. The constructor and the public updateEntity both call the private updateEntity, which
 * has createBitmap lay the text out centered across the full canvas width. createBitmap draws a
 * stroke pass and then a fill pass, and reuses the previous bitmap when its size matches.
 * updateEntity then recycles a replaced bitmap, resets the scale and corner points from the new
 * size and, on later updates, moves the entity back to its old center. The one TextPaint serves
 * both passes and every rebuild, so createBitmap sets each property it relies on before each pass.
 */
package ir.quaravik.ultraphototext.Widget.Entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import ir.quaravik.ultraphototext.Models.TextLayer;

public class TextEntity extends MotionEntity{
    StyleSpan styleSpan;
    UnderlineSpan underlineSpan;

    SpannableString str ;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;

    public TextEntity(@NonNull TextLayer layer, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        updateEntity(false);
    }

    /**
     * Builds the layer's bitmap; reuse is erased and returned when its size equals the computed
     * one, otherwise a new ARGB_8888 bitmap is made.
     */
    private Bitmap createBitmap(@NonNull TextLayer textLayer, @Nullable Bitmap reuse) {
        int w = canvasWidth;
        textPaint.setStyle(Paint.Style.STROKE);


        // Font styles 0 to 3 map to normal, italic, bold and bold italic; any other value leaves
        // the span from the previous rebuild in place.
        if (textLayer.getFont().getStyle() == 0){
            styleSpan = new StyleSpan(Typeface.NORMAL);
        }else if (textLayer.getFont().getStyle() == 1){
            styleSpan = new StyleSpan(Typeface.ITALIC);
        }else if (textLayer.getFont().getStyle() == 2){
            styleSpan = new StyleSpan(Typeface.BOLD);
        }else if (textLayer.getFont().getStyle() == 3){
            styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        }

        str = new SpannableString(textLayer.getText());
        str.setSpan(styleSpan, 0, textLayer.getText().length(), 0);

        textPaint.setTypeface(textLayer.getFont().getTypeface());
        textPaint.setUnderlineText(textLayer.getFont().isUnderline());

        // Font size is a fraction of the canvas width: size 0.05 on a 1080-pixel canvas gives
        // 54-pixel text.
        textPaint.setTextSize(textLayer.getFont().getSize() * canvasWidth);
        textPaint.setColor(textLayer.getFont().getBorderColor());
        textPaint.setShadowLayer(textLayer.getFont().getShadow().getRadius(), 0, 0, textLayer.getFont().getShadow().getColor());
        // Clears any shader left on the shared paint by the previous fill pass, so the stroke uses
        // the plain border color.
        textPaint.setShader(null);
        textPaint.setStrokeWidth(textLayer.getFont().getStrokeWidth());
        textPaint.setAlpha(textLayer.getFont().getAlpha());

        StaticLayout textLayout = new StaticLayout(str, textPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
        int h = textLayout.getHeight();

        int w2 = canvasWidth;
        // Bitmap height is at least 13 percent of the canvas height: with canvasHeight 1000 and
        // text height 60, max(0.13, 0.06) gives 130 pixels, while text 300 pixels tall gives 300.
        int h2 = (int) (canvasHeight * Math.max(0.13F, 1F * h / canvasHeight));

        Bitmap b;
        if (reuse != null && reuse.getWidth() == w2 && reuse.getHeight() == h2) {
            b = reuse;
            b.eraseColor(Color.TRANSPARENT);
        } else {
            b = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(b);
        c.save();

        // Centers shorter text vertically: with h2 130 and h 60 the shift is 35 pixels, using
        // integer division.
        if (h <  h2){
            c.translate(0f, (h2 - h) / 2);
        }

        // drawColor fills the whole bitmap whatever the translation; a background of 0 skips it
        // and leaves the bitmap transparent.
        if (textLayer.getFont().getBgcolor() != 0) {
            c.drawColor(textLayer.getFont().getBgcolor());
        }

        // stroke pass
        textLayout.draw(c);


        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textLayer.getFont().getColor());


        if (textLayer.getFont().getShader() != null) {
            textPaint.setShader(textLayer.getFont().getShader());
        }

        // When both shaders are set, the spectrum shader is applied last and wins.
        if (textLayer.getFont().getShaderSepectrum() != null) {
            textPaint.setShader(textLayer.getFont().getShaderSepectrum());
        }

        textPaint.setAlpha(textLayer.getFont().getAlpha());

        // fill pass
        textLayout = new StaticLayout(str, textPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
        // Drawn over the stroke at the same position, so the fill covers the stroke's inner half
        // and its outer half shows as a border.
        textLayout.draw(c);
        c.restore();
        return b;
    }

    /**
     * Rebuilds bitmap and geometry from the current layer; with moveToPreviousCenter true the
     * entity returns to its earlier center.
     */
    private void updateEntity(boolean moveToPreviousCenter) {

        PointF center = absoluteCenter();
        Bitmap oldBitmap = bitmap;
        bitmap = createBitmap(getLayer(), bitmap);
        // Recycles only a bitmap that was replaced; a reused one is the same object and stays in
        // use.
        if (oldBitmap != null && oldBitmap != bitmap && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Bitmap width is always canvasWidth, so this ratio is 1.
        holyScale = 1F * canvasWidth / width;

        // Corners as x,y pairs clockwise from the top-left, sized to the new bitmap.
        srcPoints[0] = 0f;
        srcPoints[1] = 0f;
        srcPoints[2] = width;
        srcPoints[3] = 0f;
        srcPoints[4] = width;
        srcPoints[5] = height;
        srcPoints[6] = 0f;
        srcPoints[7] = height;
        srcPoints[8] = 0f;
        srcPoints[8] = 0f;

        if (moveToPreviousCenter) {
            moveCenterTo(center);
        }
    }

    @Override
    protected void drawContent(Canvas canvas, Paint drawingPaint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, drawingPaint);
        }
    }

    @Override
    public int getWidth() {
        return bitmap != null? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmap != null? bitmap.getHeight() : 0;
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @NonNull
    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    /**
     * Rebuild after the layer changes, keeping the entity's center in place.
     */
    public void updateEntity() {
        updateEntity(true);
    }

}
