/*
 * Relays station connection state between Java and native code. Callers report WebSocket, P2P,
 * auth and peer in/out events per station serial through nativeUpdateEventState. State changes
 * reach Java through onStationStateChange, which passes them to the one registered listener.
 */
package com.a4x.player.internal;

public class A4xStationState {
    /** Event names used with station state updates. **/
    public static class EventName {
        public static final String WS_CONNECT_EVENT_NAME = "kWsConnectEvent";
        public static final String P2P_CONNECT_EVENT_NAME = "kP2PConnectEvent";
        public static final String WS_AUTH_RESULT_EVENT_NAME = "kWsAuthResultEvent";
        public static final String PEER_IN_OUT_EVENT_NAME = "kPeerInOutEvent";
    }
    /** cloud wss connect state */
    public enum WsConnectState {
        WS_STATE_CONNECTING, WS_STATE_CONNECTED, WS_STATE_DISCONNECTED, WS_STATE_STOPPED
    }
    /** cloud wss auth result */
    public enum WsAuthResult {
        WS_AUTH_SUCCESS, WS_AUTH_FAILED
    }
    /** p2p connect state */
    public enum P2PConnectState {
        P2P_STATE_DISCONNECTED, P2P_STATE_CONNECTED
    }
    /** Peer In Out event*/
    public enum PeerInOutEvent {
        EVENT_PEER_IN, EVENT_PEER_OUT
    }

    public interface StationStateListener {
        void onStationState(String stationSN, int state);
    }

    /**
     * Declaration order gives ordinals 0 to 4, matching the trailing comments. Reordering or
     * inserting constants changes each ordinal().
     */
    public enum A4xStationConnectState {
        STATION_STATE_IDLE,                //  0 idle
        STATION_STATE_CONNECTING,          //  1 connecting
        STATION_STATE_CONNECTED,           //  2 connected
        STATION_STATE_DISCONNECTED,        //  3 disconnected
        STATION_STATE_NET_ERROR,           //  4 net error
    }

    /**
     * Declared volatile, so a listener set on one thread is seen by onStationStateChange on
     * another.
     */
    private static volatile StationStateListener mStateListener;
    static {
        // If loading fails, only a warning is logged; any native call after that throws
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("a4xstationstate");
        } catch (Throwable t) {
            Logger.w("A4xStationState", "Skip native load in unit test: " + t);
        }
    }

    public static void onStationStateChange(String stationSn, int state) {
        // Reads the field once, so the null check and the call use the same listener even if it is
        // replaced in between.
        StationStateListener listener = mStateListener;
        if (listener != null) {
            listener.onStationState(stationSn, state);
        }
    }
    public static void setStateListener(StationStateListener listener) {
        mStateListener = listener;
    }

    public static native int nativeInit(String stationSn);

    /**
     * Takes one of the EventName strings and an int state.
     */
    public static native void nativeUpdateEventState(String stationSn, String eventName, int eventState);

    public static native void nativeUninit(String stationSn);

}
