/*
 * Contract for one peer connection. It reports its WebRTC state, hands out its data channel, and
 * notifies registered RtcConnectionStateObserver instances of state changes.
 * RtcStateChangedObserver carries the state as an int, together with the serial number and link
 * token.
 */
package com.a4x.player;

import org.webrtc.PeerConnection;

public interface A4xRtcConnection {
    interface RtcConnectionStateObserver {
        void onState(PeerConnection.PeerConnectionState state);
    }

    interface RtcStateChangedObserver {
        void onRtcStateChange(String sn, String linkToken, int state);
    }

    PeerConnection.PeerConnectionState getState();
    A4xDataChannel createDataChannel(String label, A4xDataChannel.DataChannelObserver callback);
    A4xDataChannel getDataChannel();
    void addStateObserver(RtcConnectionStateObserver observer);
    void removeStateObserver(RtcConnectionStateObserver observer);
    void stop();
}
