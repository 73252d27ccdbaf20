/*
 * Combines the zone's own settings with an id and a device serial number, on top of the BaseEntry
 * request fields. All access goes through plain getters and setters.
 */
package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * An activity zone of a device, sent as the body of add and update and listed by the zone
 * queries.
 */
public class ZoneBean extends BaseEntry {
    private String zoneName;
    /**
     * The vertices are carried as a single string; nothing here parses or checks them.
     */
    private String vertices;
    /**
     * The three switches are boxed Integers, so null, meaning unset, stays distinct from 0;
     * unboxing a null one throws NullPointerException.
     */
    private Integer needPush;
    private Integer needAlarm;
    private Integer needRecord;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getVertices() {
        return vertices;
    }

    public void setVertices(String vertices) {
        this.vertices = vertices;
    }

    public Integer getNeedPush() {
        return needPush;
    }

    public void setNeedPush(Integer needPush) {
        this.needPush = needPush;
    }

    public Integer getNeedAlarm() {
        return needAlarm;
    }

    public void setNeedAlarm(Integer needAlarm) {
        this.needAlarm = needAlarm;
    }

    public Integer getNeedRecord() {
        return needRecord;
    }

    public void setNeedRecord(Integer needRecord) {
        this.needRecord = needRecord;
    }

    /**
     * Primitive int, so a zone whose id was never set reports 0, never null.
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
