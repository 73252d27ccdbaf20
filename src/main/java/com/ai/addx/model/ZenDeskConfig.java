/*
 * Holds five settings as a mutable bean: a URL, a client id, an app id, a token and an anonymous
 * flag. Each has its own getter and setter, and toString prints all five.
 */
package com.ai.addx.model;

public class ZenDeskConfig {

    private String url;
    private String clientId;
    private String appId;
    private String token;
    /**
     * As a primitive boolean this reads false until setAnonymous is called, while the four String
     * fields stay null until set.
     */
    private boolean anonymous;

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ZenDeskConfig{" +
                "url='" + url + '\'' +
                ", clientId='" + clientId + '\'' +
                ", appId='" + appId + '\'' +
                ", token='" + token + '\'' +
                ", anonymous=" + anonymous +
                '}';
    }
}
