/*
 * Carries only a device serial number beyond the BaseEntry fields, held and returned without
 * checks.
 */
package com.ai.addx.model.request;

/**
 * Request body for wake up.
 */
public class WakeUpEntry extends BaseEntry {
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
