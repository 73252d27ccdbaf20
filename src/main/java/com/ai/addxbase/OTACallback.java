/*
 * Extends CallBack with progress reports for OTA runs and two flags that are true unless a
 * subclass overrides them.
 */
package com.ai.addxbase;

public abstract class OTACallback<T> implements CallBack<T> {

    public abstract void onProcess(int ptorgress);

    @Override
    public abstract void onError(int code, String msg);

    @Override
    public abstract void onSuccess(int code, String msg, T data);

    public boolean isNeedOtaStartProcess() {
        return true;
    }

    public boolean isNeedOtastatusProcess() {
        return true;
    }
}
