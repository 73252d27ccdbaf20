package com.ai.addx.model.request;

/**
 * Marks (1) or unmarks (0) the records whose trace ids the string names.
 */
public class SetMarkEntry extends BaseEntry {
    private int marked;
    private String traceIds;

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public String getTraceIds() {
        return traceIds;
    }

    public void setTraceIds(String traceIds) {
        this.traceIds = traceIds;
    }
}
