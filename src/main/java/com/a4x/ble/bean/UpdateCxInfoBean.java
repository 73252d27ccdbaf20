/*
 * Mutable holder for nine settings values, each read and written through a plain getter and setter
 * with no checks or conversion. String fields start as empty strings, bindType starts at 0 and end
 * starts at 1. A bean made by the no-argument constructor therefore returns non-null values until
 * a setter is passed null.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class UpdateCxInfoBean implements JsonBean {
    private String apssid = "";
    private String appwd = "";
    private String opreationId = "";
    private String cloudAddr = "";
    private String cloudUserNode = "";
    /**
     * Boxed Integer, so setBindType(null) stores null, and unboxing the result of getBindType()
     * would then throw a NullPointerException.
     */
    private Integer bindType = 0;
    private String a4xsn = "";
    private String language = "";
    /**
     * Starts at 1 rather than 0, the only default in this class that is not empty or zero.
     */
    private Integer end = 1;

    public UpdateCxInfoBean() {
    }

    public final String getA4xsn() {
        return this.a4xsn;
    }

    public final String getAppwd() {
        return this.appwd;
    }

    public final String getApssid() {
        return this.apssid;
    }

    public final Integer getBindType() {
        return this.bindType;
    }

    public final String getCloudAddr() {
        return this.cloudAddr;
    }

    public final String getCloudUserNode() {
        return this.cloudUserNode;
    }

    public final Integer getEnd() {
        return this.end;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getOpreationId() {
        return this.opreationId;
    }

    public final void setA4xsn(String a4xsn) {
        this.a4xsn = a4xsn;
    }

    public final void setAppwd(String appwd) {
        this.appwd = appwd;
    }

    public final void setApssid(String apssid) {
        this.apssid = apssid;
    }

    public final void setBindType(Integer bindType) {
        this.bindType = bindType;
    }

    public final void setCloudAddr(String cloudAddr) {
        this.cloudAddr = cloudAddr;
    }

    public final void setCloudUserNode(String cloudUserNode) {
        this.cloudUserNode = cloudUserNode;
    }

    public final void setEnd(Integer end) {
        this.end = end;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setOpreationId(String opreationId) {
        this.opreationId = opreationId;
    }
}
