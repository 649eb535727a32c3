/*
 * Immutable holder for the four resource ids of one onboarding slide; being Serializable, a slide
 * can be put whole into an Intent extra or a Bundle. The ids are stored as given, with no check
 * that they name real resources.
 */
package com.lanravik.crbt2.models;

import java.io.Serializable;

/**
 * One onboarding slide: its image, title, text and action label resources.
 */
public class SplashPage implements Serializable {
    private final int imageResId;
    private final int titleResId;
    private final int textResId;
    private final int actionResId;

    public SplashPage(int imageResId, int titleResId, int textResId, int actionResId) {
        this.imageResId = imageResId;
        this.titleResId = titleResId;
        this.textResId = textResId;
        this.actionResId = actionResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getActionResId() {
        return actionResId;
    }
}
