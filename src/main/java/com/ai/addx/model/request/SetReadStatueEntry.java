package com.ai.addx.model.request;

/**
 * Sets the read state of the records whose trace ids the string names: missing 1 is unread, 0 read.
 */
public class SetReadStatueEntry extends BaseEntry {
    private int missing;
    private String traceIds;

    public int getMissing() {
        return missing;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }

    public String getTraceIds() {
        return traceIds;
    }

    public void setTraceIds(String traceIds) {
        this.traceIds = traceIds;
    }
}
