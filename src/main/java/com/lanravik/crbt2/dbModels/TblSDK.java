/*
 * Keeps app-wide settings and pending-work flags in one ActiveAndroid model. Each need* boolean
 * marks a task as pending, the int and long fields hold timing values and score weights, and the
 * String fields hold texts, links and a token. Each field starts at a coded default or Java's zero
 * value, so a freshly built object already carries settings before any other data arrives. Nothing
 * is stored until the inherited save() runs.
 */
package com.lanravik.crbt2.dbModels;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "SKD")
public class TblSDK extends Model {
    /**
     * softwareId starts at 3 instead of 0, and setSoftwareId replaces it.
     */
    @Column(name = "softwareId")
    private int softwareId = 3;
    /**
     * lastPlayedAdTime starts at 0 until setLastPlayedAdTime records a value, and it is a long,
     * unlike the int interval fields.
     */
    @Column(name = "lastPlayedAdTime")
    private long lastPlayedAdTime;
    @Column(name = "activationText")
    private String activationText;
    /**
     * Each need* flag starts false, so a new object asks for no work until a setter turns a flag
     * on. The getters return the flags as stored, and clearing a flag is left to the caller.
     */
    @Column(name = "needSetActivation")
    private boolean needSetActivation;
    @Column(name = "needUpdateCharities")
    private boolean needUpdateCharities;
    @Column(name = "needUpdateProfile")
    private boolean needUpdateProfile;
    @Column(name = "needUpdateAds")
    private boolean needUpdateAds;
    @Column(name = "needUpdateNotifications")
    private boolean needUpdateNotifications;
    @Column(name = "needDownloadAds")
    private boolean needDownloadAds;
    @Column(name = "needSendNotificationLogs")
    private boolean needSendNotificationLogs;
    @Column(name = "needSendLogs")
    private boolean needSendLogs;
    @Column(name = "needSendPersonCalls")
    private boolean needSendPersonCalls;
    @Column(name = "needUpdateContents")
    private boolean needUpdateContents;
    /**
     * playAdInterval and updateDelay start at 30 and 24 and are kept as plain ints with no bounds,
     * so a zero or negative value passed to a setter is stored as is.
     */
    @Column(name = "playAdInterval")
    private int playAdInterval = 30;
    @Column(name = "updateDelay")
    private int updateDelay = 24;
    /**
     * appUrl, aboutUs, awards and activationText have no default and stay null until set, whereas
     * telegram, email and fcmToken start non-null.
     */
    @Column(name = "appurl")
    private String appUrl;
    @Column(name = "aboutUs")
    private String aboutUs;
    @Column(name = "awards")
    private String awards;
    @Column(name = "telegram")
    private String telegram = "https://telegram.me/ExampleChannel";
    @Column(name = "email")
    private String email = "info@mail.example";

    /**
     * clickScore, videoScore and callScore start at 5, 10 and 1. They are stored as separate
     * values exactly as given, and nothing in this class combines them.
     */
    @Column(name = "clickScore")
    private int clickScore = 5;
    @Column(name = "videoScore")
    private int videoScore = 10;
    @Column(name = "callScore")
    private int callScore = 1;
    /**
     * fcmToken starts as "" rather than null, so a caller can compare or send it before any token
     * has been set.
     */
    @Column(name = "fcmToken")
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

    /**
     * The is/set pairs for the need* flags from here on only read and write the fields. None of
     * them saves, so a flag change is lost unless save() follows.
     */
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
