/*
 * Sends the player's JSON POST requests to the service node: status reports, device queries and
 * commands, preset rotation points and WebRTC ticket requests. Most public calls build a JSON
 * body, usually with app info, country and language, and pass it to httpRequest. httpRequest
 * prefixes the node URL, adds the auth token and a traceparent header, and delivers the outcome
 * asynchronously to an IHttpResponseCall. A keep-alive loop started by
 * constructConsistentConnection posts every 30 seconds while the app is foreground and unlocked,
 * until destroyConnection stops it. getWebRTCTicket also stores the ticket address it chose in the
 * public mWebSocketTicketUrl field.
 */
package com.a4x.player.internal;


import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xServiceContext;
import com.a4x.player.IA4xLogReportListener;
import com.a4x.player.safertc.A4xSafeRtc;
import com.ai.addxnet.ApiClient;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okio.BufferedSink;

public class RestApiClient {
    private static final String TAG = "RestApiClient";

    /**
     * Created lazily by instance(), which uses double-checked locking on the class.
     */
    private static RestApiClient mClient;
    /**
     * Only destroyConnection synchronizes on this lock, around the shutdown and reset of the
     * scheduler.
     */
    private final Object objLock = new Object();

    /**
     * Single-thread scheduler that runs the keep-alive task. It is null before the first start and
     * after destroyConnection.
     */
    private ScheduledExecutorService mKeepAliveScheduler;

    public long connectElapse;


    private RestApiClient() {

    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the class
     * lock, stops two racing first callers from each creating an instance.
     */
    public static RestApiClient instance() {
        if (mClient == null) {
            synchronized (RestApiClient.class) {
                if (mClient == null) {
                    mClient = new RestApiClient();
                }
            }
        }

        return mClient;
    }

    /**
     * Finds this app's entry among the running processes by package name. The app counts as
     * background when that entry's importance is neither foreground nor visible, or when the
     * keyguard is restricting input. If no entry matches, the method returns false, so the app is
     * then treated as foreground.
     */
    public static boolean isBackground() {
        Context context = A4xServiceContext.instance().getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                boolean isBackground = (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();

                // A locked screen counts as background even when the app's own process is
                // foreground.
                return isBackground || isLockedState;
            }
        }
        return false;
    }

    /**
     * Returns at once while a live scheduler exists, so repeated calls never stack a second loop.
     * Otherwise it starts a new scheduler whose task runs immediately and then every 30000 ms.
     */
    public void constructConsistentConnection() {
        if (mKeepAliveScheduler != null && !mKeepAliveScheduler.isShutdown() && !mKeepAliveScheduler.isTerminated()) {
            return;
        }

        mKeepAliveScheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs on the scheduler thread. A background tick is skipped but the schedule keeps going,
        // so keep-alives resume on the first 30 s tick after the app returns to the foreground.
        mKeepAliveScheduler.scheduleAtFixedRate(() -> {
            if (isBackground()) {
                return;
            }
            keepAlive();
            // Stamped after the request is only enqueued, not answered, so this marks when the
            // keep-alive was sent.
            connectStartTime = System.currentTimeMillis() ;

        }, 0, 30 * 1000, TimeUnit.MILLISECONDS);

    }

    /**
     * Epoch milliseconds of the latest keep-alive or ticket request. It is written from both the
     * scheduler thread and caller threads.
     */
    private long connectStartTime;

    /**
     * Stops the keep-alive loop that constructConsistentConnection started; a later call of it
     * starts a new one.
     */
    public void destroyConnection() {
        synchronized (objLock) {
            if (mKeepAliveScheduler != null) {
                // shutdownNow cancels the periodic task and interrupts a tick in progress. Setting
                // the field to null lets the null check in constructConsistentConnection start a
                // fresh scheduler.
                mKeepAliveScheduler.shutdownNow();
                mKeepAliveScheduler = null;
            }
        }
    }

    /**
     * Posts a fixed body with no callback, so the response or failure is only logged by
     * httpRequest. When there is no token, the request is dropped silently.
     */
    private void keepAlive() {
        String body = "{\"key\":\"val\"}";
        instance().httpRequest("/report/live/keepalive", body, null);
    }

    /**
     * Request paths that httpRequest appends to the node URL.
     */
    public static class ReportRequestURL {
        public static final String preBuildConnection = "/report/live/preconnect";
        public static final String getWebRtcTicket = "/report/live/getWebRtcTicket";
        public static final String deviceGetAccessEndpoint = "/device/getAccessEndpoint";
        public static final String deviceGetPresetCoordinate = "/device/getRotationPoints";
        public static final String deviceSavePresetCoordinate = "/device/saveRotationPoint";
        public static final String deviceDelPresetCoordinate = "/device/deleteRotationPoint";
        public static final String liveP2pConnected = "/report/live/livep2pConnected";
        public static final String dataChannelSuccess = "/report/live/dataChannelSuccess";
        public static final String dataChannelSend = "/report/live/dataChannelSend";
        public static final String liveWebsocketConnected = "/live/liveWebsocketConnected";
        public static final String liveWebsocketStart = "/report/live/liveWebsocketStart";
        public static final String liveSendOffer = "/report/live/liveSendOffer";
        public static final String p2pLiveSuccess = "/report/live/liveSuccess";
        public static final String liveFail = "/report/live/liveFail";
        public static final String liveStart = "/report/live/liveStart";
        public static final String liveInterrupt = "/report/live/liveInterrupt";
        public static final String liveStop = "/report/live/liveStop";
        public static final String rtcConnectUrl = "/report/live/rtcConnectStart";

        public static final String sdStartUrl = "/report/live/sdLivePlayStart";
        public static final String sdStopUrl = "/report/live/sdLivePlayStop";
        public static final String sdFailUrl = "/report/live/sdLivePlayFail";
        public static final String sdSuccessUrl = "/report/live/sdlivePlaySuccess";
        public static final String sdInterruptUrl = "/report/live/sdLivePlayInterrupt";
        public static final String wakeupDeviceUrl = "/device/wakeupDevice";
    }


    /**
     * Picks the report path from the topic. Any topic not matched falls back to
     * preBuildConnection: for example "liveFail" posts to /report/live/liveFail, while an unknown
     * topic posts to /report/live/preconnect. A null topic throws NullPointerException from the
     * string switch.
     */
    public static void reportToCloud(IA4xLogReportListener.ReportInfo reportInfo) {
        Logger.d(TAG, "reportToCloud topic:" + reportInfo.topic);

        String urlApi;
        switch (reportInfo.topic) {
            case "getWebRtcTicket":
                urlApi = ReportRequestURL.getWebRtcTicket;
                break;
            case "livep2pConnected":
                urlApi = ReportRequestURL.liveP2pConnected;
                break;
            case "dataChannelSuccess":
                urlApi = ReportRequestURL.dataChannelSuccess;
                break;
            case "dataChannelSend":
                urlApi = ReportRequestURL.dataChannelSend;
                break;
            case "liveWebsocketConnected":
                urlApi = ReportRequestURL.liveWebsocketConnected;
                break;
            case "liveWebsocketStart":
                urlApi = ReportRequestURL.liveWebsocketStart;
                break;
            case "liveSendOffer":
                urlApi = ReportRequestURL.liveSendOffer;
                break;
            case "liveSuccess":
                urlApi = ReportRequestURL.p2pLiveSuccess;
                break;
            case "liveFail":
                urlApi = ReportRequestURL.liveFail;
                break;
            case "liveStart":
                urlApi = ReportRequestURL.liveStart;
                break;
            case "liveStop":
                urlApi = ReportRequestURL.liveStop;
                break;
            case "rtcConnectStart":
                urlApi = ReportRequestURL.rtcConnectUrl;
                break;
            case "sdLivePlayStart":
                urlApi = ReportRequestURL.sdStartUrl;
                break;
            case "sdLivePlayStop":
                urlApi = ReportRequestURL.sdStopUrl;
                break;
            case "sdLivePlayFail":
                urlApi = ReportRequestURL.sdFailUrl;
                break;
            case "sdLivePlaySuccess":
                urlApi = ReportRequestURL.sdSuccessUrl;
                break;
            case "sdLivePlayInterrupt":
                urlApi = ReportRequestURL.sdInterruptUrl;
                break;
            default:
                urlApi = ReportRequestURL.preBuildConnection;
                break;
        }

        // App fields are added only when app info exists. A report field that is null is left out,
        // because org.json's put with a null value removes the key. A JSONException stops filling
        // at the failing key, but the partial body is still sent.
        JSONObject reportJSON = new JSONObject();
        try {
            A4xServiceContext.AppInfo appInfo = A4xServiceContext.instance().getAppInfo();
            if (appInfo != null) {
                reportJSON.put("app", appInfo.toJson());
                reportJSON.put("countryNo", appInfo.countryNo);
                reportJSON.put("language", appInfo.language);
            }
            reportJSON.put("serialNumber", reportInfo.serialNumber);
            reportJSON.put("liveId", reportInfo.liveId);
            reportJSON.put("clickId", reportInfo.clickId);
            reportJSON.put("userId", reportInfo.userId);
            reportJSON.put("cmd", reportInfo.cmd);
            reportJSON.put("connectLog", reportInfo.connectLog);
            reportJSON.put("errorMsg", reportInfo.error_msg);
            reportJSON.put("waitTime", reportInfo.wait_time);
            reportJSON.put("p2pConnectionType", reportInfo.p2p_connection_type);
            reportJSON.put("streamProtocol", reportInfo.stream_protocol);
            reportJSON.put("downloadSpeeds", reportInfo.download_speeds);
            reportJSON.put("devState", reportInfo.devState);

        } catch (JSONException e) {
            Logger.w(TAG, "report connect log json error: " + e);
        }
        String body = reportJSON.toString();
        // Sent without a callback, so the outcome is only logged.
        instance().httpRequest(urlApi, body, null);

    }

    /**
     * Requires app info to be set, because appInfo is dereferenced without a null check. The
     * callback receives httpRequest's code and the raw response text.
     */
    public void delPresetCoordinate(String serialNumber, int pointId, IHttpResponseCall responseCall) {
        Logger.d(TAG, "delPresetCoordinate, serialNumber=" + serialNumber);
        A4xServiceContext.AppInfo appInfo = A4xServiceContext.instance().getAppInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", appInfo.toJson());
            jsonObject.put("countryNo", appInfo.countryNo);
            jsonObject.put("language", appInfo.language);
            jsonObject.put("voiceReminder", false);
            jsonObject.put("serialNumber", serialNumber);
            jsonObject.put("pointId", pointId);

        } catch (JSONException e) {
            Logger.w(TAG, "delPresetCoordinate json error: " + e);
        }

        String body = jsonObject.toString();
        httpRequest(ReportRequestURL.deviceDelPresetCoordinate, body, responseCall);

    }

    /**
     * Requires app info to be set. Sends the point's name and coordinate to be saved for the
     * device, and hands httpRequest's code and raw body to the callback.
     */
    public void addPresetCoordinate(CommonEntry.PresetCoordinateInfo presetCoordinateInfo, IHttpResponseCall responseCall) {
        Logger.d(TAG, "addPresetCoordinate, serialNumber=" + presetCoordinateInfo.serialNumber);
        A4xServiceContext.AppInfo appInfo = A4xServiceContext.instance().getAppInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", appInfo.toJson());
            jsonObject.put("countryNo", appInfo.countryNo);
            jsonObject.put("language", appInfo.language);
            jsonObject.put("serialNumber", presetCoordinateInfo.serialNumber);
            jsonObject.put("serialNumber", presetCoordinateInfo.serialNumber);
            jsonObject.put("rotationPointName", presetCoordinateInfo.coordinateName);
            jsonObject.put("coordinate", presetCoordinateInfo.coordinate);

        } catch (JSONException e) {
            Logger.w(TAG, "addPresetCoordinate json error: " + e);
        }

        String body = jsonObject.toString();
        httpRequest(ReportRequestURL.deviceSavePresetCoordinate, body, responseCall);
    }

    /**
     * Requires app info to be set. The callback receives the raw response; the rotation points are
     * not parsed here.
     */
    public void getPresetCoordinate(String serialNumber, IHttpResponseCall responseCall) {
        Logger.d(TAG, "getPresetCoordinate, serialNumber=" + serialNumber);
        A4xServiceContext.AppInfo appInfo = A4xServiceContext.instance().getAppInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", appInfo.toJson());
            jsonObject.put("countryNo", appInfo.countryNo);
            jsonObject.put("language", appInfo.language);
            jsonObject.put("voiceReminder", false);
            jsonObject.put("serialNumber", serialNumber);

        } catch (JSONException e) {
            Logger.w(TAG, "getPresetCoordinate json error: " + e);
        }

        String body = jsonObject.toString();
        httpRequest(ReportRequestURL.deviceGetPresetCoordinate, body, responseCall);
    }

    /**
     * Posts an empty body, and the raw response text goes to the callback.
     */
    public void getBootstrapTicket(IHttpResponseCall responseCall) {
        Logger.d(TAG, "getBootstrapTicket");

        String body = "";
        httpRequest(ReportRequestURL.deviceGetAccessEndpoint, body, responseCall);
    }

    /**
     * Ticket address last chosen by getWebRTCTicket: the local-network address for a local-mode
     * station, otherwise the node URL plus the path used.
     */
    public String mWebSocketTicketUrl;


    /**
     * A station player has three outcomes. In local mode it answers synchronously with code 0 and
     * a locally built ticket, with no network call. With a cached ticket whose linkToken is null,
     * it answers with the invalid-parameter code and a null body. Otherwise, as for every
     * non-station device, it falls through to a server request.
     */
    public void getWebRTCTicket(String serialNumber, A4xCommonEntity.CustomParam customParam, IHttpResponseCall responseCall) {
        Logger.d(TAG, "getWebRTCTicket sn:"+serialNumber+ ", isStation:" +A4xMediaPlayerController.instance().isStationPlayer(serialNumber));
        if (A4xMediaPlayerController.instance().isStationPlayer(serialNumber)) {
            //路由器设备,直接取内存缓存结果
            A4xSafeRtc.BxStationRtcTicket rtcTicket = A4xSafeRtc.instance().getBxStationTicket(serialNumber);
            if (rtcTicket != null && rtcTicket.isLocalIotMode) {
                //局域网单设备,构造局域网地址
                mWebSocketTicketUrl = "https://" + rtcTicket.localIotAddr + ":7777" + "/safeRTC/user/getWebsocketTicket";
                Logger.d(TAG, "getWebRTCTicket use localIot addr:" + mWebSocketTicketUrl);
                // In local mode the callback runs on the caller's thread, unlike the asynchronous
                // network path below.
                String ticket = rtcTicket.makeLocalRtcTicket();
                if (responseCall != null) {
                    responseCall.onResponse(0, ticket);
                }
                return;
            }
            else if (rtcTicket != null && rtcTicket.linkToken == null) {
                Logger.e(TAG, "getWebRTCTicket failed, bxstation linktoken is nil");
                if (responseCall != null) {
                    responseCall.onResponse(CommonEntry.SafeRtcSpecialErrorCode.ERROR_GET_WEBRTC_TICKET_PARAM_INVALID.value, null);
                }
                return;
            }
        }

        JSONObject jsonObject = new JSONObject();
        A4xServiceContext.AppInfo appInfo = A4xServiceContext.instance().getAppInfo();
        String subUrl = "/device/getWebrtcTicket";
        try {
            if (appInfo != null) {
                jsonObject.put("app", appInfo.toJson());
                jsonObject.put("countryNo", appInfo.countryNo);
                jsonObject.put("language", appInfo.language);
            }

            jsonObject.put("serialNumber", serialNumber);
            String linkToken = A4xSafeRtc.instance().getBxStationLinkToken(serialNumber);
            // A link token changes both the body and the path. For example, the request goes to
            // the node URL plus /safeRTC/user/getWebsocketTicket instead of
            // /device/getWebrtcTicket.
            if (linkToken != null) {
                jsonObject.put("linkToken", linkToken);
                //路由设备用安全地址
                subUrl = "/safeRTC/user/getWebsocketTicket";
            }

            // Recorded before the request is sent, so it holds the chosen address even if the
            // request later fails.
            mWebSocketTicketUrl = A4xServiceContext.instance().nodeUrl() + subUrl;

            jsonObject.put("supportUnlimitedWebsocket", true);
            // With no custom parameter, both checks default to true. This request always sends
            // needWakeupDevice as false.
            jsonObject.put("verifyDormancyStatus", (customParam != null ? customParam.verifyDormancyPlan : true));
            jsonObject.put("verify4GVIPStatus", (customParam != null ? customParam.needCheck4GVIPMode : true));
            jsonObject.put("needWakeupDevice", false);

        } catch (JSONException e) {
            Logger.w(TAG, "getWebRTCTicket json error: " + e);
        }

        String body = jsonObject.toString();
        // The body is passed through SensitiveLogSanitizer.redact before logging, since it can
        // carry the link token.
        Logger.d(TAG, "getWebRtcTicket, body=" + SensitiveLogSanitizer.redact(body));

        // Marks the start of the ticket request; the keep-alive tick overwrites the same field.
        connectStartTime = System.currentTimeMillis();
        httpRequest(subUrl, body, responseCall);
    }

    /**
     * Wraps httpRequest and turns the response into a DeviceInfo. A transport or HTTP failure
     * code, or a non-zero "result" in the JSON, is passed on with a null DeviceInfo.
     */
    public void getDeviceInfo(String serialNumber, IGetDeviceInfoResponseCall responseCall) {
        JSONObject jsonObject = new JSONObject();
        A4xServiceContext.AppInfo appInfo = A4xServiceContext.instance().getAppInfo();
        try {
            if (appInfo != null) {
                jsonObject.put("app", appInfo.toJson());
                jsonObject.put("countryNo", appInfo.countryNo);
                jsonObject.put("language", appInfo.language);
            }
            jsonObject.put("serialNumber", serialNumber);
            jsonObject.put("voiceReminder", false);

        } catch (JSONException e) {
            Logger.w(TAG,"selectsingledevice build json error: "+e);
        }
        String body = jsonObject.toString();

        httpRequest("/device/selectsingledevice", body, new IHttpResponseCall() {
            @Override
            public void onResponse(int code, String json) {
                if (code != 0) {
                    Logger.e(TAG, "selectsingledevice request failed,res:" + SensitiveLogSanitizer.redact(json));
                    if (responseCall != null) {
                        responseCall.onResponse(code, null);
                    }
                    return;
                }

                // If parsing fails partway, the exception is only logged and the callback still
                // gets code 0. For example, with "modelNo" missing, mAwake and mOnline are set
                // while devModel, devVersion and devStatus keep their defaults of null and 0.
                DeviceInfo deviceInfo = new DeviceInfo();
                try {
                    JSONObject jsonObject1 = new JSONObject(json);
                    // getInt throws when "result" is absent. That case lands in the catch, so it
                    // still reports code 0 with an empty DeviceInfo.
                    int result = jsonObject1.getInt("result");
                    if (result != 0) {
                        if (responseCall != null) {
                            responseCall.onResponse(result, null);
                        }
                        return;
                    }

                    JSONObject info = jsonObject1.getJSONObject("data");
                    deviceInfo.mAwake = info.getInt("awake");
                    deviceInfo.mOnline = info.getInt("online");
                    deviceInfo.devModel = info.getString("modelNo");
                    deviceInfo.devVersion = info.getString("firmwareId");
                    deviceInfo.devStatus = info.getInt("deviceStatus");

                    if (info.has("firmwareStatus")) {
                        deviceInfo.firmwareStatus = 0;
                    } else {
                        deviceInfo.firmwareStatus  = 0;
                    }

                } catch (JSONException e) {
                    Logger.w(TAG,"selectsingledevice parse json error: "+e);

                }

                if (responseCall != null) {
                    responseCall.onResponse(0, deviceInfo);
                }
            }
        });
    }

    /**
     * Requires app info to be set, because appInfo is dereferenced without a null check. The raw
     * response goes to the callback.
     */
    public void wakeupDevice(String serialNumber, IHttpResponseCall responseCall) {
        Logger.d(TAG, "wakeupDevice, serialNumber=" + serialNumber);
        A4xServiceContext.AppInfo appInfo = A4xServiceContext.instance().getAppInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", appInfo.toJson());
            jsonObject.put("countryNo", appInfo.countryNo);
            jsonObject.put("language", appInfo.language);
            jsonObject.put("serialNumber", serialNumber);

        } catch (JSONException e) {
            Logger.w(TAG, "wakeupDevice json error: " + e);
        }

        String body = jsonObject.toString();
        httpRequest(ReportRequestURL.wakeupDeviceUrl, body, responseCall);
    }

    /**
     * Callback codes: -2 with "token is null" when there is no token; -1 with the exception
     * message on failure; otherwise 0, or the HTTP status when the response is not successful, together with the
     * body text ("" when there is none). A code of 0 says nothing about the "result" field inside
     * the JSON.
     */
    public void httpRequest(String requestUrl, String body, IHttpResponseCall responseCall) {
        // OkHttp writes the body lazily when it sends the request. It is encoded as UTF-8 under a
        // JSON content type.
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/json; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8(body);
            }
        };

        // The node address is read on every call, so a change of node applies from the next
        // request.
        String nodeAddr = A4xServiceContext.instance().nodeUrl();
        String requestFullUrl= nodeAddr + requestUrl;

        String token = A4xServiceContext.instance().token();
        // The token check runs before anything is sent. In that case the callback fires
        // synchronously on the caller's thread.
        if (token == null) {
            if (responseCall != null) {
                responseCall.onResponse(-2, "token is null");
            }
            return;
        }

        Logger.d(TAG, "httpRequest, token=***, url=" + requestFullUrl);

        // Each request gets a new traceparent value from EventTrackProxy.
        String parentId = EventTrackProxy.instance().newTraceParentId();
        Request.Builder request = new Request.Builder();
        request.url(requestFullUrl);
        request.addHeader("Authorization", token);
        request.addHeader("traceparent", parentId);

        request.method("POST", requestBody);
        Request k = request.build();
        // enqueue returns at once. Both callbacks run on OkHttp's dispatcher threads, not on the
        // caller's thread.
        ApiClient.getInstance().getOkHttpClient().newCall(k).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d(TAG, "=======httpRequest, onFailure: " + e.getMessage());
                if (responseCall != null) {
                    responseCall.onResponse(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body. An IOException here propagates out of
                    // onResponse after the finally block, and the callback is then not called.
                    ResponseBody s_2 = response.body();
                    String msg = "";
                    if (s_2 != null) {
                        msg = s_2.string();
                    }
                    Logger.d(TAG, "httpRequest, onResponse: " + SensitiveLogSanitizer.redact(msg) + ", requestUrl:"+requestUrl);
                    if (responseCall != null) {
                        int code = 0;
                        // For example, HTTP 200 gives code 0 with the body, while HTTP 500 gives
                        // code 500 with the error body.
                        if (!response.isSuccessful()) {
                            code = response.code();
                        }

                        responseCall.onResponse(code, msg);
                    }

                } finally {
                    // Closes the response whether or not reading or the callback throws, which
                    // releases the connection.
                    response.close();
                }
            }
        });
    }

    /**
     * See httpRequest for the meaning of code. The response text may be null, as in
     * getWebRTCTicket's invalid-parameter case.
     */
    public interface IHttpResponseCall {
        void onResponse(int code, String response);
    }

    /**
     * Filled from the "data" object of the selectsingledevice response. awake, online and
     * deviceStatus are copied as integers, and firmwareStatus ends as 0 in every case.
     */
    public static class DeviceInfo {
        public int mAwake;
        public int mOnline;
        public String devModel;
        public String devVersion;
        public int devStatus;
        public int firmwareStatus;
    }

    /**
     * code is 0 on success, otherwise httpRequest's code or the server's "result" value, with
     * devInfo null.
     */
    public interface IGetDeviceInfoResponseCall {
        void onResponse(int code, DeviceInfo devInfo);
    }
}
