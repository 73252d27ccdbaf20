/*
 * Carries an old and a new password string together with an auth version reached through
 * IAuthVersion. Nothing here compares or checks the two passwords.
 */
package com.ai.addx.model.request;

public class UpdatePasswordEntry extends BaseEntry implements IAuthVersion {
    private String newPassword;
    private String oldPassword;

    /**
     * Primitive int, so an unset version reads as 0.
     */
    private int authVersion;

    @Override
    public int getAuthVersion() {
        return authVersion;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    @Override
    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
