/*
 * Carries account fields (email, password, phone, code and a login type) plus a verify version and
 * an auth version. The auth version is read and written through IAuthVersion.
 */
package com.ai.addx.model.request;

public class AccountEntry extends BaseEntry implements IAuthVersion {
    private String email;
    private String password;
    private int verifyVersion;

    private int authVersion;

    /**
     * loginType starts at 0; phone and code are public with no accessors, so callers set them
     * directly.
     */
    public int loginType = 0;

    public String phone;

    public String code;

    @Override
    public int getAuthVersion() {
        return authVersion;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public int getVerifyVersion() {
        return verifyVersion;
    }

    @Override
    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyVersion(int verifyVersion) {
        this.verifyVersion = verifyVersion;
    }
}
