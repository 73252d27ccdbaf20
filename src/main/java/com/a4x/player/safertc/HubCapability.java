/*
 * Keeps one capability record per device serial number and learns over a signaling connection
 * whether the hub supports dual view. updateCapabilitySet marks the record as updating, then on a
 * shared worker thread reuses or opens the device's SignalConnection and attaches a listener. When
 * the connection reports connected, the listener arms a timeout timer and sends a
 * QUERY_CAPABILITY_SET request. A REPORT_CAPABILITY_SET reply cancels the timer, records support,
 * tracks an event and detaches the listener. If the timer fires first on older firmware, support
 * becomes 0, a failure event is tracked and multi-track devices get their SafeRTC connection
 * rebuilt with track set to 1.
 */
package com.a4x.player.safertc;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.internal.A4xEventTracker;
import com.a4x.player.internal.A4xSignal;
import com.a4x.player.internal.EventTrackProxy;
import com.a4x.player.internal.Logger;
import com.a4x.player.internal.SignalConnection;
import com.a4x.player.internal.TimerManager;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HubCapability {
    private static final String TAG = "HubCapability";

    /**
     * Registry keyed by serial number; getHubCapability creates entries under lock, so two callers
     * can't create two records for one device.
     */
    private static final ConcurrentHashMap<String, HubCapability> hubCapabilityMap = new ConcurrentHashMap<>();
    /**
     * One handler for every instance, created on first use by getWorkerHandler under workerLock.
     */
    private static Handler workerHandler = null;
    private static final Object lock = new Object();
    private static final Object workerLock = new Object();

    private String sn;
    /**
     * Takes -1 while unknown, 0 after a timeout without a reply and 1 once a reply arrived. It is
     * volatile because the worker thread, the timer callback and the listener write it while
     * callers read it.
     */
    public volatile int supportDualView = -1;
    private volatile boolean isUpdating = false;
    /**
     * Set to a per-serial name by updateCapabilitySet before any timer is scheduled, so cancel and
     * lookup calls all use the same name.
     */
    private volatile String waitCapabilitySetResponseTimerName = "";
    /**
     * Base for the time_elapsed value in both tracked events; reset at the start of each update.
     */
    private volatile long startOperationTimestamp = System.currentTimeMillis();

    /**
     * Returns null for a null or empty serial; otherwise it returns the registered record or
     * creates one with sn set, so repeated calls share one instance per device.
     */
    public static HubCapability getHubCapability(String sn) {
        if (sn == null || sn.isEmpty()) return null;
        synchronized (lock) {
            HubCapability hubCapability = hubCapabilityMap.get(sn);
            if (hubCapability == null) {
                hubCapability = new HubCapability();
                hubCapability.setSn(sn);
                hubCapabilityMap.put(sn, hubCapability);
            } else
                Logger.d(TAG, "have exist hub capability " + "sn:" + sn);
            return hubCapability;
        }
    }

    // Firmware older than 0.2.0 (or unknown) has to be asked for its capability set.
    public static boolean needUpdateCapabilitySet(String sn) {
        A4xCommonEntity.DeviceSupport deviceSupport = A4xMediaPlayerController.instance().getDeviceSupport(sn);
        // Missing support info or an empty version is treated as old firmware, so the query is
        // still attempted.
        if (deviceSupport == null || deviceSupport.firmwareVersion == null || deviceSupport.firmwareVersion.isEmpty()) {
            return true;
        }
        return compareFirmwareVersion(deviceSupport.firmwareVersion, "0.2.0") < 0;
    }

    /**
     * Compares versions numerically segment by segment, with any run of non-digits as a separator
     * and missing or empty segments counted as 0. Example: "1.10" vs "1.9" splits to [1,10] and
     * [1,9], and 10 > 9 gives 1; "0.2" vs "0.2.0" pads the third segment to 0 and returns 0. A
     * null sorts before any string.
     */
    private static int compareFirmwareVersion(String v1, String v2) {
        if (v1 == null && v2 == null) return 0;
        if (v1 == null) return -1;
        if (v2 == null) return 1;

        String s1 = v1.trim();
        String s2 = v2.trim();

        String[] a = s1.split("[^0-9]+");
        String[] b = s2.split("[^0-9]+");

        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            int x = 0;
            if (i < a.length) {
                String xs = a[i];
                if (!xs.isEmpty())
                    x = Integer.parseInt(xs);
            }

            int y = 0;
            if (i < b.length) {
                String ys = b[i];
                if (!ys.isEmpty())
                    y = Integer.parseInt(ys);
            }

            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * Lazily starts one HandlerThread named HubCapability; later calls return the same handler.
     */
    private static Handler getWorkerHandler() {
        synchronized (workerLock) {
            if (null == workerHandler) {
                HandlerThread handlerThread1 = new HandlerThread("HubCapability");
                handlerThread1.start();
                workerHandler = new Handler(handlerThread1.getLooper());
            }
            return workerHandler;
        }
    }

    private HubCapability() {
    }

    /**
     * Called by the listener for REPORT_CAPABILITY_SET. The timer is cancelled first so the
     * timeout path can't set support to 0 after a reply arrived. The Base64 messagePayload is
     * decoded to JSON and its "safe-rtc" value, empty when absent, is tracked with error_code 0.
     * Any decode or parse error is only logged.
     */
    private void handleQueryCapabilitySet(JSONObject dict) {
        Logger.d(TAG, "handleQueryCapabilitySet enter, dict:" + dict);
        try {
            TimerManager.instance().cancel(waitCapabilitySetResponseTimerName);

            byte[] data = Base64.decode(dict.optString("messagePayload"), Base64.DEFAULT);
            String data_str = new String(data);
            JSONObject jsonObject = new JSONObject(data_str);

            String capability = jsonObject.optString("safe-rtc");
            if (jsonObject.has("safe-rtc"))
                supportDualView = 1;

            supportDualView = 1;

            HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("time_elapsed", (int) (System.currentTimeMillis() - startOperationTimestamp));
            extra.put("error_code", 0);
            extra.put("capability", capability);
            A4xEventTracker.nativeTrackEvent(sn, "get_hub_capability", extra);
        } catch (Exception e) {
            Logger.e(TAG, "handleQueryCapabilitySet exception: " + e.getMessage());
        }
    }

    /**
     * Builds the TRANSMIT envelope with a fresh request ID and sends it as UTF-8 bytes on the
     * device's signaling connection. Sender and recipient IDs are left out when empty. A nonzero
     * send result is only logged, and the pending timer then decides the outcome.
     */
    private void queryCapabilitySet(String sn) {
        Logger.d(TAG, "queryCapabilitySet enter, sn:" + sn);
        try {
            JSONObject dict = new JSONObject();
            dict.put("method", "TRANSMIT");
            dict.put("messageType", "QUERY_CAPABILITY_SET");
            dict.put("timestamp", System.currentTimeMillis());
            dict.put("version", "0.0.1");
            dict.put("senderCloudNode", A4xServiceContext.instance().getServerEnv());
            dict.put("requestId", UUID.randomUUID().toString());
            dict.put("data", JSONObject.NULL);

            String senderClientId = A4xServiceContext.instance().getUserId();
            if (senderClientId != null && !senderClientId.isEmpty()) {
                dict.put("senderClientId", senderClientId);
            }
            if (sn != null && !sn.isEmpty()) {
                dict.put("recipientClientId", sn);
            }
            EventTrackProxy.instance().newTraceParentId();
            String dict_str = dict.toString();
            byte[] data = dict_str.getBytes("UTF-8");
            int errCode = SignalConnection.getSignalConnection(sn).send(data, data.length, false);
            if (errCode != 0) {
                Logger.e(TAG, "queryCapabilitySet send failed ret:" + errCode);
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryCapabilitySet exception: " + e.getMessage());
        }
        Logger.d(TAG, "queryCapabilitySet done");
    }

    /**
     * Schedules a CAPABILITY_SET_TIMEOUT-second timer under the per-serial name. If a timer with
     * that name already exists, it clears isUpdating and schedules nothing new.
     */
    private void waitCapabilitySetResponse() {
        Logger.d(TAG, "waitCapabilitySetResponse enter");
        TimerManager.instance().checkIfExist(waitCapabilitySetResponseTimerName, new TimerManager.ExistCallback() {
            @Override
            public void onExist(boolean result) {
                if (result) {
                    Logger.i(TAG, "waitCapabilitySetResponse Timer have exist");
                    setUpdating(false);
                    return;
                }
                TimerManager.instance().schedule(waitCapabilitySetResponseTimerName, new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "waitCapabilitySetResponse, timeout");
                        // Covers a cancel that arrived before this callback ran.
                        if (TimerManager.instance().haveCanceled(waitCapabilitySetResponseTimerName)) {
                            Logger.e(TAG, "waitCapabilitySetResponseTimerName, timer is canceled");
                            setUpdating(false);
                            return;
                        }
                        // Firmware is checked again when the timer fires; if the device now
                        // reports 0.2.0 or newer, the missing reply is not treated as a failure.
                        if (!needUpdateCapabilitySet(sn)) {
                            Logger.d(TAG, "waitCapabilitySetResponse, no need update capability set");
                            setUpdating(false);
                            return;
                        }

                        // Detaching the listener here stops a late reply from reaching
                        // handleQueryCapabilitySet.
                        supportDualView = 0;
                        SignalConnection.getSignalConnection(sn).removeListener(mSignalStateListener);
                        HashMap<String, Object> extra = new HashMap<String, Object>();
                        extra.put("time_elapsed", (int) (System.currentTimeMillis() - startOperationTimestamp));
                        extra.put("error_code", -1);
                        extra.put("capability", "");
                        A4xEventTracker.nativeTrackEvent(sn, "get_hub_capability", extra);
                        if (supportDualView == 0) {
                            // For multi-track devices the support record is switched to track = 1
                            // and stored, then SafeRTC is closed and recreated with the station
                            // link token so the stream restarts under that setting.
                            if (A4xMediaPlayerController.instance().isSupportMultiTrack(sn)) {
                                Logger.d(TAG, "waitCapabilitySetResponse timeout, supportDualView is 0, " +
                                        "but multiTrackSupported is YES, close and connectsafertc");
                                A4xCommonEntity.DeviceSupport deviceSupport = A4xMediaPlayerController.instance().getDeviceSupport(sn);
                                deviceSupport.track = 1;
                                A4xMediaPlayerController.instance().setDeviceSupportSingle(deviceSupport);
                                A4xSafeRtc.instance().closeSafeRTC(sn);
                                A4xSafeRtc.instance().createSafeRtcConnection(sn, A4xSafeRtc.instance().getBxStationLinkToken(sn));
                            }
                        }
                        setUpdating(false);
                    }
                }, CAPABILITY_SET_TIMEOUT, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * Attached by updateCapabilitySet and detached after either a reply or a timeout.
     */
    private A4xSignal.SignalStateListener mSignalStateListener = new A4xSignal.SignalStateListener() {
        @Override
        public void onState(int state) {
            Logger.i(TAG, "SignalStateListener, onState, state=" + state + ", this:" + this);
            // The state arrives as an ordinal of SignalConnState.
            A4xSignal.SignalConnState connectState = A4xSignal.SignalConnState.values()[state];
            try {
                switch (connectState) {
                    case SIGNAL_CONNECTED:
                        // Acts only while an update is in progress, so a reconnect after
                        // completion doesn't resend the query. The timer is requested before the
                        // query is sent.
                        if (isUpdating) {
                            waitCapabilitySetResponse();
                            queryCapabilitySet(sn);
                        }
                        break;
                    case SIGNAL_CLOSED:
                        // A closed connection cancels the pending timeout; isUpdating is not
                        // changed on this path.
                        if (isUpdating)
                            TimerManager.instance().cancel(waitCapabilitySetResponseTimerName);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "onState exception: " + e.getMessage());
            }
        }

        @Override
        public void onConnecting(int reasonCode, String ipAddress, int port) {}

        @Override
        public void onMsgRecv(byte[] data, int totalSize, boolean isSeg) {
            // Segmented messages are skipped; only a complete message is parsed as JSON.
            if (isSeg) return;
            try {
                String data_str = new String(data);
                JSONObject dict = new JSONObject(data_str);
                String messageType = dict.optString("messageType");
                // Other message types on the shared connection are ignored.
                if ("REPORT_CAPABILITY_SET".equals(messageType)) {
                    handleQueryCapabilitySet(dict);
                    SignalConnection.getSignalConnection(sn).removeListener(mSignalStateListener);
                    setUpdating(false);
                }
            } catch (Exception e) {
                Logger.e(TAG, "onMsgRecv exception: " + e.getMessage());
            }
        }

        @Override
        public void onClose(int code) {}
    };

    /**
     * Does nothing while an update runs or once support is 1, so a result of 0 or -1 allows a
     * retry. Connection setup runs on the worker thread, and if posting fails the flag is reset at
     * once.
     */
    public void updateCapabilitySet() {
        if (isUpdating || supportDualView == 1)
            return;
        isUpdating = true;
        startOperationTimestamp = System.currentTimeMillis();
        waitCapabilitySetResponseTimerName = "waitCapabilitySetResponse-" + sn;
        Logger.d(TAG, "updateCapabilitySet, waitCapabilitySetResponseTimerName:" + waitCapabilitySetResponseTimerName);
        boolean ret = getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "updateCapabilitySet, createSignalConnection sn:" + sn);
                SignalConnection wsConn = SignalConnection.getSignalConnection(sn);
                if (wsConn == null) {
                    Logger.e(TAG, "updateCapabilitySet failed, wsConn is null");
                    setUpdating(false);
                    return;
                }
                // A new connection is opened only when the current state is not connected; the
                // listener is added in both cases.
                if (wsConn.getState() != A4xSignal.SignalConnState.SIGNAL_CONNECTED.ordinal()) {
                    wsConn.createSignalConnection();
                }
                wsConn.addListener(mSignalStateListener);
            }
        });
        if (!ret) {
            Logger.e(TAG, "updateCapabilitySet post to worker thread failed");
            setUpdating(false);
        }
    }

    public int getSupportDualView() {
        return supportDualView;
    }

    public void setSupportDualView(int supportDualView) {
        this.supportDualView = supportDualView;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    /**
     * Clearing this lets the next updateCapabilitySet call start a new query.
     */
    public void setUpdating(boolean updating) {
        isUpdating = updating;
    }

    /**
     * In seconds, as used with TimeUnit.SECONDS in waitCapabilitySetResponse.
     */
    private static final int CAPABILITY_SET_TIMEOUT = 5;
}
