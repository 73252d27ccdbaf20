/*
 * Routes a device's live signaling over either WebSocket or XLink by wrapping one delegate session
 * of the transport that `LiveSignalRoutePolicy` picks from the request and the current WebRTC
 * ticket. `prepare` checks the cached ticket, may refresh it, then goes through `prepareDelegate`
 * and `prepareSelectedDelegate`, which reuse or replace the delegate and tag each new one with a
 * fresh token object. Delegate callbacks are posted to a single-thread executor and dropped when
 * their token is no longer the active one. Every ticket refresh result funnels into
 * `handleTicketRefreshResult`, which may build a delegate or report a route change once per
 * prepare, while a repeating timer refreshes the ticket for a connected WebSocket delegate outside
 * AP mode. Shared state is guarded by `synchronized (this)` and volatile fields, and `release`
 * ends everything.
 */
package com.a4x.player.internal.signaling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.internal.A4xSignal;
import com.a4x.player.internal.Logger;
import com.a4x.player.internal.TimerManager;
import com.a4x.player.internal.WebRTCTicketInfo;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutingLiveSignalSession implements LiveSignalSession {

    private static final String TAG = "RoutingLiveSignalSession";
    /**
     * Used as both the initial delay and the period, so the first timed refresh comes 3 minutes
     * after the WebSocket connects and then every 3 minutes.
     */
    private static final int WEBRTC_TICKET_REFRESH_INTERVAL_MINUTES = 3;

    private final LiveSignalSessionFactory.Request mRequest;
    /**
     * Built from the serial number; `TimerManager` is asked by this name to check, schedule and
     * cancel the refresh timer.
     */
    private final String mWebRTCTicketRefreshTimerName;
    /**
     * One thread, so delegate callbacks reach the request's listener in the order they were
     * enqueued and off the delegate's own thread; it is shut down in `release`, after which
     * `enqueueCallback` drops new work.
     */
    private final ExecutorService mCallbackExecutor;
    /**
     * Set by `notifyRouteChanged` and consumed by the next `prepareSelectedDelegate`, so a
     * WebSocket delegate is rebuilt even though the transport did not change.
     */
    private boolean mForceReplaceWebSocketDelegate;
    /**
     * Keeps `notifyRouteChanged` to at most one report per prepare cycle; `prepare` clears it.
     */
    private volatile boolean mRouteChangeNotified;
    private volatile boolean mReleased;
    private volatile LiveSignalSession.Transport mTransport = LiveSignalSession.Transport.WEBSOCKET;
    /**
     * Transport a prepare is working on; `handleTicketRefreshResult` reads it when no delegate
     * exists yet so it does not start a second prepare for the same transport.
     */
    private volatile LiveSignalSession.Transport mPreparingTransport;
    private volatile LiveSignalSession mDelegate;
    /**
     * Identity of the current delegate: each new delegate gets a new `Object`, and callbacks
     * captured with an older token fail the `==` checks and are ignored.
     */
    private Object mActiveDelegateToken;
    /**
     * Listener handed to the current delegate; written and cleared together with
     * `mActiveDelegateToken`.
     */
    private A4xSignal.SignalStateListener mActiveSignalListener;

    public RoutingLiveSignalSession(@NonNull LiveSignalSessionFactory.Request request) {
        mRequest = request;
        mWebRTCTicketRefreshTimerName = "RoutingWebRTCTicketRefresh-" + request.serialNumber;
        mCallbackExecutor = Executors.newSingleThreadExecutor(r -> createCallbackThread(request, r));
    }

    @Override
    public void prepare(@Nullable PrepareCallback callback) {
        synchronized (this) {
            if (mReleased) {
                Logger.w(TAG, "ignore prepare after release");
                return;
            }
            // Clearing the flag lets this prepare cycle report one new route change.
            mRouteChangeNotified = false;
        }

        // The per-serial ticket gets this request's observer and custom parameter before any
        // refresh below is started.
        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mRequest.serialNumber);
        ticketInfo.mTicketObserver = mRequest.ticketObserver;
        ticketInfo.mCustomParam = mRequest.customParam;

        WebSocketLiveSignalSession.Hooks hooks = mRequest.hooks;
        if (hooks != null) {
            hooks.beforeTicketRequest();
        }

        // Three paths: a cached ticket on a route that must wait refreshes first and builds in
        // `InitialCachedRouteTicketCallback`; a cached ticket otherwise builds now; no usable
        // cache refreshes first and builds in `InitialTicketCallback`.
        WebRTCTicketInfo.TicketCacheDecision decision = ticketInfo.checkCachedWebRTCTicket();
        if (decision.useCached) {
            Transport selectingTransport = selectTransport();
            if (shouldWaitForFreshRoute(selectingTransport)) {
                ticketInfo.refreshWebRTCTicket(
                        decision.needReconnectSignal,
                        new InitialCachedRouteTicketCallback(callback));
            } else {
                // E.g. cached ticket with policy choosing XLINK: the delegate is built immediately
                // and no background refresh is started.
                prepareDelegate(callback);
                if (selectingTransport == Transport.WEBSOCKET) {
                    // For WebSocket the delegate is built from the cached ticket while a refresh
                    // runs in the background; its result may later report a route change or a
                    // forced reconnect.
                    ticketInfo.refreshWebRTCTicket(decision.needReconnectSignal, new RefreshOnlyTicketCallback());
                }
            }
        } else {
            ticketInfo.refreshWebRTCTicket(decision.needReconnectSignal, new InitialTicketCallback(callback));
        }
    }

    @Override
    public void release() {
        LiveSignalSession delegate;
        synchronized (this) {
            if (mReleased) {
                return;
            }
            mReleased = true;
            mPreparingTransport = null;
            delegate = mDelegate;
            mDelegate = null;
            mActiveDelegateToken = null;
            mActiveSignalListener = null;
        }
        // Timer and delegate are torn down outside the lock so the monitor is not held during
        // delegate teardown; late callbacks from it fail the token check because `mReleased` is
        // already set.
        stopWebRTCTicketRefreshTimer();
        if (delegate != null) {
            delegate.release();
        }
        // `shutdown` still runs tasks already queued, but their handlers see `mReleased` and drop
        // them; later submissions are rejected and only logged.
        mCallbackExecutor.shutdown();
    }

    @Override
    public int sendJoinLive(@Nullable byte[] sendBytes,
                            @Nullable XLinkSignalConnection.MsgSentResponseObserver respCallback) {
        // Returns -1 for no payload, no delegate or an outdated route, 0 when the send is deferred
        // behind a ticket refresh, otherwise the delegate's own result.
        if (sendBytes == null || sendBytes.length == 0) {
            return -1;
        }

        LiveSignalSession delegate = mDelegate;
        if (delegate == null) {
            return -1;
        }

        // The route policy is re-run here; if the ticket now points to another transport than the
        // delegate's, nothing is sent on the outdated route.
        if (!isCurrentDelegateRoute(delegate)) {
            Logger.w(TAG, "joinLive send skipped, delegate route is stale");
            return -1;
        }

        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mRequest.serialNumber);
        ticketInfo.mTicketObserver = mRequest.ticketObserver;
        ticketInfo.mCustomParam = mRequest.customParam;

        // With a fresh token the payload is rewritten to carry it and sent synchronously.
        if (ticketInfo.hasFreshAccessToken()) {
            Logger.d(TAG, "hasFreshAccessToken use it for joinLive");
            return sendJoinLiveWithAccessToken(delegate, sendBytes, respCallback, ticketInfo.getAccessToken());
        }

        Logger.d(TAG, "accessToken is expired get fresh accesstoken for joinLive");
        // The send happens later in the refresh callback; its outcome is only logged, so the
        // caller sees 0 even if the deferred send never happens.
        refreshJoinLiveTicketAndSend(sendBytes, respCallback);
        return 0;
    }

    @Override
    public int sendWhenReady(@Nullable byte[] data, int timeout) {
        LiveSignalSession delegate = mDelegate;
        // Same outdated-route guard as `sendJoinLive`, without any token handling.
        if (delegate == null || !isCurrentDelegateRoute(delegate)) {
            return -1;
        }
        return delegate.sendWhenReady(data, timeout);
    }

    @Override
    @NonNull
    public Transport transport() {
        // Reflects the transport of the last delegate created; before any delegate exists it is
        // WEBSOCKET.
        return mTransport;
    }

    /**
     * Shared result handler for all ticket refreshes. A non-null callback marks an initial
     * prepare; null marks a background refresh, which may only build a missing delegate or report
     * a route change. E.g. a WebSocket delegate whose refresh returns `needReconnectSignal` with
     * the route still WEBSOCKET ends in `notifyRouteChanged(WEBSOCKET, ..., true)`.
     */
    private void handleTicketRefreshResult(int errCode,
                                           boolean needReconnectSignal,
                                           @Nullable PrepareCallback callback) {
        if (mReleased) {
            return;
        }

        // Terminal errors also reach `hooks.onFatalTicketError`, even on a background refresh
        // where no callback exists.
        if (isTerminalTicketError(errCode)) {
            WebSocketLiveSignalSession.Hooks hooks = mRequest.hooks;
            if (hooks != null) {
                hooks.onFatalTicketError(errCode);
            }
            if (callback != null) {
                callback.onError(errCode);
            }
            return;
        }

        // Non-terminal failures keep the current delegate; a background refresh only logs them.
        if (errCode != 0) {
            Logger.w(TAG, "refreshWebRTCTicket failed, errCode:" + errCode);
            if (callback != null) {
                callback.onError(errCode);
            }
            return;
        }

        // Only logged here; for a background refresh the flag is acted on at the end of this
        // method.
        if (needReconnectSignal) {
            Logger.w(TAG, "refreshWebRTCTicket requires reconnect for sn:" + mRequest.serialNumber);
        }

        // An initial prepare always builds the delegate once the ticket is ready.
        if (callback != null) {
            prepareDelegate(callback);
            return;
        }

        // From here on this is a background refresh, so the route is compared with the live
        // delegate.
        Transport selectingTransport = selectTransport();
        // No delegate yet, for example because an earlier prepare failed: one is built with no
        // callback, unless the same transport is already being prepared.
        if (mDelegate == null) {
            if (mPreparingTransport != selectingTransport) {
                prepareDelegate(null);
            }
            return;
        }

        // The delegate is not swapped here; the change is only reported, and a later
        // `prepareSelectedDelegate` builds a new delegate because the transport differs.
        if (selectingTransport != mTransport) {
            notifyRouteChanged(selectingTransport, "webrtc_ticket_transport_changed", false);
            return;
        }

        // Same transport but the ticket asks for a signal reconnect: the force flag makes the next
        // WebSocket prepare rebuild instead of reuse.
        if (needReconnectSignal && mTransport == Transport.WEBSOCKET) {
            notifyRouteChanged(selectingTransport, "webrtc_ticket_signal_reconnect", true);
        }
    }

    /**
     * Only a WebSocket route outside AP mode can wait for a fresh ticket, and only while the live
     * KISS v2 flag is on; any other route is built from the cached ticket straight away.
     */
    private boolean shouldWaitForFreshRoute(@NonNull Transport selectingTransport) {
        if (selectingTransport != Transport.WEBSOCKET || mRequest.apMode) {
            return false;
        }
        A4xServiceContext.instance().getLiveABTest();
        return A4xServiceContext.LiveABTest.isLiveWithKissV2Enabled();
    }

    /**
     * Records `mPreparingTransport` before the asynchronous XLink readiness step so background
     * refresh results can see a prepare is under way.
     */
    private void prepareDelegate(@Nullable PrepareCallback callback) {
        if (mReleased) {
            return;
        }

        Transport selectingTransport = selectTransport();
        mPreparingTransport = selectingTransport;
        if (selectingTransport == Transport.XLINK) {
            ensureXLinkReadyThenPrepare(callback);
            return;
        }

        prepareSelectedDelegate(selectingTransport, callback);
    }

    /**
     * XLink needs its shared connection ready before a delegate is built; otherwise preparation
     * resumes in the readiness callback.
     */
    private void ensureXLinkReadyThenPrepare(@Nullable PrepareCallback callback) {
        XLinkSignalConnection connection = XLinkSignalConnection.getInstance();
        Context context = A4xServiceContext.instance().getContext();
        if (connection.isReadyForLiveSignal()) {
            prepareSelectedDelegate(Transport.XLINK, callback);
        } else {
            connection.ensureReadyForLiveSignal(context, xlinkReadyCallback(callback));
        }
    }

    private XLinkSignalConnection.ReadyCallback xlinkReadyCallback(@Nullable PrepareCallback callback) {
        return new XLinkSignalConnection.ReadyCallback() {
            @Override
            public void onReady(int code, @Nullable String errorMsg) {
                if (mReleased) {
                    return;
                }

                // The route is selected again because the ticket may have changed while waiting;
                // both branches build whatever transport is now selected.
                if (code == 0) {
                    Transport selectedTransport = selectTransport();
                    if (selectedTransport != Transport.XLINK) {
                        prepareSelectedDelegate(selectedTransport, callback);
                        return;
                    }
                    prepareSelectedDelegate(selectedTransport, callback);
                } else {
                    // Clearing the preparing transport lets a later background refresh retry
                    // through `prepareDelegate(null)`.
                    mPreparingTransport = null;
                    Logger.e(TAG, "ensure xlink ready failed, code:" + code + ", msg:" + errorMsg);
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            }
        };
    }

    /**
     * Decides under the lock whether to reuse or replace the delegate, then releases the old one
     * and prepares the chosen one outside it. A reused delegate keeps its token, so its callbacks
     * stay valid; a replacement is installed with a new token before the old one is released, so
     * the old delegate's late callbacks are dropped.
     */
    public void prepareSelectedDelegate(@NonNull Transport selectingTransport,
                                        @Nullable PrepareCallback callback) {
        LiveSignalSession delegateToPrepare;
        Object prepareToken;
        LiveSignalSession oldDelegate;

        boolean shouldStopWebSocketTimer = false;
        synchronized (this) {
            if (mReleased) {
                return;
            }
            oldDelegate = mDelegate;
            // The force flag is consumed on every call, even when this call is not for WebSocket.
            boolean forceReplaceWebSocketDelegate = selectingTransport == Transport.WEBSOCKET
                    && mForceReplaceWebSocketDelegate;
            mForceReplaceWebSocketDelegate = false;

            if (oldDelegate != null
                    && oldDelegate.transport() == selectingTransport
                    && !forceReplaceWebSocketDelegate) {
                delegateToPrepare = oldDelegate;
                prepareToken = mActiveDelegateToken;
                // The existing delegate is reused, so it must not be released below.
                oldDelegate = null;
            } else {
                // The refresh timer serves WebSocket only, so it stops when leaving WebSocket; a
                // new WebSocket delegate restarts it on SIGNAL_CONNECTED.
                shouldStopWebSocketTimer = oldDelegate != null
                        && oldDelegate.transport() == Transport.WEBSOCKET
                        && selectingTransport != Transport.WEBSOCKET;
                prepareToken = new Object();
                A4xSignal.SignalStateListener delegateListener = createRoutingSignalListener(prepareToken);
                delegateToPrepare = createDelegate(selectingTransport, delegateListener);
                mDelegate = delegateToPrepare;
                mActiveDelegateToken = prepareToken;
                mActiveSignalListener = delegateListener;
                mTransport = delegateToPrepare.transport();
            }

            // Preparation is settled under the lock, so `handleTicketRefreshResult` no longer
            // treats this transport as in progress.
            mPreparingTransport = null;
        }

        if (shouldStopWebSocketTimer) {
            stopWebRTCTicketRefreshTimer();
        }

        if (oldDelegate != null) {
            oldDelegate.release();
        }

        // Prepare runs even on a reused delegate; its callbacks are wrapped so they arrive on the
        // executor and only while this delegate and token are still current.
        delegateToPrepare.prepare(guardPrepareCallback(delegateToPrepare, prepareToken, callback));
    }

    @NonNull
    public LiveSignalSession createDelegate(@NonNull Transport transport,
                                            @NonNull A4xSignal.SignalStateListener listener) {
        // The XLink delegate gets only the serial and listener; the WebSocket delegate also gets
        // the custom parameter, ticket observer and hooks.
        if (transport == Transport.XLINK) {
            return new XLinkLiveSignalSession(mRequest.serialNumber, listener);
        }
        return new WebSocketLiveSignalSession(
                mRequest.serialNumber,
                mRequest.customParam,
                listener,
                mRequest.ticketObserver,
                mRequest.hooks);
    }

    @NonNull
    private A4xSignal.SignalStateListener createRoutingSignalListener(@NonNull Object token) {
        // Each delegate callback is moved onto the callback executor with the token captured when
        // the delegate was created.
        return new A4xSignal.SignalStateListener() {
            @Override
            public void onMsgRecv(@Nullable byte[] recvBytes, int length, boolean recvInOrder) {
                enqueueCallback(() -> handleMessage(token, recvBytes, length, recvInOrder));
            }

            @Override
            public void onState(int state) {
                enqueueCallback(() -> handleState(token, state));
            }

            @Override
            public void onConnecting(int retryInMs, @Nullable String retryId, int retryInS) {
                enqueueCallback(() -> handleConnecting(token, retryInMs, retryId, retryInS));
            }

            @Override
            public void onClose(int data) {
                enqueueCallback(() -> handleClose(token, data));
            }
        };
    }

    /**
     * Execution is rejected once `release` has shut the executor down; such callbacks are dropped
     * with a log line.
     */
    final void enqueueCallback(@NonNull Runnable runnable) {
        try {
            mCallbackExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            Logger.w(TAG, "ignore callback after release");
        }
    }

    final void handleMessage(@Nullable Object token,
                             @Nullable byte[] recvBytes,
                             int length,
                             boolean recvInOrder) {
        if (!isCurrentDelegateToken(token)) {
            Logger.w(TAG, "ignore stale message callback");
            return;
        }

        A4xSignal.SignalStateListener listener = mRequest.signalListener;
        if (listener != null) {
            listener.onMsgRecv(recvBytes, length, recvInOrder);
        }
    }

    final void handleState(@Nullable Object token, int state) {
        if (!isCurrentDelegateToken(token)) {
            Logger.w(TAG, "ignore stale state callback");
            return;
        }

        // An out-of-range ordinal maps to null, which never starts the timer, but the raw state is
        // still forwarded.
        A4xSignal.SignalConnState connState = signalStateFromOrdinal(state);
        // `startWebRTCTicketRefreshTimer` checks whether the timer exists, so repeated connected
        // states do not stack timers.
        if (mTransport == Transport.WEBSOCKET && connState == A4xSignal.SignalConnState.SIGNAL_CONNECTED) {
            startWebRTCTicketRefreshTimer();
        }
        A4xSignal.SignalStateListener listener = mRequest.signalListener;
        if (listener != null) {
            listener.onState(state);
        }
    }

    final void handleConnecting(@Nullable Object token, int retryInMs, @Nullable String retryId, int retryInS) {
        if (!isCurrentDelegateToken(token)) {
            Logger.w(TAG, "ignore stale connecting callback");
            return;
        }

        A4xSignal.SignalStateListener listener = mRequest.signalListener;
        if (listener != null) {
            listener.onConnecting(retryInMs, retryId, retryInS);
        }
    }

    final void handleClose(@Nullable Object token, int data) {
        if (!isCurrentDelegateToken(token)) {
            Logger.w(TAG, "ignore stale close callback");
            return;
        }

        // On close the timer stops, the listener is told, and for WebSocket one more refresh runs
        // whose result may report a route change.
        stopWebRTCTicketRefreshTimer();
        A4xSignal.SignalStateListener listener = mRequest.signalListener;
        if (listener != null) {
            listener.onClose(data);
        }
        if (!mReleased && mTransport == Transport.WEBSOCKET) {
            refreshWebRTCTicket();
        }
    }

    private void forwardDelegateReady(@NonNull LiveSignalSession delegate,
                                      @NonNull Object token,
                                      @NonNull PrepareCallback callback) {
        // Both the delegate instance and its token must still be current; a delegate replaced
        // during prepare cannot signal ready or error.
        if (!isCurrentDelegate(delegate, token)) {
            Logger.w(TAG, "ignore stale prepare ready callback");
            return;
        }

        callback.onReady();
    }

    private void forwardDelegateError(@NonNull LiveSignalSession delegate,
                                      @NonNull Object token,
                                      @NonNull PrepareCallback callback,
                                      int errCode) {
        if (!isCurrentDelegate(delegate, token)) {
            Logger.w(TAG, "ignore stale prepare error callback");
            return;
        }

        callback.onError(errCode);
    }

    @Nullable
    private PrepareCallback guardPrepareCallback(@NonNull LiveSignalSession delegate,
                                                 @NonNull Object token,
                                                 @Nullable PrepareCallback callback) {
        // A null callback is passed to the delegate as null, so its prepare outcome is not
        // forwarded.
        if (callback == null) {
            return null;
        }
        return new PrepareCallback() {
            @Override
            public void onReady() {
                enqueueCallback(() -> forwardDelegateReady(delegate, token, callback));
            }

            @Override
            public void onError(int errCode) {
                enqueueCallback(() -> forwardDelegateError(delegate, token, callback, errCode));
            }
        };
    }

    /**
     * Used for prepare callbacks, where the delegate instance is known alongside the token.
     */
    boolean isCurrentDelegate(@Nullable LiveSignalSession delegate, @Nullable Object token) {
        synchronized (this) {
            return !mReleased
                    && delegate != null
                    && delegate == mDelegate
                    && token != null
                    && token == mActiveDelegateToken;
        }
    }

    /**
     * Token-only check for signal callbacks, which carry no delegate reference.
     */
    private synchronized boolean isCurrentDelegateToken(@Nullable Object token) {
        return !mReleased && token != null && token == mActiveDelegateToken;
    }

    /**
     * Compares the delegate's transport with a fresh policy selection, so it follows the latest
     * ticket data.
     */
    private boolean isCurrentDelegateRoute(@Nullable LiveSignalSession delegate) {
        return delegate != null && delegate.transport() == selectTransport();
    }

    @Nullable
    private static A4xSignal.SignalConnState signalStateFromOrdinal(int state) {
        A4xSignal.SignalConnState[] values = A4xSignal.SignalConnState.values();
        // E.g. 1 maps to `values()[1]`; -1 or `values.length` give null.
        return state >= 0 && state < values.length ? values[state] : null;
    }

    @NonNull
    private Transport selectTransport() {
        // The policy is run on every call; without ticket data the kiss target passed is "v1".
        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mRequest.serialNumber);
        LiveSignalRoutePolicy.Options options = new LiveSignalRoutePolicy.Options(
                mRequest.serialNumber,
                mRequest.apMode,
                mRequest.multiTrack,
                ticketInfo.mData != null ? ticketInfo.mData.kissTarget : "v1",
                A4xServiceContext.instance().getLiveABTest().isLiveWithKissV2Enabled()
        );
        return LiveSignalRoutePolicy.select(options);
    }

    /**
     * Adds or replaces an `accessToken` key in a JSON object payload. E.g. ` {"a":1} ` with token
     * "t" is trimmed and re-serialized with the extra key. A null or empty payload or token, text
     * not starting with "{", or invalid JSON returns the original bytes.
     */
    public static byte[] joinLivePayloadWithAccessToken(@Nullable byte[] payload, @Nullable String accessToken) {
        if (payload == null || payload.length == 0 || accessToken == null || accessToken.length() == 0) {
            return payload;
        }

        try {
            String rawJoinLive = new String(payload, StandardCharsets.UTF_8).trim();
            if (!rawJoinLive.startsWith("{")) {
                return payload;
            }
            JSONObject joinLiveObject = new JSONObject(rawJoinLive);
            joinLiveObject.put("accessToken", accessToken);
            return joinLiveObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            Logger.w(TAG, "joinLive accessToken injection skipped, invalid json:" + e);
            return payload;
        }
    }

    private int sendJoinLiveWithAccessToken(@Nullable LiveSignalSession delegate,
                                            @Nullable byte[] sendBytes,
                                            @Nullable XLinkSignalConnection.MsgSentResponseObserver respCallback,
                                            @Nullable String accessToken) {
        // Returns -1 without a delegate; otherwise the delegate's own `sendJoinLive` result.
        if (delegate == null) {
            return -1;
        }
        return delegate.sendJoinLive(joinLivePayloadWithAccessToken(sendBytes, accessToken), respCallback);
    }

    /**
     * Refreshes without asking for a signal reconnect, then sends on the current delegate. An
     * error, a required WebSocket reconnect or a changed route goes to the shared handler and the
     * join is not sent; a refresh without a fresh token or without a matching delegate is only
     * logged.
     */
    private void refreshJoinLiveTicketAndSend(@Nullable byte[] sendBytes,
                                              @Nullable XLinkSignalConnection.MsgSentResponseObserver respCallback) {
        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mRequest.serialNumber);
        ticketInfo.refreshWebRTCTicket(false, new WebRTCTicketInfo.IGetWebRtcTicketResponse() {
            @Override
            public void onComplete(int errCode, boolean accessTokenChanged, boolean reconnectSignal, boolean hasIce) {
                if (mReleased) {
                    return;
                }

                if (errCode != 0
                        || (reconnectSignal && mTransport == Transport.WEBSOCKET)
                        || selectTransport() != mTransport) {
                    handleTicketRefreshResult(errCode, reconnectSignal, null);
                    return;
                }

                WebRTCTicketInfo refreshedTicketInfo = WebRTCTicketInfo.getTicket(mRequest.serialNumber);
                if (!refreshedTicketInfo.hasFreshAccessToken()) {
                    Logger.w(TAG, "joinLive ticket refresh finished without fresh accessToken");
                    return;
                }
                LiveSignalSession delegate = mDelegate;
                if (delegate == null || !isCurrentDelegateRoute(delegate)) {
                    Logger.w(TAG, "joinLive send after ticket refresh skipped, no delegate");
                    return;
                }
                int ret = sendJoinLiveWithAccessToken(
                        delegate,
                        sendBytes,
                        respCallback,
                        refreshedTicketInfo.getAccessToken());
                if (ret != 0) {
                    Logger.e(TAG, "joinLive send after ticket refresh failed ret:" + ret);
                }
            }
        });
    }

    private void startWebRTCTicketRefreshTimer() {
        // AP mode never runs the timer and cancels any timer already under this name.
        if (mRequest.apMode) {
            Logger.i(TAG, "startWebRTCTicketRefreshTimer ignore in AP mode");
            stopWebRTCTicketRefreshTimer();
            return;
        }
        // The existence check runs before scheduling so a second SIGNAL_CONNECTED does not add
        // another timer under the same name.
        TimerManager.instance().checkIfExist(mWebRTCTicketRefreshTimerName, exist -> {
            if (exist) {
                Logger.i(TAG, "WebRTCTicketRefresh timer have exist");
                return;
            }
            TimerManager.instance().scheduleAtFixedRate(
                    mWebRTCTicketRefreshTimerName,
                    () -> {
                        // Each tick checks cancellation first, so a tick after
                        // `stopWebRTCTicketRefreshTimer` does not refresh.
                        if (TimerManager.instance().haveCanceled(mWebRTCTicketRefreshTimerName)) {
                            Logger.e(TAG, "WebRTCTicketRefresh timer have canceled");
                            return;
                        }
                        refreshWebRTCTicket();
                    },
                    WEBRTC_TICKET_REFRESH_INTERVAL_MINUTES,
                    WEBRTC_TICKET_REFRESH_INTERVAL_MINUTES,
                    TimeUnit.MINUTES);
        });
    }

    private void stopWebRTCTicketRefreshTimer() {
        TimerManager.instance().cancel(mWebRTCTicketRefreshTimerName);
    }

    private void refreshWebRTCTicket() {
        // AP mode skips refreshing and stops the timer that would call this again.
        if (mRequest.apMode) {
            Logger.i(TAG, "refreshWebRTCTicket ignore in AP mode");
            stopWebRTCTicketRefreshTimer();
            return;
        }
        WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mRequest.serialNumber);
        ticketInfo.mTicketObserver = mRequest.ticketObserver;
        ticketInfo.mCustomParam = mRequest.customParam;
        // A refresh-only result has no callback, so it can only build a missing delegate or report
        // a route change.
        ticketInfo.refreshWebRTCTicket(false, new RefreshOnlyTicketCallback());
    }

    /**
     * These errors end preparation and also reach `hooks.onFatalTicketError`;
     * `InitialCachedRouteTicketCallback` never falls back to the cache for them.
     */
    private static boolean isTerminalTicketError(int errCode) {
        return errCode == A4xCommonEntity.ErrorMessage.ERR_NOT_LOGIN.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_LOG_IN_EXPIRED.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_ACCOUNT_GET_KICKED.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_TOKEN_MISSING.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_IN_DORMANCYPLAN.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_DEVICE_NO_ACCESS.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_DEVICE_4G_NO_ACCESS.index;
    }

    private void notifyRouteChanged(@NonNull Transport newTransport,
                                    @NonNull String reason,
                                    boolean forceReplaceWebSocketDelegate) {
        Transport oldTransport;
        synchronized (this) {
            // At most one report per prepare cycle; later route or reconnect results are ignored
            // until `prepare` clears the flag.
            if (mReleased || mRouteChangeNotified) {
                return;
            }
            mRouteChangeNotified = true;
            mForceReplaceWebSocketDelegate = forceReplaceWebSocketDelegate;
            // The old transport comes from `mTransport`, the transport of the last delegate
            // created.
            oldTransport = mTransport;
        }

        Logger.w(TAG, "notifyRouteChanged from:" + oldTransport + ", to:" + newTransport + ", reason:" + reason);
        RouteChangeListener routeChangeListener = mRequest.routeChangeListener;
        if (routeChangeListener != null) {
            // Called outside the lock so the listener can call back into this session without
            // holding its monitor.
            routeChangeListener.onRouteChanged(oldTransport, newTransport, reason);
        }
    }

    private static Thread createCallbackThread(@NonNull LiveSignalSessionFactory.Request request,
                                               @NonNull Runnable r) {
        Thread thread = new Thread(r, "RoutingLiveSignalCallback-" + request.serialNumber);
        // A daemon thread does not keep the JVM alive; the name carries the serial number.
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Result of the first refresh when no cached ticket was usable; success builds the delegate
     * and reports to the prepare callback.
     */
    public final class InitialTicketCallback implements WebRTCTicketInfo.IGetWebRtcTicketResponse {
        private final PrepareCallback mInitialCallback;

        private InitialTicketCallback(@Nullable PrepareCallback callback) {
            mInitialCallback = callback;
        }

        @Override
        public void onComplete(int errCode, boolean accessTokenChanged, boolean needReconnectSignal, boolean hasIce) {
            handleTicketRefreshResult(errCode, needReconnectSignal, mInitialCallback);
        }
    }

    /**
     * Background refresh result, handled with a null callback.
     */
    public final class RefreshOnlyTicketCallback implements WebRTCTicketInfo.IGetWebRtcTicketResponse {
        private RefreshOnlyTicketCallback() {
        }

        @Override
        public void onComplete(int errCode, boolean accessTokenChanged, boolean needReconnectSignal, boolean hasIce) {
            handleTicketRefreshResult(errCode, needReconnectSignal, null);
        }
    }

    /**
     * Result of the refresh awaited before building from a cached ticket.
     */
    public final class InitialCachedRouteTicketCallback implements WebRTCTicketInfo.IGetWebRtcTicketResponse {
        private final PrepareCallback mInitialCallback;

        private InitialCachedRouteTicketCallback(@Nullable PrepareCallback callback) {
            mInitialCallback = callback;
        }

        @Override
        public void onComplete(int errCode, boolean accessTokenChanged, boolean needReconnectSignal, boolean hasIce) {
            // E.g. a non-terminal failure while the cached token is still fresh builds the
            // delegate from the cached ticket; without a fresh token the error reaches the prepare
            // callback through the shared handler.
            if (errCode != 0 && !isTerminalTicketError(errCode)) {
                WebRTCTicketInfo ticketInfo = WebRTCTicketInfo.getTicket(mRequest.serialNumber);
                if (ticketInfo.hasFreshAccessToken()) {
                    Logger.w(TAG, "initial fresh route refresh failed, use cached ticket");
                    prepareDelegate(mInitialCallback);
                    return;
                }
            }
            handleTicketRefreshResult(errCode, needReconnectSignal, mInitialCallback);
        }
    }
}
