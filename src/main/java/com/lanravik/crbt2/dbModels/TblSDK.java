package com.lanravik.crbt2.dbModels;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.e_2;

/**
 * Holds single-valued settings and work flags. The annotation string is "SKD", which differs from
 * the class name.
 */
@b_2(a = "SKD")
public class TblSDK extends e_2 {
    /**
     * softwareId starts at 3 until a setter replaces it.
     */
    @a_2(a = "softwareId")
    private int softwareId = 3;
    /**
     * lastPlayedAdTime is a long and stays 0 until a setter stores a value.
     */
    @a_2(a = "lastPlayedAdTime")
    private long lastPlayedAdTime;
    /**
     * activationText, appUrl, aboutUs and awards have no initializer, so they are null until set.
     */
    @a_2(a = "activationText")
    private String activationText;
    /**
     * Every need* flag starts false. Each is read and written only through its own is/set pair.
     */
    @a_2(a = "needSetActivation")
    private boolean needSetActivation;
    @a_2(a = "needUpdateCharities")
    private boolean needUpdateCharities;
    @a_2(a = "needUpdateProfile")
    private boolean needUpdateProfile;
    @a_2(a = "needUpdateAds")
    private boolean needUpdateAds;
    @a_2(a = "needUpdateNotifications")
    private boolean needUpdateNotifications;
    @a_2(a = "needDownloadAds")
    private boolean needDownloadAds;
    @a_2(a = "needSendNotificationLogs")
    private boolean needSendNotificationLogs;
    @a_2(a = "needSendLogs")
    private boolean needSendLogs;
    @a_2(a = "needSendPersonCalls")
    private boolean needSendPersonCalls;
    @a_2(a = "needUpdateContents")
    private boolean needUpdateContents;
    /**
     * playAdInterval defaults to 30 and updateDelay to 24. The code here gives no unit for either.
     */
    @a_2(a = "playAdInterval")
    private int playAdInterval = 30;
    @a_2(a = "updateDelay")
    private int updateDelay = 24;
    /**
     * The annotation string is lowercase "appurl", while the field and its accessors use appUrl.
     */
    @a_2(a = "appurl")
    private String appUrl;
    @a_2(a = "aboutUs")
    private String aboutUs;
    @a_2(a = "awards")
    private String awards;
    /**
     * telegram and email start with fixed values that their setters can replace.
     */
    @a_2(a = "telegram")
    private String telegram = "https://telegram.me/ExampleChannel";
    @a_2(a = "email")
    private String email = "info@mail.example";

    /**
     * With the defaults, videoScore (10) is twice clickScore (5) and ten times callScore (1).
     */
    @a_2(a = "clickScore")
    private int clickScore = 5;
    @a_2(a = "videoScore")
    private int videoScore = 10;
    @a_2(a = "callScore")
    private int callScore = 1;
    /**
     * fcmToken starts as "" rather than null.
     */
    @a_2(a = "fcmToken")
    private String fcmToken = "";

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getActivationText() {
        return activationText;
    }

    public void setActivationText(String activationText) {
        this.activationText = activationText;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public int getCallScore() {
        return callScore;
    }

    public void setCallScore(int callScore) {
        this.callScore = callScore;
    }

    public int getClickScore() {
        return clickScore;
    }

    public void setClickScore(int clickScore) {
        this.clickScore = clickScore;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public long getLastPlayedAdTime() {
        return lastPlayedAdTime;
    }

    public void setLastPlayedAdTime(long lastPlayedAdTime) {
        this.lastPlayedAdTime = lastPlayedAdTime;
    }

    public int getPlayAdInterval() {
        return playAdInterval;
    }

    public void setPlayAdInterval(int playAdInterval) {
        this.playAdInterval = playAdInterval;
    }

    public int getSoftwareId() {
        return softwareId;
    }

    public void setSoftwareId(int softwareId) {
        this.softwareId = softwareId;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public int getUpdateDelay() {
        return updateDelay;
    }

    public void setUpdateDelay(int updateDelay) {
        this.updateDelay = updateDelay;
    }

    public int getVideoScore() {
        return videoScore;
    }

    public void setVideoScore(int videoScore) {
        this.videoScore = videoScore;
    }

    public boolean isNeedDownloadAds() {
        return needDownloadAds;
    }

    public void setNeedDownloadAds(boolean needDownloadAds) {
        this.needDownloadAds = needDownloadAds;
    }

    public boolean isNeedSendLogs() {
        return needSendLogs;
    }

    public void setNeedSendLogs(boolean needSendLogs) {
        this.needSendLogs = needSendLogs;
    }

    public boolean isNeedSendNotificationLogs() {
        return needSendNotificationLogs;
    }

    public void setNeedSendNotificationLogs(boolean needSendNotificationLogs) {
        this.needSendNotificationLogs = needSendNotificationLogs;
    }

    public boolean isNeedSendPersonCalls() {
        return needSendPersonCalls;
    }

    public void setNeedSendPersonCalls(boolean needSendPersonCalls) {
        this.needSendPersonCalls = needSendPersonCalls;
    }

    public boolean isNeedSetActivation() {
        return needSetActivation;
    }

    public void setNeedSetActivation(boolean needSetActivation) {
        this.needSetActivation = needSetActivation;
    }

    public boolean isNeedUpdateAds() {
        return needUpdateAds;
    }

    public void setNeedUpdateAds(boolean needUpdateAds) {
        this.needUpdateAds = needUpdateAds;
    }

    public boolean isNeedUpdateCharities() {
        return needUpdateCharities;
    }

    public void setNeedUpdateCharities(boolean needUpdateCharities) {
        this.needUpdateCharities = needUpdateCharities;
    }

    public boolean isNeedUpdateContents() {
        return needUpdateContents;
    }

    public void setNeedUpdateContents(boolean needUpdateContents) {
        this.needUpdateContents = needUpdateContents;
    }

    public boolean isNeedUpdateProfile() {
        return needUpdateProfile;
    }

    public void setNeedUpdateProfile(boolean needUpdateProfile) {
        this.needUpdateProfile = needUpdateProfile;
    }

    public boolean isNeedUpdateNotifications() {
        return needUpdateNotifications;
    }

    public void setNeedUpdateNotifications(boolean needUpdateNotifications) {
        this.needUpdateNotifications = needUpdateNotifications;
    }
}
