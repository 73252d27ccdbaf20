/*
 * Carries a single device serial number next to the BaseEntry fields, stored and returned
 * unchanged.
 */
package com.ai.addx.model.request;

/**
 * Request body for zone get.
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
