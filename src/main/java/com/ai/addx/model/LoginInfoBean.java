/*
 * Pairs an int login state with the UserBean it belongs to, through plain getters and setters. The
 * state is 0 until setState changes it.
 */
package com.ai.addx.model;

/**
 * Login state (1 once logged in) and the user; AccountManager saves it as JSON.
 */
public class LoginInfoBean implements JsonBean {
    private int state;
    private UserBean user;

    public int getState() {
        return state;
    }

    public UserBean getUser() {
        return user;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
