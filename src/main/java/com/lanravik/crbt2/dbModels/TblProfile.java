package com.lanravik.crbt2.dbModels;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.e_2;

/**
 * Most string fields default to "" rather than null, so their getters return an empty string until
 * a setter stores something else.
 */
@b_2(a = "Profile")
public class TblProfile extends e_2 {
    /**
     * userid is a String, and its default is the text "0", not a number.
     */
    @a_2(a = "userid")
    private String userid = "0";

    @a_2(a = "phoneNumber")
    private String phoneNumber = "";
    @a_2(a = "ageRange")
    private String ageRange = "";
    /**
     * gender starts at 2 rather than 0. state, referId, active and score start at 0.
     */
    @a_2(a = "gender")
    private int gender = 2;
    @a_2(a = "state")
    private int state;
    @a_2(a = "referId")
    private int referId;
    /**
     * The annotation string "IsActive" differs from the field name. isActive returns this int, not
     * a boolean.
     */
    @a_2(a = "IsActive")
    private int active;
    @a_2(a = "score")
    private int score;
    @a_2(a = "serial")
    private String serial = "";
    @a_2(a = "imei")
    private String imei = "";
    @a_2(a = "brand")
    private String brand = "";
    @a_2(a = "model")
    private String model = "";
    @a_2(a = "version")
    private String version = "";

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }



    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getReferId() {
        return referId;
    }

    public void setReferId(int referId) {
        this.referId = referId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int isActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
