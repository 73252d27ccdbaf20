/*
 * Extends the shared live report with one extra sessionid string, so it carries every
 * ReporLiveCommonEntry field plus that id.
 */
package com.ai.addx.model.request;

/**
 * Live-view P2P connect report: the common report fields and the session id.
 */
public class ReporLiveP2pConnectEntry extends ReporLiveCommonEntry {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
