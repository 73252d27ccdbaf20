package com.ai.addx.model.request;

/**
 * Lets callers set the auth version on any request that carries one without knowing its class.
 */
public interface IAuthVersion {
    int getAuthVersion();

    void setAuthVersion(int authVersion);
}
