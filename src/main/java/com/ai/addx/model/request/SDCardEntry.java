/*
 * Pairs a device serial number with a queueId string, both stored and returned without checks.
 */
package com.ai.addx.model.request;

/**
 * Request body for s d card.
 */
public class SDCardEntry extends BaseEntry {
    private String serialNumber;
    /**
     * Held as a String, so any id format the caller has passes through untouched.
     */
    private String queueId;

    public String getQueueId() {
        return queueId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
