/*
 * Holds a user's profile and device details in the ActiveAndroid "Profile" table. Every String
 * field starts non-null, "0" for userid and "" for the rest, so readers can use them before any
 * value is set, though the setters accept null. Values stay in plain fields until the inherited
 * save() stores them.
 */
package com.lanravik.crbt2.dbModels;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "Profile")
public class TblProfile extends Model {
    /**
     * userid is kept as a String, and its default "0" is what a profile carries until setUserid
     * assigns another value.
     */
    @Column(name = "userid")
    private String userid = "0";

    @Column(name = "phoneNumber")
    private String phoneNumber = "";
    @Column(name = "ageRange")
    private String ageRange = "";
    /**
     * gender defaults to 2 rather than Java's 0, so a new profile does not hold the zero value
     * here, while state, referId, active and score do start at 0.
     */
    @Column(name = "gender")
    private int gender = 2;
    @Column(name = "state")
    private int state;
    @Column(name = "referId")
    private int referId;
    /**
     * The field active maps to the column "IsActive", so queries must use that column name, not
     * the field name.
     */
    @Column(name = "IsActive")
    private int active;
    @Column(name = "score")
    private int score;
    @Column(name = "serial")
    private String serial = "";
    @Column(name = "imei")
    private String imei = "";
    @Column(name = "brand")
    private String brand = "";
    @Column(name = "model")
    private String model = "";
    @Column(name = "version")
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

    /**
     * Returns the stored int, 0 by default, not a boolean.
     */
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

    /**
     * serial, imei, brand, model and version are all free-form Strings, and nothing here checks
     * their format or length.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
