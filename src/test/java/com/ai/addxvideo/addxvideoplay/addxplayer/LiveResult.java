package com.ai.addxvideo.addxvideoplay.addxplayer;

import com.a4x.player.A4xCommonEntity;

/** What a player callback received. */
final class LiveResult implements A4xCommonEntity.ILiveCallback {
    volatile Integer code;
    volatile String message;
    volatile boolean success;

    @Override
    public void onError(int code, String message) {
        this.message = message;
        this.code = code;
    }

    @Override
    public void onSuccess(int code, String response) {
        this.message = response;
        this.success = true;
        this.code = code;
    }

    boolean done() {
        return code != null;
    }

    @Override
    public String toString() {
        return (success ? "success " : "error ") + code + " " + message;
    }
}
