package com.ai.addx.model.request;

/**
 * Removes one activity zone, named by its id, from a device.
 */
public class ZoneDeleteEntry extends BaseEntry {
    private int id;
    private String serialNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
