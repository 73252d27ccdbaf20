/*
 * Holds nine of the fourteen UpdateBxInfoBean fields, with identical names and defaults.
 * UpdateBxInfoPart2Bean holds the other five, so the two together cover the full bean without
 * overlap. Keep the field names and defaults in step with UpdateBxInfoBean when either one
 * changes.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class UpdateBxInfoPart1Bean implements JsonBean {
    private String apssid = "";
    private String appwd = "";
    private String opreationId = "";
    /**
     * appType, tenantId and sdkVersion start as null, while the remaining strings start empty.
     */
    private String appType;
    private String tenantId;
    private String language = "";
    private String sdkVersion;
    /**
     * workMode is a boxed Integer that defaults to 1; its setter accepts null, and unboxing the
     * result would then throw.
     */
    private Integer workMode = 1;
    private String timeZone = "";
    
    public final String getApssid() {
        return apssid;
    }
    
    public final void setApssid(String apssid) {
        this.apssid = apssid;
    }
    
    public final String getAppwd() {
        return appwd;
    }
    
    public final void setAppwd(String appwd) {
        this.appwd = appwd;
    }
    
    public final String getOpreationId() {
        return opreationId;
    }
    
    public final void setOpreationId(String opreationId) {
        this.opreationId = opreationId;
    }
    
    public final String getAppType() {
        return appType;
    }
    
    public final void setAppType(String appType) {
        this.appType = appType;
    }
    
    public final String getTenantId() {
        return tenantId;
    }
    
    public final void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    
    public final String getLanguage() {
        return language;
    }
    
    public final void setLanguage(String language) {
        this.language = language;
    }
    
    public final String getSdkVersion() {
        return sdkVersion;
    }
    
    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    
    public final Integer getWorkMode() {
        return workMode;
    }
    
    public final void setWorkMode(Integer workMode) {
        this.workMode = workMode;
    }
    
    public final String getTimeZone() {
        return timeZone;
    }
    
    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
