// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

/** One media section: its mid, kind, direction, sender and (once a track arrives) receiver. */
public class RtpTransceiver {
    /**
     * WebRTC's enum also has INACTIVE, which this stub lacks.
     */
    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, STOPPED }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this.direction = direction;
        }
    }

    final String mid;
    final MediaStreamTrack.MediaType mediaType;
    volatile RtpTransceiverDirection direction;
    private final RtpSender sender;
    RtpReceiver receiver;

    RtpTransceiver(String mid, MediaStreamTrack.MediaType mediaType, RtpTransceiverDirection direction, MediaStreamTrack track) {
        this.mid = mid;
        this.mediaType = mediaType;
        this.direction = direction;
        this.sender = new RtpSender(track);
    }

    public RtpSender getSender() {
        return sender;
    }

    public void stop() {
        direction = RtpTransceiverDirection.STOPPED;
    }

    boolean receives() {
        return direction == RtpTransceiverDirection.SEND_RECV || direction == RtpTransceiverDirection.RECV_ONLY;
    }
}
