/*
 * Maps a host name to its list of IP address strings, built either empty or from the list and then
 * the host, in that argument order.
 */
package com.ai.addx.model;

import java.util.List;

public class ServerIPModel {
    private String host;
    private List<String> ip;

    public ServerIPModel() {
    }

    public String getHost() {
        return this.host;
    }

    public List<String> getIp() {
        return this.ip;
    }

    public void setHost(String str) {
        this.host = str;
    }

    public void setIp(List<String> list) {
        this.ip = list;
    }

    public ServerIPModel(List<String> list, String str) {
        this.ip = list;
        this.host = str;
    }
}
