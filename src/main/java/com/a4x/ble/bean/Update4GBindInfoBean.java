/*
 * JSON bean holding an operation id, an environment and a language, all strings that default to
 * empty rather than null.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class Update4GBindInfoBean implements JsonBean {
    /**
     * The key spelling opreationId comes from this field and its accessors, so renaming either one
     * changes the serialized name.
     */
    private String opreationId = "";
    private String env = "";
    private String language = "";
    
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
