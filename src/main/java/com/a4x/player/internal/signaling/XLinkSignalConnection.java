/*
 * The class keeps one process-wide connection whose setup runs as a chain. getBootstrapTicketInfo
 * stores the server address, init builds the client from it, and startClient logs in and starts
 * it. The LoggedIn status change then releases the waiting ready callbacks and the queued sends.
 * Waiting callers and queued sends sit in lists, each guarded by its own monitor, and are drained
 * by completeReady and flushSendsAfterLogin. A generation counter ties each login timeout to the
 * callbacks that were waiting when it was set. Client, ticket and started flag change under the
 * instance monitor. shutdownForSdkUninit resets all of them, so the chain starts again from the
 * ticket.
 */
package com.a4x.player.internal.signaling;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.a4x.player.A4xServiceContext;
import com.a4x.player.internal.Logger;
import com.a4x.player.internal.RestApiClient;
import com.norsaro.AccountInfo;
import com.norsaro.AccountType;
import com.norsaro.DeviceInfo;
import com.norsaro.ErrorCode;
import com.norsaro.MessageItemPOD;
import com.norsaro.XLinkAppInfo;
import com.norsaro.XLinkClient;
import com.norsaro.XLinkObserver;
import com.norsaro.XLinkStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owner of the XLink signalling connection shared by the live sessions of the XLink route: one
 * {@link XLinkClient}, started with the server address of the bootstrap ticket
 * (/device/getAccessEndpoint) and logged in with the SDK's token. Media-signalling messages go out
 * as XLink packets ({@link XLinkMediaSignalingCodec} turns the live JSON into protobuf); packets the
 * client receives are turned back into live JSON and handed to the observers of their serial number.
 */
public class XLinkSignalConnection {
    private static final String TAG = "XLinkSignalConnection";
    /** The XLink client cannot be created or started (no bootstrap ticket, no native client). */
    public static final int ERR_XLINK_UNAVAILABLE = -1001;
    /** The client did not log in, or a message waiting for the login was not sent, in time. */
    public static final int ERR_XLINK_TIMEOUT = -1002;
    /**
     * Counted from each ensureReadyForLiveSignal call that does not return at once.
     */
    private static final int READY_TIMEOUT_MS = 15000;
    /**
     * Passed to every packet as its reply timeout.
     */
    private static final int SEND_TIMEOUT_MS = 10000;
    private static final XLinkSignalConnection sInstance = new XLinkSignalConnection();

    /**
     * Maps a serial number to its sessions. The lists are copy-on-write, so a delivery loop
     * iterates a snapshot while sessions register or unregister.
     */
    private final Map<String, List<SignalObserver>> mObservers = new ConcurrentHashMap<>();
    private final List<ReadyCallback> mReadyCallbacks = new ArrayList<>();
    private final List<Runnable> mSendsAfterLogin = new ArrayList<>();
    /**
     * Every completeReady increments this. A timeout that carries an older number does nothing.
     * For example, a caller waits at generation 3, the login completes and moves it to 4, and the
     * timeout carrying 3 is then ignored.
     */
    private final AtomicInteger mReadyGeneration = new AtomicInteger();
    /**
     * One daemon thread runs every login and send timeout in turn; pending timers do not keep the
     * process alive.
     */
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "XLinkSignalTimer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile XLinkClient mClient;
    private volatile WebsocketBootstrapInfo mBootstrapInfo;
    /**
     * Set by startClient before login so that SwitchUser and Startup run once. It is cleared on a
     * failed start or login and on shutdown.
     */
    private volatile boolean mStarted;
    private volatile Context mContext;

    private final XLinkObserver mClientObserver = new XLinkObserver() {
        @Override
        public void OnXLinkStatusChanged(XLinkStatus oldStatus, XLinkStatus newStatus) {
            Logger.i(TAG, "xlink status " + oldStatus + " -> " + newStatus);
            for (SignalObserver observer : allObservers()) {
                // Every session hears every status change, whatever its serial number, and hears
                // it before the ready callbacks and queued sends.
                observer.onConnectionStateChanged(newStatus.getValue());
            }
            if (newStatus == XLinkStatus.LoggedIn) {
                // Ready callbacks run first, then queued sends. Each queued send checks
                // isReadyForLiveSignal again, which also requires mStarted.
                completeReady(0, null);
                flushSendsAfterLogin();
            }
        }

        @Override
        public void OnReceivePOD(int errorCode, String error, String cmdName, byte[] data) {
            // The error code and error text of the receive are not used. A null envelope means the
            // packet is not media signalling and is dropped.
            XLinkMediaSignalingCodec.SignalEnvelope envelope = XLinkMediaSignalingCodec.parseEnvelope(cmdName, data);
            if (envelope == null) {
                return;
            }
            // A message without a serial number goes to every session. Otherwise only that
            // number's sessions get it.
            List<SignalObserver> observers = envelope.sn.isEmpty() ? allObservers() : mObservers.get(envelope.sn);
            if (observers == null) {
                Logger.w(TAG, "no observer for " + envelope.method + " of sn:" + envelope.sn);
                return;
            }
            for (SignalObserver observer : observers) {
                observer.onMessageReceived(envelope.method, envelope.payload);
            }
        }

        @Override
        public void OnXLinkError(ErrorCode error) {
            // Both error kinds go through notifyError, which also fails any caller still waiting
            // for readiness.
            notifyError(error.value, error.name());
        }

        @Override
        public void OnNeedReAuth(ErrorCode reason, String errorMsg) {
            notifyError(reason.value, errorMsg);
        }
    };

    public interface MsgSentResponseObserver {
        void onSendMsgResponse(String msg);

        void onSendMsgError(Integer errCode, String errMsg);
    }

    /**
     * Code 0 means logged in. Otherwise it is one of the ERR constants, the bootstrap or start
     * code, or an XLink error value.
     */
    public interface ReadyCallback {
        void onReady(int code, String errorMsg);
    }

    public interface BootstrapInfoObserver {
        /**
         * On success info is non-null. On failure info is null and msg holds the server's message
         * or the parse error.
         */
        void onBootstrapInfo(int code, WebsocketBootstrapInfo info, String msg);
    }

    /** What a live session hears of the shared connection: its states, its messages, its errors. */
    public interface SignalObserver {
        void onConnectionStateChanged(int xStatus);

        void onMessageReceived(String method, String payload);

        void onXLinkError(int error, String msg);
    }

    /** The bootstrap ticket of the XLink media signalling: the server the client connects to. */
    public static class WebsocketBootstrapInfo {
        /**
         * Copied into the client's app info by init.
         */
        public String serverAddress;

        /** The ticket of the access endpoint's data, or null when it names no server. */
        static WebsocketBootstrapInfo fromJson(JSONObject data) {
            // optString gives "" for a missing key, so a missing address and an empty one are both
            // rejected.
            if (data == null || TextUtils.isEmpty(data.optString("serverAddress"))) {
                return null;
            }
            WebsocketBootstrapInfo info = new WebsocketBootstrapInfo();
            info.serverAddress = data.optString("serverAddress");
            return info;
        }
    }

    public static XLinkSignalConnection getInstance() {
        return sInstance;
    }

    /** Creates the XLink client for the bootstrap ticket fetched before; false when it cannot. */
    public static boolean init(Context context) {
        XLinkSignalConnection connection = sInstance;
        // This is the same monitor as startClient's started check and the shutdown reset, so a
        // client is not created halfway through a shutdown.
        synchronized (connection) {
            // The stored context is refreshed even when a client exists; a null context keeps the
            // previous one.
            if (context != null) {
                connection.mContext = context.getApplicationContext();
            }
            // An existing client is kept even if a newer ticket was fetched since.
            if (connection.mClient != null) {
                return true;
            }
            WebsocketBootstrapInfo info = connection.mBootstrapInfo;
            // getBootstrapTicketInfo must have succeeded before this; otherwise no client is
            // created.
            if (info == null) {
                Logger.w(TAG, "init: no bootstrap ticket");
                return false;
            }
            XLinkAppInfo appInfo = new XLinkAppInfo();
            A4xServiceContext.AppInfo app = A4xServiceContext.instance().getAppInfo();
            // Without app info, the name, version and channel fields stay unset.
            if (app != null) {
                appInfo.app_name_ = app.appName;
                appInfo.app_version_ = app.versionName;
                appInfo.app_channel_ = String.valueOf(app.channelId);
            }
            appInfo.server_address_ = info.serverAddress;
            DeviceInfo device = new DeviceInfo();
            // For example, user 42 on model M1 gives the device id "42-M1".
            device.device_id_ = A4xServiceContext.instance().getUserId() + "-" + Build.MODEL;
            device.device_name_ = Build.MODEL;
            try {
                XLinkClient client = new XLinkClient(appInfo, device);
                client.addObserver(connection.mClientObserver);
                connection.mClient = client;
                return true;
            } catch (LinkageError e) {
                Logger.e(TAG, "init: native xlink client unavailable " + e);
                return false;
            }
        }
    }

    public void getBootstrapTicketInfo(BootstrapInfoObserver observer) {
        RestApiClient.instance().getBootstrapTicket((code, response) -> {
            // A non-zero transport code is passed through as it is, with the raw response as the
            // message.
            int result = code;
            String msg = response;
            WebsocketBootstrapInfo info = null;
            if (code == 0) {
                try {
                    JSONObject root = new JSONObject(response);
                    // A response without a "result" field counts as unavailable.
                    result = root.optInt("result", ERR_XLINK_UNAVAILABLE);
                    msg = root.optString("msg");
                    info = WebsocketBootstrapInfo.fromJson(root.optJSONObject("data"));
                    if (result == 0 && info == null) {
                        result = ERR_XLINK_UNAVAILABLE;
                        msg = "no xlink server in the bootstrap ticket";
                    }
                } catch (JSONException e) {
                    result = ERR_XLINK_UNAVAILABLE;
                    msg = e.toString();
                }
            }
            // Only a success replaces the stored ticket; a failure leaves the previous one in
            // place.
            if (result == 0) {
                mBootstrapInfo = info;
            }
            if (observer != null) {
                observer.onBootstrapInfo(result, result == 0 ? info : null, msg);
            }
        });
    }

    public XLinkStatus getCurrentSignalStatus() {
        XLinkClient client = mClient;
        // Reports Disconnected until startClient has marked the client started, even when a client
        // exists.
        return client == null || !mStarted ? XLinkStatus.Disconnected : client.State();
    }

    public boolean isReadyForLiveSignal() {
        return getCurrentSignalStatus() == XLinkStatus.LoggedIn;
    }

    /**
     * Reports 0 once the client is logged in: fetches the bootstrap ticket and creates the client
     * when there is none yet, then starts it. An error, or no login within the timeout, is reported
     * with its code; every callback is called once.
     */
    public void ensureReadyForLiveSignal(Context context, ReadyCallback callback) {
        // Fast path: nothing is queued and no timer is set.
        if (isReadyForLiveSignal()) {
            if (callback != null) {
                callback.onReady(0, null);
            }
            return;
        }
        // The callback is queued before the timer is set and before the client starts, so a login
        // during startClient still reaches it.
        synchronized (mReadyCallbacks) {
            if (callback != null) {
                mReadyCallbacks.add(callback);
            }
        }
        // A later completeReady moves the generation on, which turns this timer into a no-op.
        int generation = mReadyGeneration.get();
        mTimer.schedule(() -> ensureReadyTimedOut(this, generation), READY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // The ticket is fetched only when there is neither a client nor a ticket; otherwise the
        // method goes straight to init and start.
        if (mClient == null && mBootstrapInfo == null) {
            // The callback ignores info, because init reads the ticket that getBootstrapTicketInfo
            // stored on success.
            getBootstrapTicketInfo((code, info, msg) -> retryEnsureReadyAfterInit(this, code, context));
            return;
        }
        retryEnsureReadyAfterInit(this, 0, context);
    }

    /** After the bootstrap ticket: creates the client unless it exists, then starts it. */
    public static void retryEnsureReadyAfterInit(XLinkSignalConnection connection, int code, Context context) {
        // A bootstrap failure fails every waiting caller with that code.
        if (code != 0) {
            connection.completeReady(code, "xlink bootstrap failed");
            return;
        }
        // Falls back to the stored application context when the caller gives none.
        if (!init(context != null ? context : connection.mContext)) {
            handleClientStartFailed(connection, "xlink client init failed");
            return;
        }
        // A start code of 0 completes nothing. Completion comes from the LoggedIn status, an XLink
        // error, a login failure or the timeout.
        int startCode = connection.startClient();
        if (startCode != 0) {
            connection.completeReady(startCode, "xlink client start failed");
        }
    }

    /** The login timeout of the ensure-ready calls of that generation. */
    public static void ensureReadyTimedOut(XLinkSignalConnection connection, int generation) {
        // Fails the callers only when nothing completed them since this timer was set and the
        // client is still not logged in.
        if (connection.mReadyGeneration.get() == generation && !connection.isReadyForLiveSignal()) {
            connection.completeReady(ERR_XLINK_TIMEOUT, "xlink login timed out");
        }
    }

    public static void handleClientStartFailed(XLinkSignalConnection connection, String msg) {
        Logger.e(TAG, "xlink client start failed: " + msg);
        // Clearing the flag lets the next startClient call SwitchUser and Startup again.
        connection.mStarted = false;
        connection.completeReady(ERR_XLINK_UNAVAILABLE, msg);
    }

    /** A new, empty observer list for a serial number. */
    public static List<SignalObserver> createObserverList(String serialNumber) {
        // Copy-on-write so that delivery loops iterating a list are unaffected by register and
        // unregister.
        return new CopyOnWriteArrayList<>();
    }

    /** Starts the client once, logged in as the SDK's user; 0 when it is started. */
    public int startClient() {
        XLinkClient client = mClient;
        // A missing client is created here from the stored context and ticket.
        if (client == null && init(mContext)) {
            client = mClient;
        }
        if (client == null) {
            return ERR_XLINK_UNAVAILABLE;
        }
        // The check and set happen under the lock, so concurrent callers start the client once;
        // login and startup run outside it.
        synchronized (this) {
            if (mStarted) {
                return 0;
            }
            mStarted = true;
        }
        try {
            AccountInfo account = new AccountInfo();
            account.type_ = AccountType.Normal;
            account.service_token_ = A4xServiceContext.instance().token();
            account.user_id_ = A4xServiceContext.instance().getUserId();
            // Only a failed login is handled here. A successful one is seen as the LoggedIn status
            // change.
            client.SwitchUser(account, (userId, code, msg) -> {
                if (code != 0) {
                    handleClientStartFailed(this, "login failed " + code + " " + msg);
                }
            });
            client.Startup();
            return 0;
        } catch (LinkageError e) {
            handleClientStartFailed(this, e.toString());
            return ERR_XLINK_UNAVAILABLE;
        }
    }

    public void register(String serialNumber, SignalObserver observer) {
        // computeIfAbsent creates each list once per serial number. The same observer added twice
        // is held twice.
        mObservers.computeIfAbsent(serialNumber, XLinkSignalConnection::createObserverList).add(observer);
    }

    public void unregister(SignalObserver observer) {
        // The observer leaves every list it is in. Emptied lists stay in the map, so later
        // messages for that serial number reach no one and log no warning.
        for (List<SignalObserver> observers : mObservers.values()) {
            observers.remove(observer);
        }
    }

    /**
     * Sends a media-signalling message of the serial number as an XLink packet; the reply, as live
     * JSON, or the error goes to the observer. 0 when sent, -1 when the client is not logged in.
     */
    public int sendMessage(String serialNumber, String cmd, byte[] payload, MsgSentResponseObserver observer) {
        XLinkClient client = mClient;
        // Returns -1 without calling the observer, so the caller must handle that code itself.
        if (client == null || !isReadyForLiveSignal()) {
            return -1;
        }
        MessageItemPOD message = new MessageItemPOD();
        message.cmd = cmd;
        // The codec turns the live JSON payload into the request data for this command.
        message.requestData = XLinkMediaSignalingCodec.requestDataForMediaSignaling(cmd, payload);
        message.needReply = true;
        message.timeoutValue = SEND_TIMEOUT_MS;
        message.tag = serialNumber;
        client.SendPacket(message,
                data -> observer.onSendMsgResponse(XLinkMediaSignalingCodec.signalingResponseToJson(serialNumber, cmd, data)),
                (code, msg) -> observer.onSendMsgError(code, msg));
        return 0;
    }

    /**
     * Sends at once when logged in; otherwise once the client logs in, or an error to the observer
     * when that takes longer than timeoutMs (a negative timeout waits without limit).
     */
    public int sendMessageWhenLogined(String serialNumber, String cmd, byte[] payload, int timeoutMs,
                                      MsgSentResponseObserver observer) {
        if (isReadyForLiveSignal()) {
            // Here the code can be -1, while the queued path always returns 0 and reports failures
            // to the observer.
            return sendMessage(serialNumber, cmd, payload, observer);
        }
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // The login may have dropped again by flush time; the observer then gets
                // ERR_XLINK_UNAVAILABLE.
                if (sendMessage(serialNumber, cmd, payload, observer) != 0) {
                    observer.onSendMsgError(ERR_XLINK_UNAVAILABLE, "xlink not logged in");
                }
            }
        };
        synchronized (mSendsAfterLogin) {
            mSendsAfterLogin.add(send);
        }
        if (timeoutMs >= 0) {
            mTimer.schedule(() -> {
                boolean waiting;
                synchronized (mSendsAfterLogin) {
                    // Whichever of the flush and this timer removes the send first acts on it, so
                    // the observer hears from exactly one of them.
                    waiting = mSendsAfterLogin.remove(send);
                }
                if (waiting) {
                    observer.onSendMsgError(ERR_XLINK_TIMEOUT, "xlink not logged in in time");
                }
            }, timeoutMs, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    /** Stops and frees the client; the next live view on this route starts from the bootstrap ticket. */
    public void shutdownForSdkUninit() {
        Logger.d(TAG, "shutdownForSdkUninit");
        XLinkClient client;
        // The reset runs under the instance monitor so it cannot interleave with init or with
        // startClient's started check.
        synchronized (this) {
            client = mClient;
            mClient = null;
            mBootstrapInfo = null;
            mStarted = false;
        }
        synchronized (mSendsAfterLogin) {
            // Queued sends are dropped without calling their observers.
            mSendsAfterLogin.clear();
        }
        // Fails every waiting caller. The generation moves on, so their pending timers do nothing.
        completeReady(ERR_XLINK_UNAVAILABLE, "xlink shut down");
        if (client != null) {
            // The client is detached and shut down before Delete frees it.
            client.removeObserver(mClientObserver);
            client.Shutdown();
            client.Delete();
        }
    }

    private List<SignalObserver> allObservers() {
        // Sessions are copied into a new list so callbacks run on a fixed set.
        List<SignalObserver> all = new ArrayList<>();
        for (List<SignalObserver> observers : mObservers.values()) {
            all.addAll(observers);
        }
        return all;
    }

    private void notifyError(int code, String msg) {
        Logger.w(TAG, "xlink error " + code + " " + msg);
        for (SignalObserver observer : allObservers()) {
            observer.onXLinkError(code, msg);
        }
        // Waiting callers fail with the error's code; a later login finds no callbacks left.
        completeReady(code, msg);
    }

    private void completeReady(int code, String msg) {
        List<ReadyCallback> callbacks;
        synchronized (mReadyCallbacks) {
            // Callbacks are taken under the lock but run outside it, so one may call
            // ensureReadyForLiveSignal again without deadlocking.
            mReadyGeneration.incrementAndGet();
            callbacks = new ArrayList<>(mReadyCallbacks);
            mReadyCallbacks.clear();
        }
        for (ReadyCallback callback : callbacks) {
            callback.onReady(code, msg);
        }
    }

    private void flushSendsAfterLogin() {
        List<Runnable> sends;
        synchronized (mSendsAfterLogin) {
            // Sends queued while this loop runs wait for the next login or their own timeout.
            sends = new ArrayList<>(mSendsAfterLogin);
            mSendsAfterLogin.clear();
        }
        for (Runnable send : sends) {
            send.run();
        }
    }
}
