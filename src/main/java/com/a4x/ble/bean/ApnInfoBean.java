/*
 * JSON bean holding APN settings: the mcc, mnc and apn strings default to empty and apnv to 0,
 * each with a plain getter and setter.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class ApnInfoBean implements JsonBean {
    private String mcc = "";
    private String mnc = "";
    private String apn = "";
    /**
     * A primitive int, so it reads as 0 when it has never been set.
     */
    private int apnv;
    
    public final String getMcc() {
        return mcc;
    }
    
    public final void setMcc(String mcc) {
        this.mcc = mcc;
    }
    
    public final String getMnc() {
        return mnc;
    }
    
    public final void setMnc(String mnc) {
        this.mnc = mnc;
    }
    
    public final String getApn() {
        return apn;
    }
    
    public final void setApn(String apn) {
        this.apn = apn;
    }
    
    public final int getApnv() {
        return apnv;
    }
    
    public final void setApnv(int apnv) {
        this.apnv = apnv;
    }
}
