/*
 * Implements WebRTC's SDP callbacks by writing each create or set outcome, success or failure, to
 * the debug log through Logger.d.
 */
package com.a4x.player.internal;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class MediaSdpObserver implements SdpObserver {
    String mSdpType;

    public MediaSdpObserver(String sdpType) {
        this.mSdpType = sdpType;
    }

    /**
     * The created description is only logged here and is not set on any connection.
     */
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Logger.d("d", "=======MediaSdpObserver, onCreateSuccess");
    }

    public void onSetSuccess() {
        Logger.d("d", "=======MediaSdpObserver, onSetSuccess");
    }

    /**
     * The error text from WebRTC is appended so the failure cause appears in the log.
     */
    public void onCreateFailure(String s) {
        Logger.d("d", "=======MediaSdpObserver, onCreateFailure " + s);
    }

    public void onSetFailure(String s) {
        Logger.d("d", "=======MediaSdpObserver, onSetFailure " + s);
    }

    private void log(String s) {}
}
