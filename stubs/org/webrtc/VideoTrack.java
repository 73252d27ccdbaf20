// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A video track. What it is given (deliverFrame, deliverEncodedFrame: the remote end's seam, see
 * PeerConnectionFactory) goes, while the track is enabled, to its own sinks and to the copies of
 * it that linked connections received; a received copy counts what arrives for getStats.
 */
public class VideoTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EncodeVideoSink> encodeSinks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoTrack> receivedCopies = new CopyOnWriteArrayList<>();
    private final AtomicInteger keyFrameRequests = new AtomicInteger();
    final AtomicLong framesReceived = new AtomicLong();
    final AtomicLong framesDecoded = new AtomicLong();
    final AtomicLong bytesReceived = new AtomicLong();
    volatile int frameWidth;
    volatile int frameHeight;
    PeerConnection receivingConnection;
    VideoTrack sender;

    public VideoTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return VIDEO_TRACK_KIND;
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public void addEncodeSink(EncodeVideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The EncodeVideoSink is not allowed to be null");
        }
        encodeSinks.addIfAbsent(sink);
    }

    public void removeEncodeSink(EncodeVideoSink sink) {
        encodeSinks.remove(sink);
    }

    /** Key frames asked for by receivers of this track since it was made. */
    public int keyFrameRequests() {
        return keyFrameRequests.get();
    }

    public void deliverFrame(VideoFrame frame) {
        if (!enabled()) {
            return;
        }
        if (sender != null) {
            framesDecoded.incrementAndGet();
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
        for (VideoTrack copy : receivedCopies) {
            copy.deliverFrame(frame);
        }
    }

    public void deliverEncodedFrame(EncodedImage image) {
        if (!enabled()) {
            return;
        }
        if (sender != null) {
            framesReceived.incrementAndGet();
            bytesReceived.addAndGet(image.buffer.remaining());
            if (receivingConnection != null) {
                receivingConnection.bytesReceived.addAndGet(image.buffer.remaining());
            }
        }
        for (EncodeVideoSink sink : encodeSinks) {
            sink.onEncodedFrame(image);
        }
        for (VideoTrack copy : receivedCopies) {
            copy.deliverEncodedFrame(image);
        }
    }

    /** The copy a linked connection receives of this track. */
    VideoTrack receivedCopy(PeerConnection receiver) {
        VideoTrack copy = new VideoTrack(id());
        copy.sender = this;
        copy.receivingConnection = receiver;
        receivedCopies.add(copy);
        return copy;
    }

    void detachCopy(VideoTrack copy) {
        receivedCopies.remove(copy);
    }

    @Override
    void detachCopiesFor(PeerConnection receiver) {
        receivedCopies.removeIf(copy -> copy.receivingConnection == receiver);
    }

    boolean requestKeyFrame() {
        VideoTrack source = sender;
        if (source == null || !source.receivedCopies.contains(this)) {
            return false;
        }
        keyFrameRequests.incrementAndGet();
        source.keyFrameRequests.incrementAndGet();
        return true;
    }
}
