package com.ai.addx.model.request;

/**
 * Asks for a device's activity zones.
 */
public class ZoneGetEntry extends BaseEntry {
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
