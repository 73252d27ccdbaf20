/*
 * Carries a single traceId: the one-argument constructor sets it directly, while the no-argument
 * one leaves it null until setTraceId runs.
 */
package com.ai.addx.model.request;

/**
 * Request body for trace id.
 */
public class TraceIdEntry extends BaseEntry {
    private String traceId;

    public TraceIdEntry() {
    }

    public TraceIdEntry(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
