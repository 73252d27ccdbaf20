/*
 * Keeps the latest playback step for each device serial number in one process-wide map, so
 * different parts of the player can record and read how far a session has got. Access goes through
 * a lazily created singleton. Every read, write and removal is synchronized on that instance, so
 * calls from several threads do not interleave.
 */
package com.a4x.player.internal;

import java.util.HashMap;
import java.util.Map;

public class PlayerStateManager {
    private final String TAG = "PlayerStateManager";
    /**
     * Keyed by serial number. Each update replaces the previous step, so only the latest one is
     * kept. getState returns null for a serial number that was never updated or has been removed.
     */
    private Map<String, String> mStateMap = new HashMap<>();
    private static PlayerStateManager mMgr;

    private PlayerStateManager() {

    }

    /**
     * Synchronized on the class, so two first callers cannot create two instances. The instance is
     * never cleared afterwards.
     */
    public static synchronized PlayerStateManager instance() {
        if (mMgr == null) {
            mMgr = new PlayerStateManager();
        }

        return  mMgr;
    }

    public synchronized String getState(String sn) {
        return mStateMap.get(sn);
    }

    public synchronized void remove(String sn) {
        mStateMap.remove(sn);
    }

    /**
     * Logs every transition before storing it, so the log keeps the full sequence even though the
     * map holds only the last step.
     */
    public synchronized void updateState(String sn, String step) {
        Logger.d(TAG,"======PlayerStateManager.updateState, sn=" + sn + ", state=" + step);
        mStateMap.put(sn, step);
    }

    /**
     * String values passed to updateState. The map accepts any string, so these constants are a
     * convention, not an enforced set.
     */
    public static class PlayStepCode {
        public static final String WEBSOCKET_CONNECTING = "websocket_connecting";
        public static final String WEBSOCKET_OPEN = "websocket_open";
        public static final String WEBSOCKET_DISCONNECT = "websocket_disconnect";
        public static final String DEVICE_WEBRTCTICKET = "deviceWebRTCTicket";
        public static final String SDP_OFFER = "peerconnection_sdp_offer";
        public static final String SDP_ANSWER = "peerconnection_sdp_answer";
        public static final String ICE_CANDIDATE = "peerconnection_ice_candidate";
        public static final String PEER_IN = "peerconnection_peer_in";
        public static final String PEER_OUT = "peerconnection_peer_out";
        public static final String SEND_OFFER = "send_offer";
        public static final String P2P_CONNECT_SUCCESS = "p2p_connect_success";
        public static final String P2P_DATACHANNEL_SUCCESS = "p2p_datachannel_success";
        public static final String START_PLAY_REV_FIRST_IFRAME_SUCCESS = "start_play_rev_firstiframe_success";
        public static final String DEVICE_WEBRTCTICKET_CACHE = "deviceWebRTCTicketCache";
        public static final String START_PLAYCOMMAND_REV_SUCCESS = "start_playcommand_rev_success";
        public static final String REQUEST_CHANGE_TRANSCEIVER_OFFER_SEND_OFFER = "requestChangeTransceiverOffer_send_offer";
    }


}
