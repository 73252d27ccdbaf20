/*
 * Adds one operation id string to the BaseEntry fields; it stays null until setOperationId is
 * called.
 */
package com.ai.addx.model.request;

/**
 * Request body for check bind.
 */
public class CheckBindEntry extends BaseEntry {
    private String operationId;

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }
}
