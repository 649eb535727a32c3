package com.lanravik.crbt2.models;

/**
 * A prize winner of the server's list.
 */
public class WinnerTo {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
