/*
 * Keeps one WebRTC peer connection per device serial number and exposes static entry points to
 * open, close and query these connections and their command data channel. mRtcConnectionMap holds
 * the per-device RtcConnection objects, and mCreateRtcLock serializes creating and closing them.
 * mRtcOpenStateMap records which cameras are in use by peer fetch, so that a delayed close can
 * skip them. Connection and data-channel events flow from each RtcConnection's observers back into
 * the native callbacks declared at the end. Those callbacks live in the library that the static
 * initializer loads.
 */
package com.a4x.player;

import util.ErrorReporter;

import app.util.CommonUtils;

import com.a4x.player.internal.A4xEventTracker;
import com.a4x.player.internal.A4xStationState;
import com.a4x.player.internal.EventTrackProxy;
import com.a4x.player.internal.Logger;
import com.a4x.player.internal.PlayControl;
import com.a4x.player.internal.TimerManager;
import com.a4x.player.internal.Utility;
import com.a4x.player.safertc.A4xSafeRtc;
import com.ai.addx.model.JsonBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public class A4xPeerFetch {
    private static String TAG = "A4xPeerFetch";
    /**
     * Holds one entry per serial number, and entries are never removed here. A closed connection
     * keeps its object, so a later reconnect can reuse its link token. Only the create and close
     * paths take mCreateRtcLock; the query and send methods read the map without it.
     */
    private static Map<String, RtcConnection> mRtcConnectionMap = new HashMap<String, RtcConnection>();
    /**
     * True after openRtcConnection and false after closeRtcConnection for a camera serial. It is a
     * concurrent map because openRtcConnection writes it without taking the lock.
     */
    private static ConcurrentHashMap<String, Boolean> mRtcOpenStateMap = new ConcurrentHashMap<>();// rtc连接状态，BX:CX:status
    private static final Object mCreateRtcLock = new Object();

    /**
     * Plain holder whose fields are filled in by the native parseSCPPacket.
     */
    public static class A4xSCPPacket implements JsonBean {
        public int magic;
        public int ver;
        public int http;
        public int len;
        public int streamId;
        public int seq;
        public int trans;
        public int fin;
        public int reserved;
        public byte[] payload;
    }

    public static native int init(int maxConnections);

    public static native void deinit();

    public static native void setLogLevel(int loglevel, String file);

    /**
     * Station devices return at once. For an existing entry, NEW, FAILED or CLOSED reconnects with
     * the stored link token. CONNECTED re-runs creation with a null token, which clears the stored
     * token and reports the state again. CONNECTING and DISCONNECTED do nothing. For example, an
     * entry in FAILED holding token "t" calls createRtcConnectionWithCustomParam(sn, "t", null).
     */
    public static void createRtcConnection(String sn) {
        Logger.d(TAG, "JNI createRtcConnection, sn:" + sn);
        if (A4xMediaPlayerController.instance().getDevType(sn) == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION)
            return;

        // createRtcConnectionWithCustomParam locks the same object again, which works because Java
        // monitors are reentrant.
        synchronized (mCreateRtcLock) {// avoid duplicate create
            if (mRtcConnectionMap.containsKey(sn)) {
                RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
                PeerConnection.PeerConnectionState state = rtcConnection.getConnectionState();
                if (state == PeerConnection.PeerConnectionState.NEW ||
                        state == PeerConnection.PeerConnectionState.FAILED ||
                        state == PeerConnection.PeerConnectionState.CLOSED) {
                    Logger.w(TAG, "createRtcConnection existing connection reconnect");
                    EventTrackProxy.nativeTrackSafeRtcConnectProcess(sn, "start_safertc",
                            0);
                    createRtcConnectionWithCustomParam(sn, rtcConnection.mLinkToken, null);
                } else if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                    Logger.d(TAG, "rtc connecton have connected update state:" + state);
                    createRtcConnectionWithCustomParam(sn, null, null);
                }
            } else {
                EventTrackProxy.nativeTrackSafeRtcConnectProcess(sn, "start_safertc", 0);
                createRtcConnectionWithCustomParam(sn, null, null);
                Logger.d(TAG, "createRtcConnection safertc have not been created, sn:" + sn);
            }
        }
    }

    /**
     * Always returns 0. Under the lock it gets or creates the entry, overwrites its link token and
     * then starts creation, so two callers for one serial share a single RtcConnection.
     */
    public static int createRtcConnectionWithCustomParam(String sn,
                                                         String linkToken,
                                                         A4xCommonEntity.CustomParam customParam) {
        int ret = 0;
        Logger.d(TAG, "createRtcConnectionWithCustomParam sn:" + sn + ", linkToken:" + "linkToken");

        synchronized (mCreateRtcLock) {// avoid duplicate create
            RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
            if (null == rtcConnection) {
                rtcConnection = new RtcConnection();
                mRtcConnectionMap.put(sn, rtcConnection);
            }
            rtcConnection.mLinkToken = linkToken;
            rtcConnection.createRtcConnection(sn, customParam);
        }
        return ret;
    }

    /**
     * Releases the whole player and marks the entry CLOSED, so the next createRtcConnection takes
     * the reconnect branch. An unknown serial is only logged.
     */
    public static void closeRtcConnectionImmediately(String sn) {
        CommonUtils.logDebugConcat("closeRtcConnectionImmediately, sn:", sn, TAG);
        synchronized (mCreateRtcLock) {
            if (mRtcConnectionMap.containsKey(sn)) {
                RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
                if (rtcConnection != null) {
                    rtcConnection.closeP2pConnection(true);
                }
            } else {
                Logger.e(TAG, "can't find rtc connection for sn:" + sn);
                return;
            }
        }
    }

    public static void closeRtcConnection(String bxSn, String sn) {
        Logger.d(TAG, "JNI closeRtcConnection, bxSn:" + bxSn + ", cxSn:" + sn);
        synchronized (mCreateRtcLock) {
            // This flag is cleared first because delayCloseP2pForBx returns early while
            // isUsedRtcInPeerFetch is still true.
            mRtcOpenStateMap.put(sn, false);
            A4xEventTracker.nativeTrackEvent(bxSn, "rtc_connection_close", new HashMap<String, Object>());
            // When bxSn differs from sn, the camera is reached through a base station, and its P2P
            // link is closed later through that station. Otherwise the device's own connection is
            // torn down now.
            if (bxSn != null && !bxSn.equals(sn)) {
                Logger.d(TAG, "closeRtcConnection delayCloseP2pForBx");
                delayCloseP2pForBx(bxSn, sn);
            } else {
                if (mRtcConnectionMap.containsKey(sn)) {
                    RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
                    if (rtcConnection != null) {
                        // A non-immediate close only destroys the RTC connection. The entry's
                        // state is left for the observer to update.
                        rtcConnection.closeP2pConnection(false);
                    }
                } else {
                    Logger.e(TAG, "can't find rtc connection for sn:" + sn);
                    return;
                }
                A4xEventTracker.nativeUpdateCommonParam(bxSn,
                        new A4xEventTracker.TrackPointCommonParam.Builder()
                                .rtcUseCase(A4xCommonEntity.A4xRtcUseCase.RTC_USE_CASE_IDLE.ordinal()).build());
            }
        }
        Logger.d(TAG, "JNI closeRtcConnection, exit");
    }

    // Schedules closing the camera's P2P connection through bxSn after 20 seconds
    public static void delayCloseP2pForBx(String bxSn, String cxSn) {
        Logger.i(TAG, "delayCloseP2pForBx, bxSn=" + bxSn + ", cxSn:" + cxSn);
        // Does not schedule anything while the camera is still marked as used.
        if (isUsedRtcInPeerFetch(cxSn)) {
            Logger.w(TAG, "delayCloseP2pForBx isUsedRtcInPeerFetch is true");
            return;
        }
        // The timer name is per camera, so repeated calls within the window find the existing
        // timer instead of stacking a second close.
        String delayCloseName = ErrorReporter.concat("delayCloseP2p-", cxSn);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.w(TAG, "delayCloseP2pForBx, time to close, targetId=" + cxSn + ", delayCloseName:" + delayCloseName);
                //保护作用，当bx已经在播cx了，则不会关闭
                if (TimerManager.instance().haveCanceled(delayCloseName)) {
                    Logger.e(TAG, "delayCloseP2pForBx timer have canceled");
                    return;
                }
                // Checked again when the timer fires, because openRtcConnection may have marked
                // the camera used during the 20-second wait.
                if (isUsedRtcInPeerFetch(cxSn)) {
                    Logger.w(TAG, "delayCloseP2pForBx isUsedRtcInPeerFetch is true");
                    return;
                }

                // A player state of 2 for this camera also cancels the close.
                if (A4xMediaPlayerController.instance().createOrGetPlayer(bxSn).getPlayerState(cxSn) == 2) {
                    Logger.w(TAG, "delayCloseP2pForBx live is playing, ignore");
                    return;
                }
                PlayControl.getPlayControl(bxSn).closeP2P(cxSn);
                HashMap<String, Object> tpExtraInfo = new HashMap<>();
                tpExtraInfo.put("live_sn", cxSn);
                EventTrackProxy.nativeTrackLiveStream(cxSn,
                        "close_p2p", 0, tpExtraInfo);
            }
        };
        // The close is scheduled only from the callback, and only when no timer with this name
        // exists yet.
        TimerManager.instance().checkIfExist(delayCloseName, new TimerManager.ExistCallback() {
            @Override
            public void onExist(boolean exist) {
                if (exist) {
                    Logger.i(TAG, "camera have schedule to close, sn:" + cxSn);
                } else {
                    TimerManager.instance().schedule(delayCloseName,
                            runnable, 20, TimeUnit.SECONDS);
                }
            }
        });
    }

    /**
     * Creates no connection. It marks the camera as used, which makes a pending delayed close
     * return when it fires, and switches the tracked use case to playback.
     */
    public static void openRtcConnection(String bxSn, String cxSn) {
        Logger.d(TAG, "JNI openRtcConnection, bxSn:" + bxSn + ", cxSn:" + cxSn);
        mRtcOpenStateMap.put(cxSn, true);
        A4xEventTracker.nativeTrackEvent(bxSn, "rtc_connection_open", new HashMap<String, Object>());
        A4xEventTracker.nativeUpdateCommonParam(bxSn,
                new A4xEventTracker.TrackPointCommonParam.Builder()
                        .rtcUseCase(A4xCommonEntity.A4xRtcUseCase.RTC_USE_CASE_PLAYBACK.ordinal()).build());
    }

    /**
     * Returns the ordinal of the WebRTC PeerConnectionState, in the order NEW=0, CONNECTING=1,
     * CONNECTED=2, DISCONNECTED=3, FAILED=4, CLOSED=5. An unknown serial and a null state both
     * return 0, the same value as NEW.
     */
    public static int getPeerConnState(String sn) {
        CommonUtils.logDebugConcat("JNI getPeerConnState, sn:", sn, TAG);
        if (mRtcConnectionMap.containsKey(sn)) {
            RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
            PeerConnection.PeerConnectionState state = rtcConnection.getConnectionState();
            if (state == null) {
                return 0;
            } else {
                return state.ordinal();
            }
        } else {
            Logger.e(TAG, "can't find peer conn for sn:" + sn);
            return 0;
        }
    }

    /**
     * Creates nothing new; it looks up the connection's command channel. The result is that
     * channel's id, or -1 when the serial is unknown or no channel has been taken yet because the
     * connection has not reached CONNECTED.
     */
    public static int createDataChannel(String sn, String label) {
        Logger.d(TAG, "JNI createDataChannel, sn:" + sn + ", label:" + label);
        A4xDataChannel dataChannel = null;
        if (mRtcConnectionMap.containsKey(sn)) {
            RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
            if (rtcConnection != null) {
                dataChannel = rtcConnection.createDataChannel(label);
            }
        } else {
            Logger.e(TAG, "can't find peer conn or data channel connection for sn:" + sn);
            return -1;
        }

        if (dataChannel == null) {
            Logger.e(TAG, "JNI createDataChannel can't find data channel for label:" + label);
            return -1;
        }
        Logger.d(TAG, "JNI createDataChannel, A4xDataChannel=" + dataChannel + ","
                + "state=" + dataChannel.getState() + ","
                + "channelId=" + dataChannel.getChannelId());
        return dataChannel.getChannelId();
    }

    /**
     * The channel id does not choose a channel, because getDataChannelById always returns the
     * command channel.
     */
    public static void closeDataChannel(String sn, int channelId) {
        Logger.d(TAG, "JNI closeDataChannel, sn:" + sn + ", channelId:" + channelId);
        if (mRtcConnectionMap.containsKey(sn)) {
            RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
            if (rtcConnection == null) {
                Logger.d(TAG, "JNI closeDataChannel, connection == null, exit");
                return;
            }
            A4xDataChannel dataChannel = rtcConnection.getDataChannelById(channelId);
            if (dataChannel == null) {
                Logger.e(TAG, "can't find data channel for Id:" + channelId);
                return;
            }
            Logger.d(TAG, "JNI closeDataChannel, A4xDataChannel=" + dataChannel + "state=" + dataChannel.getState());
            dataChannel.close();
        } else {
            Logger.e(TAG, "can't find data channel connection for sn:" + sn);
            return;
        }
    }

    /**
     * Returns the DataChannel.State ordinal: CONNECTING=0, OPEN=1, CLOSING=2, CLOSED=3. Each
     * missing-connection or missing-channel case also returns 0.
     */
    public static int getDataChannelState(String sn, String label) {
        Logger.d(TAG, "JNI getDataChannelState, sn:" + sn + ", label:" + label);
        if (mRtcConnectionMap.containsKey(sn)) {
            RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
            if (rtcConnection == null) {
                Logger.d(TAG, "JNI getDataChannelState, connection == null,exit");
                return 0;
            }
            A4xDataChannel dataChannel = rtcConnection.getDataChannelByLabel(label);
            if (dataChannel == null) {
                Logger.e(TAG, "can't find data channel for label:" + label);
                return 0;
            }
            int ret = dataChannel.getState().ordinal();
            Logger.d(TAG, "JNI getDataChannelState, exit, state:" + ret);
            return ret;
        } else {
            Logger.e(TAG, "can't find rtc connection for sn:" + sn);
            return 0;
        }
    }

    /**
     * Always sends on the command channel and returns 0 once the data is handed to sendData,
     * whatever that call does with it. It returns -1 when there is no connection or no channel
     * yet.
     */
    public static int sendDcMessage(String sn, byte[] message, boolean isReliable) {
        Logger.d(TAG, "JNI sendDcMessage, sn:" + sn + ", message:" + message);
        if (mRtcConnectionMap.containsKey(sn)) {
            RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
            if (rtcConnection == null) {
                Logger.d(TAG, "JNI sendDcMessage, connection == null,exit");
                return -1;
            }
            A4xDataChannel dataChannel = rtcConnection.mCmdTransportChannel;
            if (dataChannel == null) {
                Logger.d(TAG, "JNI sendDcMessage, connection.mCmdTransportChannel == null,exit");
                return -1;
            }
            dataChannel.sendData(message, isReliable);
            Logger.d(TAG, "JNI sendDcMessage, done");
        } else {
            Logger.e(TAG, "can't find data channel connection for sn:" + sn);
            return -1;
        }
        return 0;
    }

    /**
     * The label does not choose a channel either; any label closes the command channel.
     */
    public static void closeDataChannelLabel(String sn, String label) {
        Logger.d(TAG, "JNI closeDataChannelLabel, sn:" + sn + ", label:" + label);
        if (mRtcConnectionMap.containsKey(sn)) {
            RtcConnection rtcConnection = mRtcConnectionMap.get(sn);
            if (rtcConnection == null) {
                Logger.d(TAG, "JNI closeDataChannelLabel, no rtcConnection, exit");
                return;
            }
            A4xDataChannel dataChannel = rtcConnection.getDataChannelByLabel(label);
            if (dataChannel == null) {
                Logger.d(TAG, "JNI closeDataChannelLabel, can't find data channel, exit");
                return;
            }
            dataChannel.close();
            Logger.d(TAG, "JNI closeDataChannelLabel, exit");
        } else {
            Logger.d(TAG, "JNI closeDataChannelLabel, can't find data channel connection, exit");
            return;
        }
    }

    public static boolean isSupportMultiTrack(String dstId) {
        return A4xMediaPlayerController.instance().isSupportMultiTrack(dstId);
    }

    /**
     * A null or unknown serial counts as unused; otherwise the stored flag is returned.
     */
    public static boolean isUsedRtcInPeerFetch(String sn) {
        if (sn != null && mRtcOpenStateMap.containsKey(sn)) {
            return mRtcOpenStateMap.get(sn);
        } else {
            return false;
        }
    }

    /**
     * Per-device holder that ties a player to the A4xRtcConnection the player creates. It tracks
     * that connection's state through mPeerConnObserver and takes the command channel once the
     * connection reaches CONNECTED.
     */
    static public class RtcConnection {
        public A4xRtcConnection mP2pConnection;
        public A4xDataChannel mCmdTransportChannel;
        public IA4xMediaPlayer mPlayer;
        public String mSerialNumber;
        public String mLinkToken;
        /**
         * Stays NEW until createRtcConnection reads the real state from the new connection.
         */
        public PeerConnection.PeerConnectionState mConnectionState = PeerConnection.PeerConnectionState.NEW;

        /**
         * Station players get a state listener registered first. Creation is then refused while
         * the player is not closed. That early return leaves mConnectionState unchanged and sends
         * no state notification.
         */
        public void createRtcConnection(String targetId, A4xCommonEntity.CustomParam customParam) {
            CommonUtils.logDebugConcat("RtcConnection.createRtcConnection, sn:", targetId, TAG);
            mSerialNumber = targetId;
            mPlayer = A4xMediaPlayerController.instance().createOrGetPlayer(targetId);
            mPlayer.setLogLevel(0, "");
            //station state listener
            if(A4xMediaPlayerController.instance().isStationPlayer(targetId)) {
                A4xStationState.nativeInit(targetId);
                A4xStationState.setStateListener(A4xSafeRtc.instance().getStationStateObserver());
            }
            if(A4xMediaPlayerController.instance().isStationPlayer(targetId)) {
                if(!mPlayer.hasClosed()) {
                    EventTrackProxy.nativeTrackSafeRtcConnectProcess(targetId, "start_safertc_failed", 0);
                    Logger.w(TAG, "createRtcConnection aready have rtcconnection is connecting, sn:" + targetId);
                    return;
                }
            }

            // Passing mPeerConnObserver here means each later transition updates mConnectionState
            // and mCmdTransportChannel.
            mP2pConnection = mPlayer.createRtcConnection(customParam, mPeerConnObserver);
            mConnectionState = mP2pConnection.getState();
            // A connection that is already CONNECTED will not report that transition again, so the
            // command channel is taken and observed here instead.
            if (mP2pConnection.getState() == PeerConnection.PeerConnectionState.CONNECTED) {
                Logger.d(TAG, "RtcConnection.createRtcConnection aready CONNECTED");
                mCmdTransportChannel = mP2pConnection.getDataChannel();
                mCmdTransportChannel.setObserver(mDataChannelObserver);
            }
            //通知状态
            A4xSafeRtc.instance().getRtcStateChangeObserver().onRtcStateChange(mSerialNumber,
                    mLinkToken, mConnectionState.ordinal());
        }

        /**
         * An immediate close releases the player and sets CLOSED directly. A normal close only
         * destroys the RTC connection. A holder whose creation never ran has no player and does
         * nothing.
         */
        public void closeP2pConnection(boolean isImmediately) {
            Logger.d(TAG, "closeP2pConnection immediately:" + isImmediately);
            if(mPlayer == null)
                return;
            if(isImmediately) {
                mPlayer.release();
                mConnectionState = PeerConnection.PeerConnectionState.CLOSED;
            } else {
                mPlayer.destroyRtcConnection();
            }
        }

        public PeerConnection.PeerConnectionState getConnectionState() {
            Logger.d(TAG, "getConnectionState, mConnectionState:" + mConnectionState);
            return mConnectionState;
        }

        /**
         * Only the command channel exists, so the label is logged but does not choose one. A
         * channel that is not OPEN is returned as it is. An OPEN channel has already passed its
         * onDcOpen callback, so its state is reported to native again.
         */
        public A4xDataChannel createDataChannel(String label) {
            Logger.d(TAG, "RtcConnection.createDataChannel, label:" + label);
            A4xDataChannel dataChannel = getDataChannelByLabel(label);
            if (dataChannel == null) {
                Logger.w(TAG, "createDataChannel no exist datachannel");
                return dataChannel;
            }
            if (dataChannel.getState() != DataChannel.State.OPEN) {
                Logger.d(TAG, "createDataChannel return with state:" + dataChannel.getState());
                return dataChannel;
            }
            Logger.d(TAG, "createDataChannel exist channel state is OPEN");
            int channelId = dataChannel.getChannelId();
            onDcStateChange(mSerialNumber, channelId, dataChannel.getState().ordinal());
            return dataChannel;
        }

        public A4xDataChannel getDataChannelById(int id) {
            Logger.d(TAG, "getDataChannelById, id:" + id);
            return mCmdTransportChannel;
        }

        public A4xDataChannel getDataChannelByLabel(String label) {
            CommonUtils.logDebugConcat("getDataChannelByLabel, label:", label, TAG);
            return mCmdTransportChannel;
        }

        /**
         * Stores each new state and takes the command channel on CONNECTED. It then reports the
         * same ordinal to onPcStateChange and to the SafeRtc observer, together with the current
         * link token.
         */
        private A4xRtcConnection.RtcConnectionStateObserver mPeerConnObserver = new A4xRtcConnection.RtcConnectionStateObserver() {
            @Override
            public void onState(PeerConnection.PeerConnectionState state) {
                Logger.d(TAG, "RtcConnectionStateObserver onConnectionChange=" + state);
                mConnectionState = state;
                switch (mConnectionState) {
                    case NEW:
                        break;
                    case CONNECTING:
                        break;
                    case CONNECTED:
                        mCmdTransportChannel = mP2pConnection.getDataChannel();
                        mCmdTransportChannel.setObserver(mDataChannelObserver);
                        break;
                    case DISCONNECTED:
                        break;
                    case FAILED:
                        break;
                    case CLOSED:
                        break;
                    default:
                        break;
                }
                onPcStateChange(mSerialNumber, mConnectionState.ordinal());

                A4xSafeRtc.instance().getRtcStateChangeObserver().onRtcStateChange(mSerialNumber,
                        mLinkToken, mConnectionState.ordinal());
            }
        };

        private A4xDataChannel.DataChannelObserver mDataChannelObserver = new A4xDataChannel.DataChannelObserver() {
            @Override
            public void onMessage(byte[] buffer) {
            }

            @Override
            public void onBinaryData(byte[] buffer, int size, int channelId) {
                Logger.d(TAG, "RtcConnectionStateObserver onBinaryData size:" + size);
                // Bit 1 of byte 2 is the isLast flag. For example, 0x02 gives (2 & 2) >> 1 = 1 and
                // is kept, while 0x01 gives 0 and is dropped. The buffer must have at least three
                // bytes. Only buffers that have the flag set and pass checkSCPBinaryMsg reach
                // native.
                boolean isLast = ((buffer[2] & 2) >> 1) != 0;
                if (!isLast || !Utility.checkSCPBinaryMsg(buffer))
                    return;
                A4xPeerFetch.onBinaryData(mSerialNumber, channelId, buffer);
            }

            @Override
            public void onDataChannelStateChange(int channelId, String label, DataChannel.State state) {
                CommonUtils.logDebugAppended(new StringBuilder("DataChannelObserver, onDataChannelStateChange, state=")
                        .append(state).append("channel=").append(channelId).append(",label="), label, TAG);
                // OPEN is reported through onDcOpen with the label. CONNECTING, CLOSING and CLOSED
                // go to onDcStateChange as ordinals.
                switch (state) {
                    case CONNECTING:
                        onDcStateChange(mSerialNumber, channelId, state.ordinal());
                        break;
                    case OPEN:
                        Logger.d(TAG, "DataChannelObserver, onDataChannelStateChange, CHANNEL_OPEN---webrtc");
                        onDcOpen(mSerialNumber, channelId, label);
                        break;
                    case CLOSING:
                        onDcStateChange(mSerialNumber, channelId, state.ordinal());
                        break;
                    case CLOSED:
                        onDcStateChange(mSerialNumber, channelId, state.ordinal());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onRecvFirstMessage(int channelId) {
            }

            @Override
            public void onClose() {
            }
        };
    }

    /**
     * These callbacks carry connection and channel events into the library loaded below.
     */
    public static native void onDcStateChange(String targetId, int channelId, int state);

    public static native void onBinaryData(String targetId, int channelId, byte[] data);

    public static native void onMessageNative(String targetId, String message);

    public static native void onDcOpen(String targetId, int channelId, String label);

    public static native void onPcStateChange(String targetId, int state);

    public static native boolean isSCPPacket(byte[] data);

    /**
     * Fills the given packet from raw bytes; the int result comes from the native side.
     */
    public static native int parseSCPPacket(byte[] data, A4xSCPPacket packet);

    public static native byte[] constructSCPPacket(int length, byte[] payload, boolean isRequest);

    public static native int makeSCPStreamId();

    static {
        // Runs when the class is initialized, before any native method in it can be called. If the
        // library cannot be found, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("A4xPeerFetch");
    }
}
