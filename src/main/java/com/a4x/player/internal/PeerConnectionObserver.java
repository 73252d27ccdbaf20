/*
 * Implements the WebRTC peer-connection observer purely as a tracer. Each callback writes one
 * debug line through Logger, made of a shared prefix, the event name and, where the callback
 * passes one, the new state or the candidate details. Nothing else is done with the arguments, and
 * the class holds no state of its own.
 */
package com.a4x.player.internal;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;

public class PeerConnectionObserver implements PeerConnection.Observer {
    private static final String TAG = "PeerConnectionObserver";

    /**
     * Every callback's message goes through Logger.d with the class tag and a fixed prefix, so all
     * of these lines can be filtered together.
     */
    private void log(String msg) {
        Logger.d(TAG,  "=====PeerConnectionObserver, " + msg);
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        log("onSignalingChange, signalingState=" +signalingState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        log("onIceConnectionChange, iceConnectionState=" + iceConnectionState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        log("onIceConnectionReceivingChange, recving change=" + b);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        log("onIceGatheringChange, iceGatheringState=" + iceGatheringState);
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // Reads the sdp and serverUrl fields directly, so a null candidate would throw here
        // instead of being logged.
        log("onIceCandidate, iceCandidate, sdp=" + iceCandidate.sdp+ ", serverUrl=" + iceCandidate.serverUrl);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Only the event itself is logged; the removed candidates are not listed.
        log("onIceCandidatesRemoved, iceCandidates");
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        log("onAddStream");
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        log("onRemoveStream");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        log("onDataChannel");
    }

    @Override
    public void onRenegotiationNeeded() {
        log("onRenegotiationNeeded");
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        // Logs the event only; the receiver and streams are not inspected.
        log("onAddTrack");
    }

    public void onConnectionChange(String peerId, PeerConnection.PeerConnectionState newState) {
        log("onConnectionChange, newState=" + newState);
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        log("onTrack");
    }
}
