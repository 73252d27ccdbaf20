/*
 * Keeps one WebRTC signalling ticket and ICE server list per device serial number, and mirrors
 * both into per-serial files under an app-private cache directory. getTicket hands out the shared
 * instance for a serial. parseTicket and parseIceServer write JSON into that instance's DataBean
 * in place. getWebRTCTicket runs on a background thread: it checks the cached files against the
 * device's current local/cloud iot state and may report the cached ticket at once, then always
 * asks RestApiClient for a fresh ticket, which requestAndCacheWebRTCTicket validates, caches and
 * reports through IGetWebRtcTicketResponse. mIsExecutingGetTicket allows one fetch per instance at
 * a time; the starting thread claims it and the HTTP response callback releases it.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.safertc.A4xSafeRtc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRTCTicketInfo implements Serializable {
    /**
     * hasFreshAccessToken treats a token as stale when it expires within this many milliseconds.
     * For example, an expirationTime of now + 4000 counts as not fresh.
     */
    private static final long ACCESS_TOKEN_EXPIRATION_SAFETY_WINDOW_MS = 5000L;
    /**
     * onComplete receives this code when another fetch on the same instance is still running. That
     * call then does no work and delivers no ticket.
     */
    public static final int ERROR_CODE_EXECUTING_GET_TICKET = -100000;
    /**
     * Shared by all threads. In this class it is read and written only inside mManagerLock, in
     * getTicket.
     */
    public static Map<String, WebRTCTicketInfo> mTicketManager = new HashMap<>();
    public static final Object mManagerLock = new Object();
    private final String TAG = "WebRTCTicketInfo";
    /**
     * Holds the ticket currently parsed. parseTicket and parseIceServer overwrite its fields in
     * place, and this class never reassigns the reference.
     */
    public DataBean mData = new DataBean();
    public Result mResult = new Result();
    /**
     * Set from the ticket's "iot" field, or "cloud" when that field is absent. isIotModeMismatch
     * compares it with the device's current local/cloud state.
     */
    public String mIotMode = "cloud";
    /**
     * Receives onError only for codes accepted by isTerminalTicketError. It may be null, in which
     * case those errors only reach the response callback.
     */
    public IWebRtcTicketObserver mTicketObserver = null;
    /**
     * Passed unchanged to RestApiClient.getWebRTCTicket on every fetch.
     */
    public A4xCommonEntity.CustomParam mCustomParam = null;
    /**
     * The thread started by getWebRTCTicket or refreshWebRTCTicket sets this with compareAndSet.
     * Only the finally block of the HTTP response callback clears it.
     */
    final AtomicBoolean mIsExecutingGetTicket = new AtomicBoolean(false);
    /**
     * Set only by getTicket. It names the cache files and is the device key for REST and
     * event-tracking calls.
     */
    String mSerialNumber;

    public WebRTCTicketInfo() {
    }

    // One ticket instance per device serial number, created on first request.
    public static WebRTCTicketInfo getTicket(String sn) {
        // The check and the put happen under one lock, so two threads asking for a new serial at
        // the same moment get the same instance. A null serial is allowed as a HashMap key and
        // gets its own shared instance.
        synchronized (mManagerLock) {
            if (!mTicketManager.containsKey(sn)) {
                WebRTCTicketInfo webRTCTicketInfo = new WebRTCTicketInfo();
                webRTCTicketInfo.mSerialNumber = sn;
                mTicketManager.put(sn, webRTCTicketInfo);
                return webRTCTicketInfo;
            }
            return mTicketManager.get(sn);
        }
    }

    /**
     * requestAndCacheWebRTCTicket sends these codes to mTicketObserver.onError as well as to the
     * response callback. Any other nonzero code reaches only the callback.
     */
    static boolean isTerminalTicketError(int errCode) {
        return errCode == A4xCommonEntity.ErrorMessage.ERR_NOT_LOGIN.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_LOG_IN_EXPIRED.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_ACCOUNT_GET_KICKED.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_TOKEN_MISSING.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_IN_DORMANCYPLAN.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_DEVICE_NO_ACCESS.index
                || errCode == A4xCommonEntity.ErrorMessage.ERR_DEVICE_4G_NO_ACCESS.index;
    }

    private String getLocalCacheDir() {
        // The trailing slash lets the file-name builders append directly. For example, serial "S1"
        // maps to ".../iot_server_cache/S1_ticket" and ".../iot_server_cache/S1_ice".
        return Utility.getAppPrivateDir() + "/iot_server_cache/";
    }

    private String getTicketInfoFileName(String sn) {
        return getLocalCacheDir() + sn + "_ticket";
    }

    private String getIceServerInfoFileName(String sn) {
        return getLocalCacheDir() + sn + "_ice";
    }

    /**
     * Returns true only when parseIceServer accepts the file, and that call also replaces mData's
     * ICE list. A single read of up to 4096 chars is taken, so anything past that first chunk is
     * not parsed.
     */
    private boolean loadIceServerFromCacheFile(String sn) {
        if (sn == null || sn.length() == 0) {
            Logger.w(this.TAG, "loadIceServerFromCacheFile failed, invalid serial number");
            return false;
        }
        BufferedReader bufferedReader = null;
        try {
            String fileName = getIceServerInfoFileName(sn);
            File file = new File(fileName);
            if (!file.exists()) {
                Logger.w(this.TAG, "loadIceServerFromCacheFile failed, file not exist: " + fileName);
                return false;
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            char[] buffer = new char[4096];
            int read = bufferedReader.read(buffer);
            // An empty file makes read return -1, which this check also catches.
            if (read <= 0) {
                Logger.w(this.TAG, "loadIceServerFromCacheFile failed, empty content");
                return false;
            }
            String content = String.copyValueOf(buffer, 0, read);
            Logger.d(this.TAG, "loadIceServerFromCacheFile read local cached ice info:" + SensitiveLogSanitizer.redact(content));
            return parseIceServer(content) == 0;
        } catch (IOException e) {
            Logger.e(this.TAG, "loadIceServerFromCacheFile io failed, e:" + e);
            return false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null mode never counts as a mismatch. Local usage needs "local" and cloud usage needs
     * "cloud"; for example, mIotMode "cloud" with useLocalIot true returns true.
     */
    private boolean isIotModeMismatch(boolean useLocalIot) {
        String iotMode = this.mIotMode;
        if (iotMode == null) {
            return false;
        }
        return useLocalIot ? !iotMode.equals("local") : !iotMode.equals("cloud");
    }

    /**
     * Only station-type devices can report local iot usage; every other type returns false,
     * meaning cloud. The local-mode flag is read before discoverLocalDevice is called, so the
     * value returned predates this discovery request.
     */
    private boolean mDNSDiscoveryAndGetLastIotUsage() {
        if (A4xMediaPlayerController.instance().getDevType(this.mSerialNumber) != A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION) {
            return false;
        }
        boolean isLocalIotMode = A4xSafeRtc.instance().isLocalIotMode(this.mSerialNumber);
        A4xSafeRtc.instance().discoverLocalDevice(this.mSerialNumber);
        return isLocalIotMode;
    }

    // A cached ticket is only usable when neither the local/cloud usage nor the ticket's iot mode changed.
    private TicketCacheDecision checkTicketCacheAndReconnectSignal(boolean lastUseLocalIot) {
        // This call loads the cached ticket file into mData, so the mIotMode tested below is the
        // cached ticket's mode. If the file is missing it is the previous value.
        boolean useCachedTicket = useLocalCacheWebrtcTicket(this.mSerialNumber);
        // Read again after the discovery call and compared with the value captured before it. For
        // example, last false and now true forces a reconnect and rejects the cache.
        boolean isLocalIotMode = A4xSafeRtc.instance().isLocalIotMode(this.mSerialNumber);
        boolean needReconnectSignal = false;
        boolean useCached = useCachedTicket;
        if (lastUseLocalIot != isLocalIotMode) {
            Logger.w(this.TAG, "checkTicketCacheAndReconnectSignal network may changed, dont use cached ticket, lastUseLocalIot:" + lastUseLocalIot);
            needReconnectSignal = true;
            useCached = false;
        }
        if (isIotModeMismatch(isLocalIotMode)) {
            Logger.w(this.TAG, "checkTicketCacheAndReconnectSignal network may changed, iotMode:" + this.mIotMode + ", nowUseLocalIot:" + isLocalIotMode);
            needReconnectSignal = true;
            useCached = false;
        }
        return new TicketCacheDecision(useCached, needReconnectSignal);
    }

    /**
     * Turns a "kissTarget" value into a string. Absent, JSON null or blank gives "v1". Boolean
     * true gives KISS_TARGET_XLINK and false gives "v1". Any other value becomes its trimmed
     * string form, so " v2 " gives "v2" and the number 3 gives "3".
     */
    static String normalizeKissTarget(Object obj) {
        if (obj != null && obj != JSONObject.NULL) {
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue() ? DataBean.KISS_TARGET_XLINK : "v1";
            }
            String value = String.valueOf(obj).trim();
            return value.length() > 0 ? value : "v1";
        }
        return "v1";
    }

    /**
     * Acts only when the station ticket exists and is in local iot mode. It then overwrites
     * "ipAddress" on every entry of "iceServers" with the station's local address. Unparseable
     * JSON or a missing "iceServers" array returns the input unchanged.
     */
    private String replaceWithLocalmDNSIpAddr(String sn, String iceServerInfo) {
        A4xSafeRtc.BxStationRtcTicket bxStationTicket = A4xSafeRtc.instance().getBxStationTicket(sn);
        if (bxStationTicket == null || !bxStationTicket.isLocalIotMode) {
            return iceServerInfo;
        }
        try {
            JSONObject jsonObject = new JSONObject(iceServerInfo);
            JSONArray jsonArray = jsonObject.getJSONArray("iceServers");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonArray.getJSONObject(i).put("ipAddress", bxStationTicket.localIotAddr);
            }
            jsonObject.put("iceServers", jsonArray);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return iceServerInfo;
        }
    }

    /**
     * Turns a relative ttl in seconds into an absolute epoch-second expiredTime before caching. A
     * file reloaded later then keeps the original deadline, whereas parseIceServer would count the
     * ttl again from load time. For example, ttl 3600 at now = 1,000,000 s stores expiredTime
     * 1,003,600. A nonzero expiredTime already present is kept.
     */
    private String appendExpiredTimeToIceInfo(String iceInfo) {
        try {
            JSONObject jsonObject = new JSONObject(iceInfo);
            int ttl = jsonObject.optInt("ttl", 0);
            long expiredTime = jsonObject.optLong("expiredTime", 0L);
            if (ttl != 0 && expiredTime == 0) {
                jsonObject.put("expiredTime", (System.currentTimeMillis() / 1000) + ttl);
                return jsonObject.toString();
            }
            return iceInfo;
        } catch (JSONException e) {
            Logger.e(this.TAG, "appendExpiredTimeToIceInfo failed, use raw iceInfo");
            e.printStackTrace();
            return iceInfo;
        }
    }

    /**
     * Pulls the "webrtcConfig" object out of a join-live response. It returns null when the input
     * is null or empty, is not JSON, has no webrtcConfig, or that object has no "iceServers" key.
     */
    private String joinLiveWebRtcConfigToIceInfo(String joinLiveInfo) {
        if (joinLiveInfo == null || joinLiveInfo.length() == 0) {
            return null;
        }
        try {
            JSONObject webrtcConfig = new JSONObject(joinLiveInfo).optJSONObject("webrtcConfig");
            if (webrtcConfig == null) {
                return null;
            }
            if (!webrtcConfig.has("iceServers")) {
                return null;
            }
            return webrtcConfig.toString();
        } catch (JSONException e) {
            Logger.e(this.TAG, "joinLiveWebRtcConfigToIceInfo failed, error:" + e);
            return null;
        }
    }

    /**
     * true only means a webrtcConfig with ICE servers was found. cacheIceServer returns nothing,
     * so its parse or write failures do not change this result.
     */
    public boolean cacheJoinLiveWebRtcConfig(String sn, String joinLiveInfo) {
        String iceInfo = joinLiveWebRtcConfigToIceInfo(joinLiveInfo);
        if (iceInfo == null) {
            Logger.w(this.TAG, "cacheJoinLiveWebRtcConfig failed, missing webrtcConfig");
            return false;
        }
        cacheIceServer(sn, iceInfo);
        return true;
    }

    /**
     * Steps run in order: rewrite addresses for local station mode, stamp the absolute expiry,
     * load into mData through parseIceServer, and write the file only if that parse succeeded. A
     * parse failure leaves the previous file untouched. Write errors are only logged, while mData
     * already holds the new list.
     */
    public void cacheIceServer(String sn, String odlIceServerInfo) {
        Logger.d(this.TAG, "cacheIceServer iceInfo:" + SensitiveLogSanitizer.redact(odlIceServerInfo));
        Writer writer = null;
        String iceInfo = appendExpiredTimeToIceInfo(replaceWithLocalmDNSIpAddr(sn, odlIceServerInfo));
        if (parseIceServer(iceInfo) != 0) {
            Logger.e(this.TAG, "parse webrtc ticketinfo failed");
            return;
        }
        String localCacheDir = getLocalCacheDir();
        try {
            File file = new File(localCacheDir);
            if (!file.exists()) {
                // The result of mkdirs is not checked. If the directory cannot be made, the
                // failure shows up as an IOException from createNewFile or FileWriter.
                file.mkdirs();
            }
            String iceServerInfoFileName = getIceServerInfoFileName(sn);
            File iceServerInfoFile = new File(iceServerInfoFileName);
            if (!iceServerInfoFile.exists()) {
                iceServerInfoFile.createNewFile();
            }
            // FileWriter without append mode truncates the old content, so the file holds only
            // this snapshot.
            writer = new FileWriter(iceServerInfoFile);
            writer.write(iceInfo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(this.TAG, "file io failed, path=" + localCacheDir);
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The ticket is parsed into mData before anything is written. A malformed or already-expired
     * ticket therefore never reaches the file. The raw response text is stored, and each reload
     * runs parseTicket and its expiry check again.
     */
    public void cacheRtcTicket(String sn, String oldTicketInfo) {
        if (parseTicket(oldTicketInfo) != 0) {
            Logger.e(this.TAG, "parse webrtc ticketinfo failed");
            return;
        }
        String localCacheDir = getLocalCacheDir();
        Writer writer = null;
        try {
            File file = new File(localCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String ticketInfoFileName = getTicketInfoFileName(sn);
            File ticketInfoFile = new File(ticketInfoFileName);
            if (!ticketInfoFile.exists()) {
                ticketInfoFile.createNewFile();
            }
            writer = new FileWriter(ticketInfoFile);
            writer.write(oldTicketInfo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(this.TAG, "file io failed, path=" + localCacheDir);
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Discovery runs before the cache check because that check reads the local-mode flag again and
     * compares it with the value from before discovery.
     */
    public TicketCacheDecision checkCachedWebRTCTicket() {
        return checkTicketCacheAndReconnectSignal(mDNSDiscoveryAndGetLastIotUsage());
    }

    /**
     * Returns 0 on success and -1 on any JSONException. Fields are assigned as they are read, so
     * on failure the earlier ones, such as result, msg, mIotMode and signalServer, already hold
     * new values. "data" and data.signalServer are required; the rest fall back to opt defaults.
     */
    public int parseTicket(String oldTicketInfo) {
        try {
            JSONObject jsonObject = new JSONObject(oldTicketInfo);
            this.mResult.result = jsonObject.optInt("result");
            this.mResult.msg = jsonObject.optString("msg");
            if (jsonObject.has("iot")) {
                this.mIotMode = jsonObject.optString("iot");
            } else {
                this.mIotMode = "cloud";
            }
            JSONObject data = jsonObject.getJSONObject("data");
            this.mData.signalServer = data.getString("signalServer");
            int schemeColon = this.mData.signalServer.indexOf(":", 0);
            int portColon = this.mData.signalServer.indexOf(":", schemeColon + 1);
            if (portColon == -1) {
                this.mData.signalPort = 443;
            } else {
                DataBean dataBean = this.mData;
                dataBean.signalPort = Integer.parseInt(dataBean.signalServer.substring(portColon + 1, this.mData.signalServer.length()));
            }
            // When this field is absent, the instance keeps its previous value rather than
            // resetting it.
            if (data.has("signalServerIpAddress")) {
                this.mData.signalServerIpAddress = data.getString("signalServerIpAddress");
            }
            this.mData.groupId = data.optString("groupId");
            this.mData.sign = data.optString("sign");
            this.mData.time = data.optLong("time");
            this.mData.traceId = data.optString("traceId");
            this.mData.role = data.optString("role");
            this.mData.id = data.optString("id");
            this.mData.websocketPath = data.optString("websocketPath");
            this.mData.accessToken = data.optString("accessToken");
            this.mData.kissTarget = normalizeKissTarget(data.opt("kissTarget"));
            // Milliseconds since the epoch. An absent field becomes 0, which skips the check
            // below. An expired ticket is reported as a parse failure after the fields above are
            // already overwritten.
            this.mData.expirationTime = Long.valueOf(data.optLong("expirationTime"));
            if (this.mData.expirationTime.longValue() > 0 && this.mData.expirationTime.longValue() < System.currentTimeMillis()) {
                throw new JSONException("ticket info expired");
            }
            this.mData.appStopLiveTimeout = data.optInt("appStopLiveTimeout");
            this.mData.signalPingInterval = data.optInt("signalPingInterval");
            // Only the first two entries are read. url, credential and username are required in
            // each, and ipAddress defaults to "". Without "iceServer" the ICE list already in
            // mData is kept.
            if (data.has("iceServer")) {
                ArrayList<CommonEntry.IceServerEntity> iceServers = new ArrayList<>();
                JSONArray jsonArray = data.getJSONArray("iceServer");
                for (int i = 0; i < Math.min(jsonArray.length(), 2); i++) {
                    CommonEntry.IceServerEntity iceServerEntity = new CommonEntry.IceServerEntity();
                    iceServerEntity.url = jsonArray.getJSONObject(i).getString("url");
                    iceServerEntity.credential = jsonArray.getJSONObject(i).getString("credential");
                    iceServerEntity.username = jsonArray.getJSONObject(i).getString("username");
                    iceServerEntity.ipAddress = jsonArray.getJSONObject(i).optString("ipAddress", "");
                    iceServers.add(iceServerEntity);
                }
                this.mData.setIceServer(iceServers);
            }
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads "iceServers" (plural), keeps at most two entries, and stamps each with ttl and an
     * absolute expiredTime in epoch seconds. Without an expiredTime field the deadline is counted
     * from now, so ttl 600 gives now/1000 + 600. With ttl 0 and no expiredTime the value is 0,
     * which isCurrentIceServerCacheValid treats as never expiring. A missing array returns -1 and
     * leaves the list untouched.
     */
    public int parseIceServer(String odlIceServerInfo) {
        try {
            JSONObject jsonObject = new JSONObject(odlIceServerInfo);
            int ttl = jsonObject.optInt("ttl", 0);
            long expiredTime = jsonObject.optLong("expiredTime", 0L);
            if (ttl != 0 && expiredTime == 0) {
                expiredTime = (System.currentTimeMillis() / 1000) + ttl;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("iceServers");
            ArrayList<CommonEntry.IceServerEntity> iceServers = new ArrayList<>();
            for (int i = 0; i < Math.min(jsonArray.length(), 2); i++) {
                CommonEntry.IceServerEntity iceServerEntity = new CommonEntry.IceServerEntity();
                iceServerEntity.url = jsonArray.getJSONObject(i).getString("url");
                iceServerEntity.credential = jsonArray.getJSONObject(i).getString("credential");
                iceServerEntity.username = jsonArray.getJSONObject(i).getString("username");
                iceServerEntity.ipAddress = jsonArray.getJSONObject(i).optString("ipAddress", "");
                iceServerEntity.ttl = ttl;
                iceServerEntity.expiredTime = expiredTime;
                iceServers.add(iceServerEntity);
            }
            this.mData.setIceServer(iceServers);
            return 0;
        } catch (JSONException e) {
            Logger.e(this.TAG, "parseIceServer failed, error:" + e);
            return -1;
        }
    }

    /**
     * Skips the cache check and goes straight to the network fetch, using the caller's reconnect
     * flag. If a fetch is already running, onComplete gets ERROR_CODE_EXECUTING_GET_TICKET with
     * all flags false, and nothing more happens.
     */
    public void refreshWebRTCTicket(final boolean needReconnectSignal, final IGetWebRtcTicketResponse getWebRtcTicketResponse) {
        Logger.i(this.TAG, "refreshWebRTCTicket enter");
        new Thread() {
            @Override
            public void run() {
                if (!WebRTCTicketInfo.this.mIsExecutingGetTicket.compareAndSet(false, true)) {
                    Logger.w(WebRTCTicketInfo.this.TAG, "refreshWebRTCTicket is already executing");
                    if (getWebRtcTicketResponse != null) {
                        getWebRtcTicketResponse.onComplete(ERROR_CODE_EXECUTING_GET_TICKET, false, false, false);
                    }
                    return;
                }
                WebRTCTicketInfo.this.requestAndCacheWebRTCTicket(needReconnectSignal, getWebRtcTicketResponse);
            }
        }.start();
    }

    /**
     * onComplete can fire twice. When the cache is usable it first gets (0, true, false, true),
     * and it is called again when the network fetch ends. Callers must handle both calls.
     */
    public void getWebRTCTicket(final IGetWebRtcTicketResponse getWebRtcTicketResponse) {
        Logger.i(this.TAG, "getWebRTCTicket enter");
        new Thread() {
            @Override
            public void run() {
                if (!WebRTCTicketInfo.this.mIsExecutingGetTicket.compareAndSet(false, true)) {
                    Logger.w(WebRTCTicketInfo.this.TAG, "getWebRTCTicket is already executing");
                    if (getWebRtcTicketResponse != null) {
                        getWebRtcTicketResponse.onComplete(ERROR_CODE_EXECUTING_GET_TICKET, false, false, false);
                    }
                    return;
                }
                // The cache check runs on this thread. It reads the ticket and ICE files and
                // refills mData before the network request starts.
                TicketCacheDecision decision = WebRTCTicketInfo.this.checkCachedWebRTCTicket();
                if (decision.useCached) {
                    Logger.i(WebRTCTicketInfo.this.TAG, "getWebRTCTicket use cached ticket,signalServer:" + WebRTCTicketInfo.this.mData.signalServer);
                    if (getWebRtcTicketResponse != null) {
                        getWebRtcTicketResponse.onComplete(0, true, false, true);
                    }
                }
                // The fetch runs even after a cached answer, so the stored ticket is refreshed. A
                // busy flag is reported before this point is reached.
                WebRTCTicketInfo.this.requestAndCacheWebRTCTicket(decision.needReconnectSignal, getWebRtcTicketResponse);
            }
        }.start();
    }

    /**
     * The REST call is issued from yet another thread. The executing flag claimed by the caller's
     * thread stays set until the finally block in onResponse. connectSignal is the starting value
     * of the reconnect flag reported at the end.
     */
    private void requestAndCacheWebRTCTicket(final boolean connectSignal, final IGetWebRtcTicketResponse getWebRtcTicketResponse) {
        Logger.i(this.TAG, "requestAndCacheWebRTCTicket getWebRtcticket---webrtc");
        new Thread() {
            @Override
            public void run() {
                RestApiClient.instance().getWebRTCTicket(WebRTCTicketInfo.this.mSerialNumber, WebRTCTicketInfo.this.mCustomParam, new RestApiClient.IHttpResponseCall() {
                    // Every exit path releases the executing flag and reports the final result code.
                    @Override
                    public void onResponse(int errCode, String response) {
                        // reconnect starts as the caller's flag and can only change from false to
                        // true, when the signal server URL changes.
                        boolean reconnect = connectSignal;
                        int result = 0;
                        try {
                            // The ticket URL is recorded with an empty kiss value before the
                            // outcome is known. On success the kiss is updated again below.
                            A4xEventTracker.nativeUpdateSafeRtcProcessParam(WebRTCTicketInfo.this.mSerialNumber,
                                    new A4xEventTracker.TrackSafeRtcProcessParam.Builder()
                                            .webSocketTicketUrl(RestApiClient.instance().mWebSocketTicketUrl).kiss("")
                                            .build());
                            // Request-level failure. The code becomes the result, terminal codes
                            // also go to the observer, and the return still runs the finally block
                            // that reports it.
                            if (errCode != 0) {
                                Logger.e(WebRTCTicketInfo.this.TAG, "getWebRTCTicket failed, sn=" + WebRTCTicketInfo.this.mSerialNumber
                                        + ", errCode=" + errCode + ",apiurl=" + A4xServiceContext.instance().nodeUrl()
                                        + ",token=***");
                                EventTrackProxy.nativeTrackSafeRtcConnectProcess(WebRTCTicketInfo.this.mSerialNumber,
                                        "get_websocket_ticket", errCode);
                                result = errCode;
                                if (isTerminalTicketError(errCode)) {
                                    IWebRtcTicketObserver ticketObserver = WebRTCTicketInfo.this.mTicketObserver;
                                    if (ticketObserver != null) {
                                        ticketObserver.onError(errCode);
                                    }
                                }
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A response without "result" is treated as ERR_UNKNOWN rather
                                // than success.
                                if (jsonObject.has("result")) {
                                    result = jsonObject.optInt("result");
                                } else {
                                    Logger.e(WebRTCTicketInfo.this.TAG, "getWebRTCTicket failed, res:" + SensitiveLogSanitizer.redact(response));
                                    result = A4xCommonEntity.ErrorMessage.ERR_UNKNOWN.index;
                                }
                                if (result == 0) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // The kiss target is read from the raw response before it is
                                    // cached, so tracking gets "v1" when data or kissTarget is
                                    // missing.
                                    String kiss = data != null
                                            ? normalizeKissTarget(data.opt("kissTarget"))
                                            : normalizeKissTarget(null);
                                    A4xEventTracker.nativeUpdateSafeRtcProcessParam(WebRTCTicketInfo.this.mSerialNumber,
                                            new A4xEventTracker.TrackSafeRtcProcessParam.Builder().kiss(kiss).build());
                                }
                                EventTrackProxy.nativeTrackSafeRtcConnectProcess(WebRTCTicketInfo.this.mSerialNumber,
                                        "get_websocket_ticket", result);
                                // A nonzero server result is never cached. Terminal codes also
                                // reach the observer, and the kicked code adds a "safertc_failed"
                                // tracking event. Every branch ends in the finally block, which
                                // reports the result.
                                if (result != 0) {
                                    if (isTerminalTicketError(result)) {
                                        Logger.e(WebRTCTicketInfo.this.TAG, "getWebRTCTicket failed, result=" + result);
                                        A4xCommonEntity.ErrorMessage kicked = A4xCommonEntity.ErrorMessage.ERR_ACCOUNT_GET_KICKED;
                                        if (result == kicked.index) {
                                            EventTrackProxy.nativeTrackSafeRtcConnectProcess(WebRTCTicketInfo.this.mSerialNumber,
                                                    "safertc_failed", kicked.index);
                                        }
                                        IWebRtcTicketObserver ticketObserver = WebRTCTicketInfo.this.mTicketObserver;
                                        if (ticketObserver != null) {
                                            ticketObserver.onError(result);
                                        }
                                        return;
                                    }
                                    if (reconnect) {
                                        Logger.e(WebRTCTicketInfo.this.TAG, "getWebRTCTicket failed, and there have no valid cache webrtcTicket info");
                                    }
                                    return;
                                }
                                // For a station device, a ticket whose "iot" disagrees with the
                                // station's current local mode is dropped. Local mode needs
                                // "local", and cloud mode needs anything else. Nothing is cached
                                // in that case, and result is still 0 when onComplete runs.
                                if (A4xMediaPlayerController.instance().getDevType(WebRTCTicketInfo.this.mSerialNumber)
                                        == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION) {
                                    A4xSafeRtc.BxStationRtcTicket bxStationTicket = A4xSafeRtc.instance()
                                            .getBxStationTicket(WebRTCTicketInfo.this.mSerialNumber);
                                    if (bxStationTicket != null && bxStationTicket.isLocalIotMode
                                            && !jsonObject.optString("iot", "").equals("local")
                                            || bxStationTicket != null && !bxStationTicket.isLocalIotMode
                                            && jsonObject.optString("iot", "").equals("local")) {
                                        Logger.e(WebRTCTicketInfo.this.TAG, "getWebRTCTicket mdns not match the webrtcTicket info isLocalIotMode:"
                                                + bxStationTicket.isLocalIotMode);
                                        return;
                                    }
                                }
                                // oldData and newData point to the same DataBean, because
                                // cacheRtcTicket changes it in place. The old URL string is
                                // therefore copied out first.
                                DataBean oldData = WebRTCTicketInfo.this.mData;
                                String oldSignalServer = oldData != null ? oldData.signalServer : null;
                                WebRTCTicketInfo.this.cacheRtcTicket(WebRTCTicketInfo.this.mSerialNumber, response);
                                DataBean newData = WebRTCTicketInfo.this.mData;
                                if (newData != null) {
                                    String newSignalServer = newData.signalServer;
                                    if (newSignalServer != null && oldSignalServer != null && !oldSignalServer.equals(newSignalServer) && !reconnect) {
                                        Logger.w(WebRTCTicketInfo.this.TAG, "getWebRTCTicket, reconnect, oldSignalServerUrl:" + oldSignalServer
                                                + ", newSignalUrl:" + WebRTCTicketInfo.this.mData.signalServer);
                                        reconnect = true;
                                    }
                                }
                            } catch (JSONException e) {
                                // A response body that is not JSON is reported as ERR_UNKNOWN.
                                Logger.e(WebRTCTicketInfo.this.TAG, "asyncCacheWebRTCTicket getWebRtcticket, exception:" + e);
                                result = A4xCommonEntity.ErrorMessage.ERR_UNKNOWN.index;
                            }
                        } finally {
                            // The flag is cleared before onComplete runs, so the callback can
                            // start another fetch at once.
                            WebRTCTicketInfo.this.mIsExecutingGetTicket.set(false);
                            if (getWebRtcTicketResponse != null) {
                                getWebRtcTicketResponse.onComplete(result, false, reconnect, false);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Deletes both cache files for the serial but leaves mData as it is. The logged ret is the ICE
     * file's delete result when that file exists, and otherwise the ticket file's.
     */
    public void cleanCacheData(String sn) {
        String localCacheDir = getLocalCacheDir();
        String ticketFileName = sn + "_ticket";
        String iceFileName = sn + "_ice";
        File file = new File(localCacheDir, ticketFileName);
        boolean delete = file.exists() ? file.delete() : false;
        File iceFile = new File(localCacheDir, iceFileName);
        if (iceFile.exists()) {
            delete = iceFile.delete();
        }
        Logger.d(this.TAG, "cleanCacheData ticketfileName:" + ticketFileName + ", iceFileName:" + iceFileName + ", ret:" + delete);
    }

    /**
     * Never returns null; a missing token gives "".
     */
    public String getAccessToken() {
        DataBean dataBean = this.mData;
        return (dataBean == null || dataBean.accessToken == null) ? "" : this.mData.accessToken;
    }

    /**
     * Passes the stored target through normalizeKissTarget, so null or blank reads as "v1".
     */
    public String getCurrentKiss() {
        DataBean dataBean = this.mData;
        return normalizeKissTarget(dataBean != null ? dataBean.kissTarget : null);
    }

    /**
     * Fresh means a non-empty token and an expirationTime more than 5000 ms ahead of now.
     * parseTicket stores 0 when the field is absent, so a ticket without an expiry is never fresh
     * here.
     */
    public boolean hasFreshAccessToken() {
        DataBean dataBean = this.mData;
        return (dataBean == null || dataBean.accessToken == null || this.mData.accessToken.length() == 0 || this.mData.expirationTime == null || this.mData.expirationTime.longValue() <= System.currentTimeMillis() + ACCESS_TOKEN_EXPIRATION_SAFETY_WINDOW_MS) ? false : true;
    }

    /**
     * The cache is usable only when the ticket file exists, parses without having expired, has a
     * fresh token and has a non-empty websocketPath. Each failure is thrown as IOException so that
     * all of them share one close-and-return-false path.
     */
    public boolean useLocalCacheWebrtcTicket(String sn) {
        BufferedReader bufferedReader = null;
        try {
            String ticketInfoFileName = getTicketInfoFileName(sn);
            Logger.d(this.TAG, "useLocalCacheWebrtcTicket WebrtcTicket ticketFile name:" + ticketInfoFileName + ", iceServerFileName:" + getIceServerInfoFileName(sn));
            File file = new File(ticketInfoFileName);
            if (!file.exists()) {
                throw new IOException();
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            // Reads one chunk of up to 8192 chars.
            char[] buffer = new char[8192];
            if (bufferedReader.read(buffer) == -1) {
                throw new IOException();
            }
            if (parseTicket(String.valueOf(buffer)) != 0) {
                throw new IOException();
            }
            // mData already holds the cached values here, even when this method goes on to return
            // false.
            if (!hasFreshAccessToken() || this.mData.websocketPath.length() == 0) {
                throw new IOException();
            }
            // A missing or bad ICE file does not reject the ticket. mData keeps the ICE list it
            // had, such as entries from the ticket's own "iceServer" field.
            if (!loadIceServerFromCacheFile(sn)) {
                Logger.d(this.TAG, "loadIceServerFromCacheFile failed, use WEBRTC_CONFIG's ice server info");
            }
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(this.TAG, "useLocalCacheWebrtcTicket useCached = false e:" + e);
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Falls back to the ICE file only when the in-memory list is empty. The list is valid when no
     * entry has a positive expiredTime earlier than now in epoch seconds. For example, expiredTime
     * 1000 at now = 1001 s returns false.
     */
    public boolean isCurrentIceServerCacheValid() {
        // getIceServer returns the live list, not a copy, so the loop below holds the same lock
        // that setIceServer takes.
        ArrayList<CommonEntry.IceServerEntity> iceServer = this.mData.getIceServer();
        if (iceServer == null || iceServer.size() == 0) {
            Logger.w(this.TAG, "isCurrentIceServerCacheValid memory empty, try read local cache file");
            if (!loadIceServerFromCacheFile(this.mSerialNumber)) {
                Logger.w(this.TAG, "isCurrentIceServerCacheValid failed, load local cache file failed");
                return false;
            }
            iceServer = this.mData.getIceServer();
            if (iceServer == null || iceServer.size() == 0) {
                Logger.w(this.TAG, "isCurrentIceServerCacheValid failed, cached ice server list empty");
                return false;
            }
        }
        // Holding the lock stops setIceServer from clearing and refilling the list while it is
        // being iterated.
        synchronized (this.mData.iceServerLock) {
            for (int i = 0; i < iceServer.size(); i++) {
                CommonEntry.IceServerEntity iceServerEntity = iceServer.get(i);
                Logger.d(this.TAG, "isCurrentIceServerCacheValid ice server expiredTime:" + iceServerEntity.expiredTime);
                if (iceServerEntity.expiredTime > 0 && iceServerEntity.expiredTime < System.currentTimeMillis() / 1000) {
                    Logger.w(this.TAG, "isCurrentIceServerCacheValid failed, ice server expired, index=" + i);
                    return false;
                }
            }
        }
        return true;
    }

    public interface IGetWebRtcTicketResponse {
        /**
         * errCode is 0 on success. In this class, webrtcTicketFromCache and isWebRtcTicketCallBack
         * are true only for the early cached answer. needReConnWebSocket carries the reconnect
         * decision.
         */
        void onComplete(int errCode, boolean webrtcTicketFromCache, boolean needReConnWebSocket, boolean isWebRtcTicketCallBack);
    }

    public interface IWebRtcTicketObserver {
        void onError(int errCode);

        void onLogReport(String msg, String errCode, String extendValue);
    }

    /**
     * result stays -1 until parseTicket fills it, and parseTicket writes these private fields
     * directly because the class is nested.
     */
    public static class Result implements Serializable {
        private String msg;
        private int result = -1;

        public String getMsg() {
            return this.msg;
        }

        public int getResult() {
            return this.result;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }

    /**
     * KISS_TARGET_WEBSOCKET and kissTarget default to the same "v1" that normalizeKissTarget falls
     * back to. The iceServer list object is never replaced, only cleared and refilled under
     * iceServerLock.
     */
    public static class DataBean implements Serializable {
        public static final String KISS_TARGET_WEBSOCKET = "v1";
        public static final String KISS_TARGET_XLINK = "v2";
        public String accessToken;
        public int appStopLiveTimeout;
        public Long expirationTime;
        public String groupId;
        public String id;
        public String role;
        public String sign;
        public int signalPingInterval;
        public long time;
        public String traceId;
        public String websocketPath;
        public ArrayList<CommonEntry.IceServerEntity> iceServer = new ArrayList<>();
        public String signalServer;
        public String signalServerIpAddress = "";
        public int signalPort = 443;
        public String kissTarget = "v1";
        private final Object iceServerLock = new Object();

        public ArrayList<CommonEntry.IceServerEntity> getIceServer() {
            ArrayList<CommonEntry.IceServerEntity> iceServers;
            synchronized (this.iceServerLock) {
                iceServers = this.iceServer;
            }
            return iceServers;
        }

        /**
         * Builds one "url:ipAddress;" entry per server under the lock. Two servers, the second
         * with no address, give "u1:addr1;u2:;".
         */
        public String getIceServerString() {
            String str = "";
            synchronized (this.iceServerLock) {
                for (int i = 0; i < this.iceServer.size(); i++) {
                    str = str + this.iceServer.get(i).url + ":" + this.iceServer.get(i).ipAddress + ";";
                }
            }
            return str;
        }

        /**
         * Copies entries into the existing list rather than keeping the caller's list. Passing the
         * list returned by getIceServer would clear it first and copy nothing.
         */
        public void setIceServer(ArrayList<CommonEntry.IceServerEntity> iceServer) {
            synchronized (this.iceServerLock) {
                this.iceServer.clear();
                for (int i = 0; i < iceServer.size(); i++) {
                    this.iceServer.add(iceServer.get(i));
                }
            }
        }

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("traceId", this.traceId);
                jsonObject.put("groupId", this.groupId);
                jsonObject.put("role", this.role);
                jsonObject.put("id", this.id);
                jsonObject.put("signalServer", this.signalServer);
                jsonObject.put("signalServerIpAddress", this.signalServerIpAddress);
                jsonObject.put("sign", this.sign);
                jsonObject.put("time", this.time);
                jsonObject.put("signalPingInterval", this.signalPingInterval);
                jsonObject.put("appStopLiveTimeout", this.appStopLiveTimeout);
                jsonObject.put("expirationTime", this.expirationTime);
                jsonObject.put("websocketPath", this.websocketPath);
                jsonObject.put("accessToken", this.accessToken);
                jsonObject.put("signalPort", this.signalPort);
                jsonObject.put("kissTarget", this.kissTarget);
                JSONArray jsonArray = new JSONArray();
                for (CommonEntry.IceServerEntity iceServerEntity : this.iceServer) {
                    jsonArray.put(new JSONObject(iceServerEntity.toString()));
                }
                jsonObject.put("iceServer", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Immutable result of the cache check. useCached allows the early cached callback, and
     * needReconnectSignal is passed on to the network fetch.
     */
    public static final class TicketCacheDecision {
        public final boolean useCached;
        public final boolean needReconnectSignal;

        public TicketCacheDecision(boolean useCached, boolean needReconnectSignal) {
            this.useCached = useCached;
            this.needReconnectSignal = needReconnectSignal;
        }
    }
}
