/*
 * Names the device by serial number and a target by int id.
 */
package com.ai.addx.model.request;

/**
 * Request body for cancel share device.
 */
public class CancelShareDeviceEntry extends BaseEntry {
    private String serialNumber;
    /**
     * Primitive int, so a targetId that is never set is sent as 0.
     */
    private int targetId;

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
