/*
 * Carries one shareId string next to the BaseEntry fields, with no checks on its value.
 */
package com.ai.addx.model.request;

/**
 * Request body for share id.
 */
public class ShareIdEntry extends BaseEntry {
    private String shareId;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
