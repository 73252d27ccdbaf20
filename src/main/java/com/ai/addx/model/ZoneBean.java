package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * An activity zone of a device, sent as the body of add and update and listed by the zone
 * queries.
 */
public class ZoneBean extends BaseEntry {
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
