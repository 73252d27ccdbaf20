/*
 * Mutable holder for SDK start-up settings: callers fill it through setters and read the values
 * back through matching getters. No setter checks its input, so any object field stays null until
 * it is set.
 */
package com.ai.addxbase.init;

import android.content.Context;

import com.ai.addxbase.AccountChangeListener;

public final class InitSDKConfig {
    private String tenantId;
    private String language;
    private Context context;
    private boolean debugMode;
    /**
     * Kept as given; this class never calls it.
     */
    private AccountChangeListener accountListener;
    private String countryNo;
    private String deviceId;
    private String deviceName;
    /**
     * Starts true, unlike debugMode, so getCurrentThirdSDK returns true unless
     * setCurrentThirdSDK(false) has been called.
     */
    private boolean currentThirdSDK = true;

    public AccountChangeListener getAccountListener() {
        return accountListener;
    }

    public Context getContext() {
        return context;
    }

    public String getCountryNo() {
        return countryNo;
    }

    public boolean getCurrentThirdSDK() {
        return currentThirdSDK;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLanguage() {
        return language;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setAccountListener(AccountChangeListener accountChangeListener) {
        this.accountListener = accountChangeListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCountryNo(String countryNo) {
        this.countryNo = countryNo;
    }

    public void setCurrentThirdSDK(boolean currentThirdSDK) {
        this.currentThirdSDK = currentThirdSDK;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String toString() {

        // Only debugMode, tenantId, language and countryNo go into the text; context, the
        // listener, device ID, device name and currentThirdSDK are left out. Each entry ends with
        // a space and CRLF, e.g. "debugMode : false \r\n", and an unset string field prints as
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("debugMode : ").append(debugMode).append(" \r\n")
                .append("tenantId : ").append(tenantId).append(" \r\n")
                .append("language : ").append(language).append(" \r\n")
                .append("countryNo : ").append(countryNo).append(" \r\n");

        return sb.toString();

    }
}
