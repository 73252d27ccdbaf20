/*
 * Carries the user's identity and contact strings plus a nested TokenBean, all through plain
 * getters and setters with no checks. The strings and the token are null until set.
 */
package com.ai.addx.model;

/**
 * The signed-in user, kept in LoginInfoBean (saved with fastjson) after login.
 */
public class UserBean implements JsonBean {
    /**
     * Primitive int, so a user that was never filled in reports id 0 rather than null.
     */
    private int id;
    private String name;
    private String account;
    private String email;
    private String phone;
    private String node;
    private String trackerToken;
    /**
     * Held by reference: setToken stores the given object itself, and getToken returns that same
     * object, so changes made to it show through this UserBean.
     */
    private TokenBean token;

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNode() {
        return node;
    }

    public String getPhone() {
        return phone;
    }

    public TokenBean getToken() {
        return token;
    }

    public String getTrackerToken() {
        return trackerToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }

    public void setTrackerToken(String trackerToken) {
        this.trackerToken = trackerToken;
    }
}
