/*
 * JSON bean with apssid, appwd, opreationId, env and language strings, each defaulting to empty,
 * with plain getters and setters.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class UpdateBindInfoBean implements JsonBean {
    private String apssid = "";
    private String appwd = "";
    /**
     * Spelled opreationId, as in the other bind beans; renaming the field or its accessors changes
     * the serialized key that counterpart code matches.
     */
    private String opreationId = "";
    private String env = "";
    private String language = "";
    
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
    
    public final String getEnv() {
        return env;
    }
    
    public final void setEnv(String env) {
        this.env = env;
    }
    
    public final String getLanguage() {
        return language;
    }
    
    public final void setLanguage(String language) {
        this.language = language;
    }
}
