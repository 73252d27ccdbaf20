package com.a4x.player.internal.signaling;

import android.content.Context;

import com.a4x.player.internal.Logger;

/**
 * Owner of the XLink signalling connection shared by the live sessions of the XLink route.
 * The XLink client (com.norsaro) is not part of this build, so the route reports itself not
 * ready and every request on it fails with {@link #ERR_XLINK_UNAVAILABLE}; the WebSocket route
 * does not use this class beyond its observer types.
 */
public class XLinkSignalConnection {
    private static final String TAG = "XLinkSignalConnection";
    /** The XLink client is not available in this build. */
    public static final int ERR_XLINK_UNAVAILABLE = -1001;
    private static final XLinkSignalConnection sInstance = new XLinkSignalConnection();

    public interface MsgSentResponseObserver {
        void onSendMsgResponse(String msg);

        void onSendMsgError(Integer errCode, String errMsg);
    }

    public interface ReadyCallback {
        void onReady(int code, String errorMsg);
    }

    public interface BootstrapInfoObserver {
        void onBootstrapInfo(int code, WebsocketBootstrapInfo info, String msg);
    }

    /** The bootstrap ticket of the XLink media signalling. */
    public static class WebsocketBootstrapInfo {
    }

    public static XLinkSignalConnection getInstance() {
        return sInstance;
    }

    /** Starts the XLink client; false when it cannot be started. */
    public static boolean init(Context context) {
        Logger.w(TAG, "init: xlink client unavailable");
        return false;
    }

    public void getBootstrapTicketInfo(BootstrapInfoObserver observer) {
        if (observer != null) {
            observer.onBootstrapInfo(ERR_XLINK_UNAVAILABLE, null, "xlink client unavailable");
        }
    }

    public boolean isReadyForLiveSignal() {
        return false;
    }

    public void ensureReadyForLiveSignal(Context context, ReadyCallback callback) {
        if (callback != null) {
            callback.onReady(ERR_XLINK_UNAVAILABLE, "xlink client unavailable");
        }
    }

    /** Nothing was started, so there is nothing to shut down. */
    public void shutdownForSdkUninit() {
        Logger.d(TAG, "shutdownForSdkUninit");
    }
}
