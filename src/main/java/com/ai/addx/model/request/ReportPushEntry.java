/*
 * Carries one msgId string next to the BaseEntry fields; it is stored and returned unchanged.
 */
package com.ai.addx.model.request;

/**
 * Request body for report push.
 */
public class ReportPushEntry extends BaseEntry {
    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
