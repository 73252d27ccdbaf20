/*
 * Pairs an int marked value with a traceIds string next to the BaseEntry fields.
 */
package com.ai.addx.model.request;

/**
 * Request body for set mark.
 */
public class SetMarkEntry extends BaseEntry {
    private int marked;
    /**
     * A single String, not a list; joining several ids into it is left to the caller.
     */
    private String traceIds;

    public int getMarked() {
        return marked;
    }

    public String getTraceIds() {
        return traceIds;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public void setTraceIds(String traceIds) {
        this.traceIds = traceIds;
    }
}
