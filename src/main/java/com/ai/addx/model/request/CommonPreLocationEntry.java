/*
 * Pairs a device serial number with an int point id.
 */
package com.ai.addx.model.request;

/**
 * Request body for common pre location.
 */
public class CommonPreLocationEntry extends BaseEntry {
    private String serialNumber;
    /**
     * Primitive int, so a pointId that is never set is 0, not null.
     */
    private int pointId;

    public int getPointId() {
        return pointId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
