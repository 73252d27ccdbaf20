/*
 * Pairs an int missing value with a traceIds string, in the same shape as SetMarkEntry.
 */
package com.ai.addx.model.request;

/**
 * Request body for set read statue.
 */
public class SetReadStatueEntry extends BaseEntry {
    /**
     * Primitive int, so it goes out as 0 when never set.
     */
    private int missing;
    private String traceIds;

    public int getMissing() {
        return missing;
    }

    public String getTraceIds() {
        return traceIds;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }

    public void setTraceIds(String traceIds) {
        this.traceIds = traceIds;
    }
}
