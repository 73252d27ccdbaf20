/*
 * Bridges a shared XLink signal connection to a per-device live signaling session. A private
 * observer takes connection-state, message and error events. It mirrors them into attribution
 * tracking and the downstream A4xSignal listener, and completes a one-shot prepare callback.
 * prepare registers that observer, then either finishes at once if the connection is already
 * logged in or starts the client. release sets a flag that mutes every later observer event and
 * unregisters the observer. Sends go through the shared connection keyed by serial number.
 */
package com.a4x.player.internal.signaling;

import com.a4x.player.internal.A4xSignal;
import com.a4x.player.internal.EventTrackProxy;
import com.a4x.player.internal.Logger;
import com.norsaro.XLinkStatus;
import com.norsaro.service_framework.CmdValueFactory;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class XLinkLiveSignalSession implements LiveSignalSession {
    private static final String TAG = "XLinkLiveSignalSession";

    private final String mSerialNumber;
    private final A4xSignal.SignalStateListener mDownstreamListener;
    /**
     * Holds the pending prepare callback. Each completion path takes it with getAndSet(null), so a
     * racing state event and error event fire at most one of onReady or onError.
     */
    private final AtomicReference<PrepareCallback> mPrepareCallback = new AtomicReference<>();
    /**
     * Set once by release. Every observer callback and prepare check it first.
     */
    private final AtomicBoolean mReleased = new AtomicBoolean(false);

    private final XLinkSignalConnection.SignalObserver mSignalObserver = new XLinkSignalConnection.SignalObserver() {
        @Override
        public void onConnectionStateChanged(int xStatus) {
            if (mReleased.get()) {
                return;
            }
            // Attribution is synced before the downstream listener hears the state. The error code
            // is 0 because a state change carries none.
            syncSignalAttributionState(xStatus, 0);
            notifyMappedState(xStatus);
            if (xStatus == XLinkStatus.LoggedIn.getValue()) {
                // After prepare, the first LoggedIn takes the callback and calls onReady. A second
                // LoggedIn finds null and does nothing.
                PrepareCallback callback = mPrepareCallback.getAndSet(null);
                if (callback != null) {
                    callback.onReady();
                }
            }
        }

        @Override
        public void onMessageReceived(String method, String payload) {
            if (mReleased.get() || mDownstreamListener == null) {
                return;
            }
            if (payload == null) {
                return;
            }
            // The length passed on is the UTF-8 byte count, not the character count, so "é" gives
            // 2.
            byte[] data = payload.getBytes(StandardCharsets.UTF_8);
            StringBuilder builder = CmdValueFactory.beginLogBuilder("onMessageReceived method=", method, " len=");
            app.util.CommonUtils.appendAndLog(data.length, TAG, builder);
            mDownstreamListener.onMsgRecv(data, data.length, false);
        }

        @Override
        public void onXLinkError(int error, String msg) {
            if (mReleased.get()) {
                return;
            }
            Logger.w(TAG, "onXLinkError code=" + error + " name=" + msg);
            // The error is recorded as neither connected nor logged in, with the XLink error code.
            EventTrackProxy.nativeSyncSignalAttributionState(mSerialNumber, false, false, error);
            PrepareCallback callback = mPrepareCallback.getAndSet(null);
            if (callback != null) {
                callback.onError(error);
            }
        }
    };

    public XLinkLiveSignalSession(String serialNumber, A4xSignal.SignalStateListener downstreamListener) {
        // A null serial becomes an empty string, so register and send calls never get null.
        mSerialNumber = serialNumber != null ? serialNumber : "";
        mDownstreamListener = downstreamListener;
    }

    /**
     * Only LoggedIn and Disconnected reach the listener. Connected and any other status produce no
     * downstream call.
     */
    private void notifyMappedState(int xStatus) {
        if (mDownstreamListener == null) {
            return;
        }
        if (xStatus == XLinkStatus.LoggedIn.getValue()) {
            mDownstreamListener.onState(A4xSignal.SignalConnState.SIGNAL_CONNECTED.ordinal());
            return;
        }
        if (xStatus == XLinkStatus.Disconnected.getValue()) {
            mDownstreamListener.onClose(0);
        }
    }

    /**
     * Maps status to (connected, loggedIn) flags: LoggedIn gives true,true; Connected gives
     * true,false; Disconnected gives false,false. Any other status records nothing.
     */
    private void syncSignalAttributionState(int xStatus, int errorCode) {
        if (xStatus == XLinkStatus.LoggedIn.getValue()) {
            EventTrackProxy.nativeSyncSignalAttributionState(mSerialNumber, true, true, errorCode);
            return;
        }
        if (xStatus == XLinkStatus.Connected.getValue()) {
            EventTrackProxy.nativeSyncSignalAttributionState(mSerialNumber, true, false, errorCode);
            return;
        }
        if (xStatus == XLinkStatus.Disconnected.getValue()) {
            EventTrackProxy.nativeSyncSignalAttributionState(mSerialNumber, false, false, errorCode);
        }
    }

    @Override
    public void prepare(PrepareCallback callback) {
        if (mReleased.get()) {
            return;
        }
        // The callback is stored before registering, so a LoggedIn event delivered during
        // registration can already complete it.
        mPrepareCallback.set(callback);
        XLinkSignalConnection connection = XLinkSignalConnection.getInstance();
        connection.register(mSerialNumber, mSignalObserver);
        // release may run between the first check and register, and its unregister may then come
        // before the registration. Hence the observer is unregistered again here.
        if (mReleased.get()) {
            // Released while registering: clear our callback unless another one replaced it.
            PrepareCallback pc = callback;
            AtomicReference<PrepareCallback> ref = mPrepareCallback;
            // The callback is cleared only if it is still this call's callback. If another value
            // is found, the loop stops and leaves it.
            while (!ref.compareAndSet(pc, null)) {
                if (ref.get() != pc) {
                    break;
                }
            }
            connection.unregister(mSignalObserver);
            return;
        }

        // When already logged in, completion happens synchronously. getAndSet keeps a concurrent
        // observer event from firing onReady a second time.
        XLinkStatus xlinkStatus = connection.getCurrentSignalStatus();
        if (xlinkStatus == XLinkStatus.LoggedIn) {
            EventTrackProxy.nativeSyncSignalAttributionState(
                mSerialNumber, true, true, 0);
            notifyMappedState(xlinkStatus.getValue());
            PrepareCallback pending = mPrepareCallback.getAndSet(null);
            if (pending != null) {
                pending.onReady();
            }
            return;
        }

        // A start code of 0 means completion arrives later through the observer. Any other code
        // unregisters and reports that code to the callback, unless the session was released.
        int startCode = connection.startClient();
        if (startCode != 0) {
            connection.unregister(mSignalObserver);
            PrepareCallback pending = mPrepareCallback.getAndSet(null);
            if (pending != null && !mReleased.get()) {
                pending.onError(startCode);
            }
        }
    }

    @Override
    public void release() {
        // compareAndSet makes release idempotent; later calls return at once.
        if (!mReleased.compareAndSet(false, true)) {
            return;
        }
        // Dropping the callback means a pending prepare never gets onReady or onError.
        mPrepareCallback.set(null);
        XLinkSignalConnection.getInstance().unregister(mSignalObserver);
    }

    @Override
    public int sendJoinLive(byte[] payload, XLinkSignalConnection.MsgSentResponseObserver observer) {
        // A null or empty payload returns -1 without sending. Otherwise the result of sendMessage
        // is returned.
        if (payload == null || payload.length == 0) {
            return -1;
        }
        XLinkSignalConnection.MsgSentResponseObserver responseObserver =
            observer != null ? observer : new LogOnlySendObserver("joinLive");
        return XLinkSignalConnection.getInstance().sendMessage(
            mSerialNumber,
            "cmd.signaling.join_live",
            payload,
            responseObserver
        );
    }

    @Override
    public int sendWhenReady(byte[] payload, int timeoutMs) {
        if (payload == null || payload.length == 0) {
            return -1;
        }
        // Waits up to timeoutMs for login before sending. The result is only logged, since the
        // logging observer is always used here.
        return XLinkSignalConnection.getInstance().sendMessageWhenLogined(
            mSerialNumber,
            "cmd.signaling.transmit",
            payload,
            timeoutMs,
            new LogOnlySendObserver("transmit")
        );
    }

    @Override
    public Transport transport() {
        return Transport.XLINK;
    }

    /**
     * Response observer that only logs. Its private constructor means only this class creates
     * instances.
     */
    public static final class LogOnlySendObserver implements XLinkSignalConnection.MsgSentResponseObserver {
        private final String mAction;

        private LogOnlySendObserver(String action) {
            mAction = action;
        }

        @Override
        public void onSendMsgResponse(String resultMsg) {
            // A null result is logged as length 0.
            int length = resultMsg != null ? resultMsg.length() : 0;
            Logger.d(TAG, mAction + " send ok jsonLen=" + length);
        }

        @Override
        public void onSendMsgError(Integer errCode, String errMsg) {
            Logger.w(TAG, mAction + " send error code=" + errCode + " msg=" + errMsg);
        }
    }
}
