/*
 * Pairs a public oldPassword field with a private auth version that is reached only through the
 * IAuthVersion getter and setter.
 */
package com.ai.addx.model.request;

public class VerifyEntry extends BaseEntry implements IAuthVersion {
    private int authVersion;
    public String oldPassword;

    @Override
    public int getAuthVersion() {
        return this.authVersion;
    }

    @Override
    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }
}
