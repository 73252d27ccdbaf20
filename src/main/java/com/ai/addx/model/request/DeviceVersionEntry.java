package com.ai.addx.model.request;

/**
 * Request body for device version: the device and the firmware it runs.
 */
public class DeviceVersionEntry extends BaseEntry {
    private String serialNumber;
    private String firmwareId;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(String firmwareId) {
        this.firmwareId = firmwareId;
    }
}
