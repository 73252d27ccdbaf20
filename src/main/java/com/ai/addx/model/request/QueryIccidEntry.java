/*
 * Carries a single iccid string next to the BaseEntry fields, stored and returned unchanged.
 */
package com.ai.addx.model.request;

/**
 * Request body for query iccid.
 */
public class QueryIccidEntry extends BaseEntry {
    private String iccid;

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
