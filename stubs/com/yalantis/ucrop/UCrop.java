/*
 * Small replacement for the uCrop cropping library (not served by a registry), written from the
 * app's calls: UCrop.of(source, destination).withOptions(options).start(activity) opens UCropActivity,
 * which crops the source picture to the chosen aspect ratio, writes the destination and answers
 * through getOutput / getError. The crop is the largest centred rectangle of the ratio; free-style
 * cropping and the grid are not offered.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "ucrop.OutputUri";
    static final String EXTRA_ERROR = "ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private Bundle options = new Bundle();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options.bundle;
        return this;
    }

    /** Opens the crop screen; the answer comes to onActivityResult with REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(options);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        return intent;
    }

    /** The written picture, or null when the result holds none. */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Why the crop failed, or null. */
    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** The crop screen's settings. */
    public static class Options {
        static final String FORMAT = "ucrop.CompressionFormat";
        static final String QUALITY = "ucrop.CompressionQuality";
        static final String HIDE_BOTTOM_CONTROLS = "ucrop.HideBottomControls";
        static final String STATUS_BAR_COLOR = "ucrop.StatusBarColor";
        static final String TOOLBAR_COLOR = "ucrop.ToolbarColor";
        static final String TOOLBAR_WIDGET_COLOR = "ucrop.ToolbarWidgetColor";
        static final String TOOLBAR_TITLE = "ucrop.ToolbarTitle";
        static final String ACTIVE_WIDGET_COLOR = "ucrop.ActiveWidgetColor";
        static final String SELECTED_RATIO = "ucrop.SelectedRatio";
        static final String RATIO_TITLES = "ucrop.AspectRatioTitles";
        static final String RATIO_X = "ucrop.AspectRatioX";
        static final String RATIO_Y = "ucrop.AspectRatioY";

        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(QUALITY, quality);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean(HIDE_BOTTOM_CONTROLS, hide);
        }

        /** Free-style cropping is not offered: the crop always keeps the chosen ratio. */
        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        /** The preview shows the cropped picture itself, so there is no grid to show. */
        public void setShowCropGrid(boolean show) {
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(TOOLBAR_WIDGET_COLOR, color);
        }

        public void setToolbarTitle(String title) {
            bundle.putString(TOOLBAR_TITLE, title);
        }

        public void setActiveWidgetColor(int color) {
            bundle.putInt(ACTIVE_WIDGET_COLOR, color);
        }

        /** The ratios offered, and the index of the one chosen when the screen opens. */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            String[] titles = new String[ratios.length];
            float[] x = new float[ratios.length];
            float[] y = new float[ratios.length];
            for (int i = 0; i < ratios.length; i++) {
                titles[i] = ratios[i].getAspectRatioTitle();
                x[i] = ratios[i].getAspectRatioX();
                y[i] = ratios[i].getAspectRatioY();
            }
            bundle.putInt(SELECTED_RATIO, selectedByDefault);
            bundle.putStringArray(RATIO_TITLES, titles);
            bundle.putFloatArray(RATIO_X, x);
            bundle.putFloatArray(RATIO_Y, y);
        }
    }
}
