package com.ai.addx.model.request;

/**
 * Request body for common pre location.
 */
public class CommonPreLocationEntry extends BaseEntry {
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
