/*
 * Holds an email and a phone string, each stored and returned as set; nothing here requires either
 * one or checks its format.
 */
package com.ai.addx.model.request;

/**
 * Request body for verification code.
 */
public class VerificationCodeEntry extends BaseEntry {
    private String email;
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
