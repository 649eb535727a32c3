/*
 * Part of the small replacement for the uCrop cropping library (not served by a registry; see
 * UCrop): one aspect ratio the crop screen offers. A ratio of 0:0 keeps the source picture's shape.
 */
package com.yalantis.ucrop.model;

public class AspectRatio {

    private final String title;
    private final float x;
    private final float y;

    /** A null title shows the ratio as "x:y". */
    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }

    public String getAspectRatioTitle() {
        return title;
    }

    public float getAspectRatioX() {
        return x;
    }

    public float getAspectRatioY() {
        return y;
    }
}
