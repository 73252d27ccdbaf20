/*
 * Carries a list of trace ids. setTraceIdList keeps the caller's list itself, so later changes to
 * that list show up in the request.
 */
package com.ai.addx.model.request;

import java.util.List;

/**
 * Request body for delete record.
 */
public class DeleteRecordEntry extends BaseEntry {
    private List<String> traceIdList;

    public List<String> getTraceIdList() {
        return traceIdList;
    }

    public void setTraceIdList(List<String> traceIdList) {
        this.traceIdList = traceIdList;
    }
}
