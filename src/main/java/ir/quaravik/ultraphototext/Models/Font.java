package ir.quaravik.ultraphototext.Models;

import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;

/**
 * How a text is drawn. style: 0 normal, 1 italic, 2 bold, 3 bold-italic. size: a fraction of the
 * canvas width. alpha: 0..255. bgcolor 0 draws no background. shader is the pattern fill and
 * shaderSepectrum the gradient fill; the gradient wins when both are set.
 */
public class Font {
    private Typeface typeface;
    private int style;
    private boolean underline;
    private int color;
    private float size;
    private int alpha;
    private Shadow shadow;
    private Layout.Alignment align;
    private float strokeWidth;
    private int borderColor;
    private int bgcolor;
    private Shader shader;
    private Shader shaderSepectrum;

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public Shadow getShadow() {
        return shadow;
    }

    /** Keeps a copy, as the shadow tools change the font's shadow in place. */
    public void setShadow(Shadow shadow) {
        this.shadow = new Shadow(shadow.getRadius(), 0.0F, 0.0F, shadow.getColor());
    }

    public Layout.Alignment getAlign() {
        return align;
    }

    public void setAlign(Layout.Alignment align) {
        this.align = align;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(int bgcolor) {
        this.bgcolor = bgcolor;
    }

    public Shader getShader() {
        return shader;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    public Shader getShaderSepectrum() {
        return shaderSepectrum;
    }

    public void setShaderSepectrum(Shader shaderSepectrum) {
        this.shaderSepectrum = shaderSepectrum;
    }
}
