/*
 * Defines the callback that receives log reports about playback, together with the string
 * constants and the data holder it uses. onReport receives a topic string, such as a ReportTopic
 * constant, and a ReportInfo whose public fields carry the event's details. PlayErrorStep provides
 * readable labels for failed steps.
 */
package com.a4x.player;

public interface IA4xLogReportListener {

    /**
     * Receives both a topic argument and a ReportInfo that has its own topic field. Nothing in
     * this interface keeps the two the same.
     */
    void onReport(String topic, ReportInfo info);

    /**
     * The labels are public static but not final, so any code can reassign them at runtime. This
     * differs from ReportTopic.
     */
    class PlayErrorStep{

        public static String SEND_STARTLIVE_ERROR = "Send Startlive Error";
        public static String GET_WEBRTCTICKET_ERROR = "GetWebrtcTicket Error";

        public static String ICE_ERROR = "Ice Error";
        public static String SEND_OFFER_ERROR = "Sendoffer Error";
        public static String CREATE_DATACHANNEL_ERROR = "Create Datachannel Error";

        public static String RECV_PEER_IN_TIMEOUT = "Receive PEER_IN Timeout";
        public static String RECV_FIRST_FRAME_TIMEOUT = "Receive First Frame Timeout";
        public static String RECV_PEER_OUT = "Receive PEER_OUT";
        public static String RECV_SDP_ANSWER_TIMEOUT = "Receive SDP_ANSWER Timeout";
        public static String WEBSOCKET_DISCONNECT = "Websocket Disconnect";
        public static String P2P_CONNECTION_DISCONNECT = "PeerConnection Disconnect";
    }

    /**
     * These constants are final. The first group shares the sdLivePlay prefix. The rest cover
     * live-stream stages, from liveStart through the websocket, offer, p2p and data-channel steps,
     * to success, fail, interrupt and stop.
     */
    class ReportTopic{

        public static final String SD_PLAY_START = "sdLivePlayStart";
        public static final String SD_PLAY_STOP = "sdLivePlayStop";
        public static final String SD_PLAY_INTERRUPT = "sdLivePlayInterrupt";
        public static final String SD_PLAY_SUCCESS = "sdLivePlaySuccess";
        public static final String SD_PLAY_FAIL = "sdLivePlayFail";

        public static final String LIVE_START = "liveStart";
        public static final String RTC_CONNECT_START = "rtcConnectStart";
        public static final String GET_WEBRTCTICKET = "getWebRtcTicket";
        public static final String LIVE_WEBSOCKET_START = "liveWebsocketStart";
        public static final String LIVE_WEBSOCKET_CONNECTED = "liveWebsocketConnected";
        public static final String LIVE_SENDOFFER = "liveSendOffer";
        public static final String LIVE_P2P_CONNECTED = "livep2pConnected";
        public static final String DATACHANNEL_SEND = "dataChannelSend";
        public static final String DATACHANNEL_SUCCESS = "dataChannelSuccess";
        public static final String LIVE_INTERRUPT = "liveInterrupt";
        public static final String LIVE_SUCCESS = "liveSuccess";
        public static final String LIVE_FAIL = "liveFail";
        public static final String LIVE_STOP = "liveStop";

    }

    /**
     * Mutable holder with no constructor and no validation. The Boolean fields are boxed and can
     * be left null, whereas elapse and wait_time default to 0.
     */
    class ReportInfo{
        public String cmd;
        public String p2p_connection_type;
        public String stream_protocol;
        public String videoCodec;
        public String userId;
        public String liveId;
        public String sessionId;
        public String serialNumber;
        public String topic;
        public Boolean isClicked;
        public Boolean isLive;
        public long elapse;
        public long wait_time;
        public String clickId;
        public String devState;
        public String error_msg;
        public String download_speeds;
        public String connectLog;
        public Boolean isCheck4GVipMode;
        public Boolean liveInterrupt;
    }
}
