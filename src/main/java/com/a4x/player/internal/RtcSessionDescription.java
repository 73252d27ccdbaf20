/*
 * Prepares SDP offers and answers for RTC signaling around the native SdpTransform calls, and
 * decides whether connect acceleration applies to a peer. Outgoing offers go through
 * compressOfferToJsonString, which throws on any failure. Incoming answers go through
 * maybeDecompressAnswerToSdp, which falls back to the raw value, and the caller must pass the
 * local offer alongside the answer. Native offers can be normalized by a compress-then-decompress
 * round trip. Every member is static and no state is kept.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xServiceContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class RtcSessionDescription {
    private static final String TAG = "RtcSessionDescription";

    public static final String RTC_VERSION = "0.0.2";
    public static final String RTC_VERSION_NO_COMPRESS = "0.0.1";

    private RtcSessionDescription() {
    }

    /**
     * Reads the top-level "version" string of a JSON signal message, for example
     * {"version":"0.0.2"} gives "0.0.2". Null or empty input, a missing key and unparsable JSON
     * all give "", and only the parse failure is logged.
     */
    public static String getSignalMessageVersion(String rawSignalValue) {
        if (rawSignalValue == null || rawSignalValue.isEmpty()) {
            return "";
        }
        try {
            JSONObject obj = new JSONObject(rawSignalValue);
            return obj.optString("version", "");
        } catch (JSONException e) {
            Logger.w(TAG, "getSignalMessageVersion failed: " + e);
            return "";
        }
    }

    /**
     * AB switch for RTC connect acceleration; false if it cannot be read.
     */
    private static boolean isRtcConnectAccelerationAbEnabled() {
        try {
            A4xServiceContext.instance().getLiveABTest();
            return A4xServiceContext.LiveABTest.isRtcConnectAccelerationEnabled();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Both checks run once for the log line and again for the result, so each device-support
     * lookup happens up to twice per call. Because of the && short circuit, the second lookup is
     * skipped when the AB switch is off.
     */
    public static boolean isRtcConnectAccelerationActive(String userId) {
        Logger.d(TAG, "isRtcConnectAccelerationActive, recipientClientId:" + userId
                + ", isRtcConnectAccelerationAbEnabled:" + isRtcConnectAccelerationAbEnabled()
                + ", isRtcConnectAccelerationSupported:" + isRtcConnectAccelerationSupported(userId));
        return isRtcConnectAccelerationAbEnabled() && isRtcConnectAccelerationSupported(userId);
    }

    /**
     * Per-device capability: DeviceSupport.supportRtcConnectAcceleration >= 1.
     */
    private static boolean isRtcConnectAccelerationSupported(String userId) {
        // A null or empty id, a null DeviceSupport and any Throwable from the controller all count
        // as unsupported, so this never throws.
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        try {
            A4xCommonEntity.DeviceSupport support = A4xMediaPlayerController.instance().getDeviceSupport(userId);
            return support != null && support.supportRtcConnectAcceleration >= 1;
        } catch (Throwable ignored) {
            return false;
        }
    }


    /**
     * Compress local offer before sending to the remote peer.
     *
     * Contract:
     * - succeeds only when the offer can be compressed to a non-empty string
     * - otherwise throws, so caller must abort this signaling flow
     */
    public static String compressOfferToJsonString(String sdpOffer, String peerUserId) {
        if (sdpOffer == null || sdpOffer.isEmpty()) {
            throw new IllegalArgumentException("empty offer sdp");
        }
        try {
            String json = SdpTransform.compressOfferToJson(sdpOffer);
            if (json == null || json.isEmpty()) {
                throw new IllegalStateException("offer sdp compression failed");
            }
            return json;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException("offer sdp compression failed", t);
        }
    }

    /**
     * Best-effort decompress for answer:
     * - if answer is compressed JSON, reconstruct full SDP using local original offer
     * - otherwise passthrough
     */
    public static String maybeDecompressAnswerToSdp(String signalValue, String originalLocalOfferSdp) {
        if (signalValue == null || signalValue.isEmpty()) {
            return signalValue;
        }
        try {
            String sdp = SdpTransform.decompressAnswerToSdp(signalValue, originalLocalOfferSdp);
            // A null result or any Throwable returns the original signal value, so the caller
            // cannot tell a plain SDP answer from a failed decompression.
            return sdp != null ? sdp : signalValue;
        } catch (Throwable t) {
            return signalValue;
        }
    }

    /**
     * Refactor original full SDP from native code into our unified full SDP form:
     * native full SDP -> compressOfferToJson -> decompressOfferToSdp.
     */
    public static String refactorUnifiedSdpOfferFromNative(String nativeSdpOffer) {
        if (nativeSdpOffer == null || nativeSdpOffer.isEmpty()) {
            return nativeSdpOffer;
        }
        // Each stage falls back to the untouched native offer: an empty compression result, a null
        // decompression result and any Throwable all return the input.
        try {
            String compressed = SdpTransform.compressOfferToJson(nativeSdpOffer);
            if (compressed == null || compressed.isEmpty()) {
                return nativeSdpOffer;
            }
            String refactored = SdpTransform.decompressOfferToSdp(compressed);
            return refactored != null ? refactored : nativeSdpOffer;
        } catch (Throwable t) {
            return nativeSdpOffer;
        }
    }
}
