/*
 * Carries an id, a target id and a status as ints, plus a share id string.
 */
package com.ai.addx.model.request;

/**
 * Request body for handler share request.
 */
public class HandlerShareRequestEntry extends BaseEntry {
    private int id;
    private int targetId;
    /**
     * All three ints are primitives, so any left unset is 0; nothing here limits which status
     * values are allowed.
     */
    private int status;
    private String shareId;

    public int getId() {
        return id;
    }

    public String getShareId() {
        return shareId;
    }

    public int getStatus() {
        return status;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
