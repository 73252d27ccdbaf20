/*
 * Pairs a device serial number with a firmware id, two strings that stay null until set, on top of
 * the BaseEntry fields.
 */
package com.ai.addx.model.request;

/**
 * Request body for device version.
 */
public class DeviceVersionEntry extends BaseEntry {
    private String serialNumber;
    private String firmwareId;

    public String getFirmwareId() {
        return firmwareId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setFirmwareId(String firmwareId) {
        this.firmwareId = firmwareId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
