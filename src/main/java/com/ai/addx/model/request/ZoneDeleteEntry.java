/*
 * Names one zone by its int id on the device given by serialNumber.
 */
package com.ai.addx.model.request;

/**
 * Request body for zone delete.
 */
public class ZoneDeleteEntry extends BaseEntry {
    /**
     * Primitive int, so an unset id goes out as 0.
     */
    private int id;
    private String serialNumber;

    public int getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
