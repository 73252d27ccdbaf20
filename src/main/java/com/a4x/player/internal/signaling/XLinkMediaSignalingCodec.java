/*
 * Converts between XLink media signaling protobuf bytes and the JSON forms used on the live path.
 * Inbound, parseEnvelope picks a protobuf type from the command name, parses the bytes and builds
 * a SignalEnvelope whose sn comes from a device id, serial number or sender client id. Outbound,
 * requestDataForMediaSignaling tries join_live JSON, TRANSMIT SDP_OFFER JSON, TRANSMIT
 * ICE_CANDIDATE JSON and a protobuf SDP re-encode in that order, and returns the first converted
 * bytes or else the original payload. signalingResponseToJson turns response protobuf into JSON
 * through the same JsonFormat printer. Every member is static and the class holds no mutable
 * state.
 */
package com.a4x.player.internal.signaling;

import android.text.TextUtils;
import android.util.Base64;

import com.a4x.player.internal.Logger;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.util.JsonFormat;
import com.norsaro.Utility;
import com.norsaro.service_framework.MediaSignaling;
import com.norsaro.service_framework.Push;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** XLink {@code cmd.signaling.*} 与 live JSON / {@code SignalEnvelope} 之间的编解码。 */
public final class XLinkMediaSignalingCodec {

    private static final String TAG = "XLinkMediaSignalingCodec";

    /** 旧版直播 join JSON；新版为 {@code cmd.signaling.join_live} protobuf。 */
    private static final String LEGACY_METHOD_JOIN_LIVE = "JOIN_LIVE";

    /**
     * Not instantiable; callers use the static methods only.
     */
    private XLinkMediaSignalingCodec() {
    }

    /** Live 信令逻辑载荷：{@link #method} + {@link #payload}（裸 JSON）。 */
    public static final class SignalEnvelope {
        /**
         * The builders in this class set "push_status.change", "TRANSMIT" or "WEBRTC_CONFIG" here.
         */
        public String method;
        /** 裸 JSON，不含 Base64。 */
        public String payload;
        /**
         * Routing identifier for the envelope; each builder here starts it at the empty string, so
         * it is never null when returned.
         */
        public String sn;
    }

    /**
     * The device id of the new status wins over that of the old status; with neither, sn stays
     * empty. The payload is the whole request printed as JSON, or the empty string when printing
     * fails.
     */
    private static SignalEnvelope envelopeFromOnlineStatusChangeNotificationReq(
            Push.OnlineStatusChangeNotificationReq req) {
        SignalEnvelope env = new SignalEnvelope();
        env.method = "push_status.change";
        env.sn = "";
        if (req.hasNewStatus() && req.getNewStatus().hasDeviceId()) {
            env.sn = req.getNewStatus().getDeviceId();
        } else if (req.hasOldStatus() && req.getOldStatus().hasDeviceId()) {
            env.sn = req.getOldStatus().getDeviceId();
        }
        String json = messageToJsonString(req);
        env.payload = json != null ? json : "";
        return env;
    }

    /**
     * Rebuilds the live TRANSMIT JSON from the protobuf request. It returns null for a null
     * request, for a message type with no live name, or when the request carries no SDP, no ICE
     * candidate and is not an offer response. A JSONException from an SDP that starts with "{" but
     * does not parse propagates to parseEnvelope, which returns null.
     */
    private static SignalEnvelope envelopeFromTransmitReq(MediaSignaling.TransmitReq req)
            throws JSONException {
        if (req == null) {
            return null;
        }
        // Both ICE_CANDIDATE and RECONNECT_ICE_CANDIDATE become "ICE_CANDIDATE", so the live side
        // cannot tell them apart.
        String messageType = signalingMessageTypeToLiveString(req.getMessageType());
        if (messageType == null) {
            return null;
        }
        boolean hasSdpPayload =
                req.hasSdp()
                        || req.hasSdpOffer()
                        || req.hasSdpAnswer()
                        || req.hasCompressedSdpOffer()
                        || req.hasCompressedSdpAnswer();
        boolean isOfferResponse =
                req.getMessageType() == MediaSignaling.SignalingMessageType.MSG_TYPE_SDP_OFFER_RESPONSE;
        // An offer response is allowed without any payload because it carries code and reason
        // instead.
        if (!hasSdpPayload && !req.hasIceCandidate() && !isOfferResponse) {
            return null;
        }

        JSONObject root = new JSONObject();
        root.put("method", "TRANSMIT");
        root.put("messageType", messageType);
        if (req.hasCtx()) {
            MediaSignaling.SignalingContext ctx = req.getCtx();
            if (ctx.hasSessionId()) {
                root.put("sessionId", ctx.getSessionId());
            }
            if (ctx.hasSenderClientId()) {
                root.put("senderClientId", ctx.getSenderClientId());
            }
            if (ctx.hasRecipientClientId()) {
                root.put("recipientClientId", ctx.getRecipientClientId());
            }
            if (ctx.hasVersion()) {
                root.put("version", ctx.getVersion());
            }
        }
        if (req.hasCorrelationId()) {
            root.put("correlationId", req.getCorrelationId());
        }
        if (req.hasMode()) {
            root.put("mode", req.getMode());
        }
        if (req.hasViewerType()) {
            root.put("viewerType", req.getViewerType());
        }
        if (req.hasResolution()) {
            root.put("resolution", req.getResolution());
        }
        if (req.hasSdpMode()) {
            root.put("sdpMode", req.getSdpMode());
        }

        // The three branches are exclusive: an offer response writes only code and reason even
        // when SDP fields are also set, and the final else is reached only when an ICE candidate
        // is present.
        if (isOfferResponse) {
            if (req.hasCode()) {
                root.put("code", req.getCode());
            }
            if (req.hasReason()) {
                root.put("reason", req.getReason());
            }
        } else if (hasSdpPayload) {
            // Only the first present field in the order sdp, sdpOffer, sdpAnswer, compressed
            // offer, compressed answer is used; the "offer" and empty-text defaults are always
            // overwritten by one of the branches.
            String sdpType = "offer";
            String sdpText = "";
            if (req.hasSdp()) {
                MediaSignaling.SdpPayload sdp = req.getSdp();
                // The type comes from the payload itself here and may be "unknown" for an
                // unrecognised SdpType.
                sdpType = sdpTypeToWireString(sdp.getType());
                sdpText = sdp.hasSdp() ? sdp.getSdp() : "";
            } else if (req.hasSdpOffer()) {
                MediaSignaling.SdpOfferPayload sdp = req.getSdpOffer();
                sdpType = "offer";
                sdpText = sdp.hasSdp() ? sdp.getSdp() : "";
            } else if (req.hasSdpAnswer()) {
                MediaSignaling.SdpAnswerPayload sdp = req.getSdpAnswer();
                sdpType = "answer";
                sdpText = sdp.hasSdp() ? sdp.getSdp() : "";
            } else if (req.hasCompressedSdpOffer()) {
                MediaSignaling.CompressedSdpOfferPayload compressed = req.getCompressedSdpOffer();
                sdpType = "offer";
                // The compressed text is copied as it is; nothing in this class expands it.
                sdpText = compressed.hasCompressed() ? compressed.getCompressed() : "";
            } else {
                MediaSignaling.CompressedSdpAnswerPayload compressed = req.getCompressedSdpAnswer();
                sdpType = "answer";
                sdpText = compressed.hasCompressed() ? compressed.getCompressed() : "";
            }
            JSONObject mp = new JSONObject();
            mp.put("type", sdpType);
            // SDP text that starts with "{" is embedded as a nested object, otherwise it stays a
            // string. For example, text "{\"a\":1}" gives "sdp":{"a":1}, while "v=0 ..." stays a
            // plain string.
            if (sdpText != null && sdpText.trim().startsWith("{")) {
                mp.put("sdp", new JSONObject(sdpText));
            } else {
                mp.put("sdp", sdpText == null ? "" : sdpText);
            }
            root.put("messagePayload", mp);
        } else {
            // The JSON key is written as "sdpMLineIndex" even though the protobuf field is
            // sdpMlineIndex; transmitIceCandidateJsonToPb reads the same spelling back.
            MediaSignaling.IceCandidatePayload ice = req.getIceCandidate();
            JSONObject mp = new JSONObject();
            if (ice.hasSdpMid()) {
                mp.put("sdpMid", ice.getSdpMid());
            }
            if (ice.hasSdpMlineIndex()) {
                mp.put("sdpMLineIndex", ice.getSdpMlineIndex());
            }
            if (ice.hasCandidate()) {
                mp.put("candidate", ice.getCandidate());
            }
            root.put("messagePayload", mp);
        }

        SignalEnvelope env = new SignalEnvelope();
        env.method = "TRANSMIT";
        env.sn = "";
        // For TRANSMIT the sender client id serves as sn; without a context or sender id, sn stays
        // empty.
        if (req.hasCtx() && req.getCtx().hasSenderClientId()) {
            env.sn = req.getCtx().getSenderClientId();
        }
        env.payload = root.toString();
        return env;
    }

    /**
     * When JSON printing fails, the payload becomes {"method":"WEBRTC_CONFIG"}, because
     * mergeMethodIntoProtoJson treats null as an empty object.
     */
    private static SignalEnvelope envelopeFromWebrtcConfig(MediaSignaling.WebrtcConfig cfg) {
        SignalEnvelope env = new SignalEnvelope();
        env.sn = "";
        if (cfg.hasSerialNumber()) {
            env.sn = cfg.getSerialNumber();
        }
        env.method = "WEBRTC_CONFIG";
        String payload = messageToJsonString(cfg);
        env.payload = mergeMethodIntoProtoJson(payload, env.method);
        return env;
    }

    /**
     * Accepts both the full command name and its short form; any other string, including null, is
     * rejected.
     */
    private static boolean isJoinLiveCmd(String cmd) {
        return "cmd.signaling.join_live".equals(cmd) || "join_live".equals(cmd);
    }

    private static boolean isTransmitCmd(String cmd) {
        return "cmd.signaling.transmit".equals(cmd) || "transmit".equals(cmd);
    }

    /**
     * Converts join_live JSON into JoinLiveReq bytes. It returns null unless cmd is a join_live
     * command and the bytes are JSON object text whose "method" is missing, empty, "JOIN_LIVE" or
     * "join_live". A null result makes requestDataForMediaSignaling fall through, so any other
     * payload is sent unchanged.
     */
    private static byte[] joinLiveJsonToPb(String cmd, byte[] data) {
        if (!isJoinLiveCmd(cmd) || data == null || data.length == 0) {
            return null;
        }
        String trimmed = new String(data, StandardCharsets.UTF_8).trim();
        if (!trimmed.startsWith("{")) {
            return null;
        }
        try {
            JSONObject j = new JSONObject(trimmed);
            String method = j.optString("method", "");
            if (method != null
                    && method.length() > 0
                    && !LEGACY_METHOD_JOIN_LIVE.equals(method)
                    && !"join_live".equals(method)) {
                return null;
            }
            MediaSignaling.SignalingContext.Builder ctx = MediaSignaling.SignalingContext.newBuilder();
            // Keys are copied only when present, so absent keys leave the protobuf fields unset
            // rather than empty. "group" maps to the session id, and "name" fills both the sender
            // client id and JoinLiveReq.name.
            if (j.has("group")) {
                ctx.setSessionId(j.optString("group", ""));
            }
            if (j.has("name")) {
                ctx.setSenderClientId(j.optString("name", ""));
            }
            if (j.has("recipientClientId")) {
                ctx.setRecipientClientId(j.optString("recipientClientId", ""));
            }
            MediaSignaling.JoinLiveReq.Builder join =
                    MediaSignaling.JoinLiveReq.newBuilder().setCtx(ctx.build());
            if (j.has("traceId")) {
                join.setTraceId(j.optString("traceId", ""));
            }
            if (j.has("name")) {
                join.setName(j.optString("name", ""));
            }
            if (j.has("accessToken")) {
                join.setAccessToken(j.optString("accessToken", ""));
            }
            if (j.has("supportRtcConnectAcceleration")) {
                // org.json optInt coerces numeric strings, so "1" gives 1; a non-numeric value
                // gives 0.
                join.setSupportRtcConnectAcceleration(j.optInt("supportRtcConnectAcceleration", 0));
            }
            byte[] out = join.build().toByteArray();
            Logger.d(TAG, "convert JOIN_LIVE json to pb bytes=" + out.length);
            return out;
        } catch (JSONException | IllegalArgumentException e) {
            Logger.w(TAG, "convert JOIN_LIVE json to pb fail " + e);
            return null;
        }
    }

    /**
     * Accepts a JSONObject, JSON object text, or Base64 of JSON object text. It returns null for
     * null, JSON null, empty text, or text that still does not start with "{" after decoding.
     * Invalid Base64 throws IllegalArgumentException from Base64.decode, and the caller catches
     * it.
     */
    private static JSONObject jsonObjectFromLegacyPayload(Object rawPayload) throws JSONException {
        if (rawPayload == null || rawPayload == JSONObject.NULL) {
            return null;
        }
        if (rawPayload instanceof JSONObject) {
            return (JSONObject) rawPayload;
        }
        String s = String.valueOf(rawPayload);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        String trimmed = s.trim();
        if (!trimmed.startsWith("{")) {
            // The untrimmed string is decoded, while the check above used the trimmed copy.
            byte[] dec = Base64.decode(s, Base64.DEFAULT);
            trimmed = new String(dec, StandardCharsets.UTF_8).trim();
        }
        if (!trimmed.startsWith("{")) {
            return null;
        }
        return new JSONObject(trimmed);
    }

    /**
     * Adds or overwrites the "method" key in a JSON object string. An empty method returns the
     * input unchanged, and null input becomes "" or "{}" depending on the branch. Input that is
     * not a JSON object is logged and returned as it is.
     */
    private static String mergeMethodIntoProtoJson(String protoJson, String method) {
        if (TextUtils.isEmpty(method)) {
            return protoJson != null ? protoJson : "";
        }
        try {
            JSONObject obj = new JSONObject(TextUtils.isEmpty(protoJson) ? "{}" : protoJson);
            obj.put("method", method);
            return obj.toString();
        } catch (JSONException e) {
            Logger.w(TAG, "mergeMethodIntoProtoJson fail " + e);
            return protoJson != null ? protoJson : "";
        }
    }

    /** 用默认注册表把 protobuf 消息打印为 JSON；打印失败时返回 null。 */
    private static String messageToJsonString(GeneratedMessageV3 msg) {
        try {
            StringBuilder out = new StringBuilder();
            JsonFormat.printer().appendTo(msg, out);
            return out.toString();
        } catch (InvalidProtocolBufferException e) {
            Logger.w(TAG, "JsonFormat fail " + e);
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 将填充了 {@code TransmitReq.sdp}（{@link MediaSignaling.SdpPayload}）的请求转换为 oneof
     * SDP_OFFER / SDP_ANSWER；没有 sdp 字段或其他消息类型时返回 null。
     */
    private static byte[] normalizeTransmitReqSdpOneof(byte[] pb) {
        try {
            MediaSignaling.TransmitReq req = MediaSignaling.TransmitReq.parseFrom(pb);
            if (!req.hasSdp()) {
                return null;
            }
            MediaSignaling.SignalingMessageType mt = req.getMessageType();
            MediaSignaling.TransmitReq.Builder b = req.toBuilder();
            String sdpText = req.getSdp().hasSdp() ? req.getSdp().getSdp() : "";
            switch (mt) {
                case MSG_TYPE_SDP_OFFER:
                    b.setSdpOffer(MediaSignaling.SdpOfferPayload.newBuilder().setSdp(sdpText).build());
                    break;
                case MSG_TYPE_SDP_ANSWER:
                    b.setSdpAnswer(MediaSignaling.SdpAnswerPayload.newBuilder().setSdp(sdpText).build());
                    break;
                default:
                    return null;
            }
            byte[] out = b.build().toByteArray();
            Logger.d(TAG, "normalize TransmitReq sdp oneof bytes=" + out.length);
            return out;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /**
     * Parses inbound signaling by command. It returns null for an empty cmd, for empty bytes, for
     * an unhandled command, or on any exception. Each cmd is compared with the notification form
     * of a name produced by Utility.toNotificationCmd, and TRANSMIT is accepted in two such forms.
     */
    public static SignalEnvelope parseEnvelope(String cmd, byte[] pb) {
        if (TextUtils.isEmpty(cmd) || pb == null || pb.length == 0) {
            return null;
        }
        String pushNotification = Utility.toNotificationCmd("push_status.change.notification");
        String webrtcNotification = Utility.toNotificationCmd("webrtc_config");
        String transmitNotification = Utility.toNotificationCmd("transmit");
        String transmitCmd = Utility.toNotificationCmd("cmd.signaling.transmit");
        Logger.d(TAG, "SignalEnvelope parse cmd=" + cmd + " len=" + pb.length);
        try {
            if (pushNotification.equals(cmd)) {
                Logger.d(TAG, "push_status payloadLen=" + pb.length);
                return envelopeFromOnlineStatusChangeNotificationReq(
                        Push.OnlineStatusChangeNotificationReq.parseFrom(pb));
            }
            if (webrtcNotification.equals(cmd)) {
                return envelopeFromWebrtcConfig(MediaSignaling.WebrtcConfig.parseFrom(pb));
            }
            if (transmitNotification.equals(cmd) || transmitCmd.equals(cmd)) {
                return envelopeFromTransmitReq(MediaSignaling.TransmitReq.parseFrom(pb));
            }
            Logger.d(TAG, "SignalEnvelope unhandled cmd=" + cmd);
            return null;
        } catch (InvalidProtocolBufferException e) {
            Logger.w(TAG, "SignalEnvelope parseFail cmd=" + cmd + " len=" + pb.length + " e=" + e.getMessage());
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Example: cmd "transmit" with {"method":"TRANSMIT","messageType":"ICE_CANDIDATE",...} skips
     * the join_live step because the command does not match. The SDP_OFFER converter rejects it on
     * messageType, and the ICE converter returns the protobuf bytes. Commands that are neither
     * join_live nor transmit always return the payload as given.
     */
    public static byte[] requestDataForMediaSignaling(String cmd, byte[] payload) {
        byte[] converted = joinLiveJsonToPb(cmd, payload);
        if (converted != null) {
            return converted;
        }
        if (isTransmitCmd(cmd) && payload != null && payload.length != 0) {
            converted = transmitSdpOfferJsonToPb(payload);
            if (converted != null) {
                return converted;
            }
            converted = transmitIceCandidateJsonToPb(payload);
            if (converted != null) {
                return converted;
            }
            // Reached only when neither JSON converter accepted the bytes, which are then read as
            // TransmitReq protobuf.
            converted = normalizeTransmitReqSdpOneof(payload);
            if (converted != null) {
                return converted;
            }
        }
        // Returns the same array reference it received, including null.
        return payload;
    }

    /**
     * Null and any type other than offer or answer both map to "unknown".
     */
    private static String sdpTypeToWireString(MediaSignaling.SdpType type) {
        if (type == null) {
            return "unknown";
        }
        switch (type) {
            case SDP_TYPE_OFFER:
                return "offer";
            case SDP_TYPE_ANSWER:
                return "answer";
            default:
                return "unknown";
        }
    }

    /**
     * Null means the type has no live form, and envelopeFromTransmitReq then drops the request.
     */
    private static String signalingMessageTypeToLiveString(MediaSignaling.SignalingMessageType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case MSG_TYPE_SDP_OFFER:
                return "SDP_OFFER";
            case MSG_TYPE_SDP_ANSWER:
                return "SDP_ANSWER";
            case MSG_TYPE_SDP_OFFER_RESPONSE:
                return "SDP_OFFER_RESPONSE";
            case MSG_TYPE_ICE_CANDIDATE:
            case MSG_TYPE_RECONNECT_ICE_CANDIDATE:
                return "ICE_CANDIDATE";
            default:
                return null;
        }
    }

    /** 将 JSON 中的 sdp 字段规范为字符串供 SDP 文本字段使用（JSONObject/Number 等转为 String）。 */
    private static String sdpValueToString(Object sdpField) {
        // JSON null and Java null both become "", so a missing "sdp" key yields empty SDP text
        // rather than an error.
        if (sdpField == null || sdpField == JSONObject.NULL) {
            return "";
        }
        if (sdpField instanceof JSONObject) {
            return sdpField.toString();
        }
        return String.valueOf(sdpField);
    }

    /**
     * Extracts SDP text from a JSONObject, JSON text, Base64 of JSON text, or plain text. Unlike
     * jsonObjectFromLegacyPayload, text that is not JSON after decoding is returned as the SDP
     * itself, and a missing payload gives "" rather than null.
     */
    private static String sdpBodyFromLegacyPayload(Object rawPayload) throws JSONException {
        if (rawPayload == null || rawPayload == JSONObject.NULL) {
            return "";
        }
        if (rawPayload instanceof JSONObject) {
            JSONObject p = (JSONObject) rawPayload;
            return sdpValueToString(p.opt("sdp"));
        }
        String s = String.valueOf(rawPayload);
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String trimmed = s.trim();
        // Text that does not start with "{" is always Base64-decoded first. If decoding throws
        // IllegalArgumentException, transmitSdpOfferJsonToPb catches it and returns null.
        if (!trimmed.startsWith("{")) {
            byte[] dec = Base64.decode(s, Base64.DEFAULT);
            trimmed = new String(dec, StandardCharsets.UTF_8).trim();
        }
        if (!trimmed.startsWith("{")) {
            return trimmed;
        }
        JSONObject p = new JSONObject(trimmed);
        return sdpValueToString(p.opt("sdp"));
    }

    /**
     * Converts a TRANSMIT SDP_OFFER JSON object into TransmitReq bytes, filling the sdp_offer
     * oneof. It returns null for text that is not a JSON object, for any other method or message
     * type, or on a parse or decode failure, so later steps get their turn.
     */
    private static byte[] transmitSdpOfferJsonToPb(byte[] data) {
        String trimmed = new String(data, StandardCharsets.UTF_8).trim();
        if (!trimmed.startsWith("{")) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(trimmed);
            if (!"TRANSMIT".equals(root.optString("method"))) {
                return null;
            }
            if (!"SDP_OFFER".equals(root.optString("messageType"))) {
                return null;
            }
            // Payloads carrying token, stream or medias are not converted here and go on to the
            // next step.
            if (root.has("token") || root.has("stream") || root.has("medias")) {
                Logger.w(TAG, "skip SDP_OFFER json->pb: unsupported legacy fields");
                return null;
            }
            String sdpText = sdpBodyFromLegacyPayload(root.opt("messagePayload"));
            MediaSignaling.SignalingContext.Builder ctx = MediaSignaling.SignalingContext.newBuilder();
            if (root.has("sessionId")) {
                ctx.setSessionId(root.optString("sessionId", ""));
            }
            if (root.has("senderClientId")) {
                ctx.setSenderClientId(root.optString("senderClientId", ""));
            }
            if (root.has("recipientClientId")) {
                ctx.setRecipientClientId(root.optString("recipientClientId", ""));
            }
            if (root.has("version")) {
                ctx.setVersion(root.optString("version", ""));
            }

            // 仅填充 sdp_offer oneof，不写 legacy sdp 字段。
            MediaSignaling.TransmitReq.Builder transmit =
                    MediaSignaling.TransmitReq.newBuilder()
                            .setCtx(ctx.build())
                            .setMessageType(MediaSignaling.SignalingMessageType.MSG_TYPE_SDP_OFFER)
                            .setSdpOffer(MediaSignaling.SdpOfferPayload.newBuilder()
                                    .setSdp(sdpText == null ? "" : sdpText).build());
            // correlationId takes precedence; "traceparent" is used only when correlationId is
            // absent.
            if (root.has("correlationId")) {
                transmit.setCorrelationId(root.optString("correlationId", ""));
            } else if (root.has("traceparent")) {
                transmit.setCorrelationId(root.optString("traceparent", ""));
            }
            if (root.has("mode")) {
                transmit.setMode(root.optString("mode", ""));
            }
            if (root.has("viewerType")) {
                transmit.setViewerType(root.optString("viewerType", ""));
            }
            if (root.has("sdpMode")) {
                transmit.setSdpMode(root.optInt("sdpMode", 0));
            }
            if (root.has("resolution")) {
                transmit.setResolution(root.optString("resolution", ""));
            }
            byte[] out = transmit.build().toByteArray();
            Logger.d(TAG, "convert SDP_OFFER json to sdp_offer pb bytes=" + out.length);
            return out;
        } catch (JSONException | IllegalArgumentException e) {
            Logger.w(TAG, "convert SDP_OFFER json to pb fail " + e);
            return null;
        }
    }

    /**
     * Same gating as the SDP_OFFER converter, but for ICE_CANDIDATE. In addition, messagePayload
     * must resolve to a JSON object, so a missing or non-JSON payload returns null.
     */
    private static byte[] transmitIceCandidateJsonToPb(byte[] data) {
        String trimmed = new String(data, StandardCharsets.UTF_8).trim();
        if (!trimmed.startsWith("{")) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(trimmed);
            if (!"TRANSMIT".equals(root.optString("method"))) {
                return null;
            }
            if (!"ICE_CANDIDATE".equals(root.optString("messageType"))) {
                return null;
            }
            if (root.has("token") || root.has("stream") || root.has("medias")) {
                Logger.w(TAG, "skip ICE_CANDIDATE json->pb: unsupported legacy fields");
                return null;
            }
            JSONObject payload = jsonObjectFromLegacyPayload(root.opt("messagePayload"));
            if (payload == null) {
                return null;
            }
            MediaSignaling.SignalingContext.Builder ctx = MediaSignaling.SignalingContext.newBuilder();
            if (root.has("sessionId")) {
                ctx.setSessionId(root.optString("sessionId", ""));
            }
            if (root.has("senderClientId")) {
                ctx.setSenderClientId(root.optString("senderClientId", ""));
            }
            if (root.has("recipientClientId")) {
                ctx.setRecipientClientId(root.optString("recipientClientId", ""));
            }
            if (root.has("version")) {
                ctx.setVersion(root.optString("version", ""));
            }
            MediaSignaling.IceCandidatePayload.Builder ice = MediaSignaling.IceCandidatePayload.newBuilder();
            // Absent candidate keys leave the protobuf fields unset, and a non-numeric
            // sdpMLineIndex becomes 0.
            if (payload.has("sdpMid")) {
                ice.setSdpMid(payload.optString("sdpMid", ""));
            }
            if (payload.has("sdpMLineIndex")) {
                ice.setSdpMlineIndex(payload.optInt("sdpMLineIndex", 0));
            }
            if (payload.has("candidate")) {
                ice.setCandidate(payload.optString("candidate", ""));
            }
            byte[] out =
                    MediaSignaling.TransmitReq.newBuilder()
                            .setCtx(ctx.build())
                            .setMessageType(MediaSignaling.SignalingMessageType.MSG_TYPE_ICE_CANDIDATE)
                            .setIceCandidate(ice.build())
                            .build()
                            .toByteArray();
            Logger.d(TAG, "convert ICE_CANDIDATE json to pb bytes=" + out.length);
            return out;
        } catch (JSONException | IllegalArgumentException e) {
            Logger.w(TAG, "convert ICE_CANDIDATE json to pb fail " + e);
            return null;
        }
    }

    /**
     * 将信令响应 protobuf（join_live、transmit 或 {@code cmd} 对应的 Rsp）转为 JSON；无法识别时返回 null。
     */
    public static String signalingResponseToJson(String sn, String cmd, byte[] pb) {
        if (pb == null || pb.length == 0) {
            return null;
        }
        // Response bytes are tried as join_live (only for a join_live or empty cmd), then transmit,
        // then the type for cmd, and the first parser that returns a message wins. sn is used only
        // in the log.
        String respCmd = Utility.toResponseCmd("cmd.signaling.join_live");
        // For any other non-empty cmd the join_live parse is skipped, so those bytes are never
        // read as a join_live response.
        GeneratedMessageV3 rsp = (TextUtils.isEmpty(cmd) || isJoinLiveCmd(cmd))
                ? Utility.ResponseFromCmd(respCmd, pb) : null;
        if (rsp != null) {
            // Once a parser returns a message, its result is final: a JSON print failure returns
            // null rather than trying the next parser.
            return messageToJsonString(rsp);
        }
        String sigTransmitResp = Utility.toResponseCmd("cmd.signaling.transmit");
        GeneratedMessageV3 sigTransmitRsp = Utility.ResponseFromCmd(sigTransmitResp, pb);
        if (sigTransmitRsp != null) {
            return messageToJsonString(sigTransmitRsp);
        }
        String dynamicResp = Utility.toResponseCmd(cmd);
        GeneratedMessageV3 dynamicRsp = Utility.ResponseFromCmd(dynamicResp, pb);
        if (dynamicRsp != null) {
            return messageToJsonString(dynamicRsp);
        }
        // Reached only when all three lookups returned null.
        Logger.d(TAG, "signalingResponseToJson unknown Rsp sn=" + sn + " cmd=" + cmd + " len=" + pb.length);
        return null;
    }

}
