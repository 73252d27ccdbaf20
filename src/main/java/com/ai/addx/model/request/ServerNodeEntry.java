/*
 * Carries a single serverNode string next to the BaseEntry fields, held and returned as set.
 */
package com.ai.addx.model.request;

/**
 * Request body for server node.
 */
public class ServerNodeEntry extends BaseEntry {
    private String serverNode;

    public String getServerNode() {
        return serverNode;
    }

    public void setServerNode(String serverNode) {
        this.serverNode = serverNode;
    }
}
