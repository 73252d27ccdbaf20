package com.a4x.player.internal;

/**
 * Native SDP transform:
 *   compressOfferToJson -- full offer SDP -> compact JSON
 *   decompressAnswerToSdp -- compact answer JSON -> full SDP answer
 * see RtcSessionDescription for compress/decompress orchestration.
 */
public final class SdpTransform {

    static {
        // This runs once, on first use of the class. A failed load surfaces as an Error, which the
        // Throwable handlers in RtcSessionDescription absorb.
        System.loadLibrary("a4x_sdp_transform");
    }

    private SdpTransform() {
    }

    public static native String compressOfferToJson(String offerSdp);

    public static native String compressAnswerToJson(String answerSdp);

    public static native String decompressOfferToSdp(String compressedOffer);

    /**
     * offerSdp is the offer that the compact answer is expanded against.
     */
    public static native String decompressAnswerToSdp(String compressedAnswer, String offerSdp);
}
