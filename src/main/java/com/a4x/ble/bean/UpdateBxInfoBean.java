/*
 * Carries every field of UpdateBxInfoPart1Bean and UpdateBxInfoPart2Bean combined, with the same
 * names and the same defaults. The two part beans split exactly these fourteen fields into groups
 * of nine and five, without overlap, so a change to a field here has to be matched in whichever
 * part bean also holds it. Each field has only a plain getter and setter.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class UpdateBxInfoBean implements JsonBean {
    private String apssid = "";
    private String appwd = "";
    /**
     * The spelling opreationId is shared with the other bind beans and fixes the serialized key.
     */
    private String opreationId = "";
    /**
     * appType, account, localPwd, tenantId and sdkVersion have no initializer, so they stay null
     * until set, unlike the empty-string fields around them.
     */
    private String appType;
    private String account;
    private String localPwd;
    private String tenantId;
    private String cloudAddr = "";
    private String cloudUserNode = "";
    private String language = "";
    private String sdkVersion;
    /**
     * The boxed Integer fields start at 1 and 0, but their setters accept null, so unboxing
     * getWorkMode or getUserId after a null has been set throws NullPointerException.
     */
    private Integer workMode = 1;
    private Integer userId = 0;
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
    
    public final String getAccount() {
        return account;
    }
    
    public final void setAccount(String account) {
        this.account = account;
    }
    
    public final String getLocalPwd() {
        return localPwd;
    }
    
    public final void setLocalPwd(String localPwd) {
        this.localPwd = localPwd;
    }
    
    public final String getTenantId() {
        return tenantId;
    }
    
    public final void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    
    public final String getCloudAddr() {
        return cloudAddr;
    }
    
    public final void setCloudAddr(String cloudAddr) {
        this.cloudAddr = cloudAddr;
    }
    
    public final String getCloudUserNode() {
        return cloudUserNode;
    }
    
    public final void setCloudUserNode(String cloudUserNode) {
        this.cloudUserNode = cloudUserNode;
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
    
    public final Integer getUserId() {
        return userId;
    }
    
    public final void setUserId(Integer userId) {
        this.userId = userId;
    }
    
    public final String getTimeZone() {
        return timeZone;
    }
    
    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
