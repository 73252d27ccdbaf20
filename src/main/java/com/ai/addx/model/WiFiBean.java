/*
 * Keeps an SSID and a password through getters and setters.
 */
package com.ai.addx.model;

/**
 * A Wi-Fi network saved for binding: its SSID and password.
 */
public class WiFiBean implements JsonBean {
    /**
     * Private, unlike password, so only getSsid and setSsid reach it.
     */
    private String ssid;
    /** Public as well: SharePreManager copies it field to field. */
    public String password;

    /**
     * Returns the public field, so a direct write to password shows up here too.
     */
    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
