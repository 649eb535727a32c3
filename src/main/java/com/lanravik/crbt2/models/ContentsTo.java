/*
 * Holds the settings and texts that the contents call returns, filled by Gson through
 * GsonConverterFactory: each private field takes the JSON key of the same name, and a key the
 * server leaves out keeps the field at 0 or null. Only getters are offered, so nothing in this
 * class changes a value after Gson has filled it.
 */
package com.lanravik.crbt2.models;

/**
 * The SDK's settings and texts from the server: updateDelay in hours, adDelay in minutes.
 */
public class ContentsTo {
    private int updateDelay;
    private int adDelay;
    private String activationText;
    private String aboutUs;
    private String getAwards;
    private int clickScore;
    private int videoScore;
    private int callScore;
    private String telegram;
    private String email;
    private String appUrl;

    public int getUpdateDelay() {
        return updateDelay;
    }

    public int getAdDelay() {
        return adDelay;
    }

    public String getActivationText() {
        return activationText;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public String getGetAwards() {
        return getAwards;
    }

    public int getClickScore() {
        return clickScore;
    }

    public int getVideoScore() {
        return videoScore;
    }

    public int getCallScore() {
        return callScore;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getEmail() {
        return email;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
