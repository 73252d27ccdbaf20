/*
 * Mutable holder of the app's identity fields. Each getter and setter pairs with one private
 * field, with no validation and no defaults, so an unset string stays null and an unset version
 * stays 0. Any caller can change a field after it is filled.
 */
package com.ai.addx.model;

/**
 * The app's identity sent in every request body (filled by ApiClient.initAppBeanData).
 */
public class AppBean implements JsonBean {
    private String apiVersion;
    private String appName;
    private String appType;
    private String bundle;
    private String env;
    private String tenantId;
    private String timeZone;
    /**
     * The numeric version is kept apart from the display string in versionName; both are set
     * independently.
     */
    private int version;
    private String versionName;

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public String getBundle() {
        return bundle;
    }

    public String getEnv() {
        return env;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
