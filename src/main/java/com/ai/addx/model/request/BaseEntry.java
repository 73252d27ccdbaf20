/*
 * Every request bean extends this class, so its app bean and four caller strings travel in each
 * request body next to the subclass fields. The strings start null and are filled in only through
 * the setters.
 */
package com.ai.addx.model.request;

import com.ai.addx.model.AppBean;
import com.ai.addx.model.JsonBean;

/**
 * Common part of every request body: the app bean (created with the entry) and the caller's
 * language, country and phone, which ApiClient.wrapBaseEntry fills in.
 */
public class BaseEntry implements JsonBean {
    /**
     * A new AppBean is created for each entry, so no two requests share one. setApp replaces it
     * and accepts null, after which getApp returns null.
     */
    private AppBean app = new AppBean();
    private String countryNo;
    private String language;
    private String userDeviceId;
    private String userDeviceName;

    public AppBean getApp() {
        return app;
    }

    public String getCountryNo() {
        return countryNo;
    }

    public String getLanguage() {
        return language;
    }

    public String getUserDeviceId() {
        return userDeviceId;
    }

    public String getUserDeviceName() {
        return userDeviceName;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setCountryNo(String countryNo) {
        this.countryNo = countryNo;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public void setUserDeviceName(String userDeviceName) {
        this.userDeviceName = userDeviceName;
    }
}
