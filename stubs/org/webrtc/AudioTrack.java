// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.webrtc.audio.WebRtcAudioTrack;

/**
 * An audio track. A local track gets the captured 16-bit PCM of its factory's audio device module
 * and passes it, while enabled, to the copies linked connections received; a received copy applies
 * its volume, counts what arrives for getStats and, on a connection whose factory has an audio
 * device module, plays it out through WebRtcAudioTrack.
 */
public class AudioTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<AudioTrack> receivedCopies = new CopyOnWriteArrayList<>();
    private volatile double volume = 1;
    private volatile Boolean audioTestSave;
    private volatile String audioTestParam;
    final AtomicLong packetsReceived = new AtomicLong();
    final AtomicLong bytesReceived = new AtomicLong();
    final AtomicLong samplesReceived = new AtomicLong();
    volatile double samplesDuration;
    PeerConnection receivingConnection;
    AudioTrack sender;

    AudioTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return AUDIO_TRACK_KIND;
    }

    /** Gain from 0 to 10 applied to received audio; 1 leaves it as it is. */
    public void setVolume(double volume) {
        // WebRTC passes this gain to the native source; here it only scales the samples this stub
        // plays out.
        this.volume = volume;
    }

    /** The fork's audio test switch and its parameters; kept with the track, the stand-in records nothing. */
    public void setAudioTest(Boolean save, String param) {
        audioTestSave = save;
        audioTestParam = param;
    }

    /**
     * WebRTC encodes audio and sends it over the network; here the raw PCM goes straight to each
     * received copy.
     */
    void deliverAudio(ByteBuffer pcm, int sampleRate, int channels) {
        if (!enabled()) {
            return;
        }
        if (sender != null) {
            int bytes = pcm.remaining();
            packetsReceived.incrementAndGet();
            bytesReceived.addAndGet(bytes);
            samplesReceived.addAndGet(bytes / 2);
            samplesDuration += bytes / 2.0 / channels / sampleRate;
            if (receivingConnection != null) {
                receivingConnection.bytesReceived.addAndGet(bytes);
            }
            if (receivingConnection != null && receivingConnection.playsOut) {
                WebRtcAudioTrack.play(withVolume(pcm), sampleRate, channels);
            }
        }
        for (AudioTrack copy : receivedCopies) {
            copy.deliverAudio(pcm.duplicate(), sampleRate, channels);
        }
    }

    private ByteBuffer withVolume(ByteBuffer pcm) {
        ByteBuffer in = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocateDirect(in.remaining()).order(ByteOrder.LITTLE_ENDIAN);
        while (in.remaining() >= 2) {
            double sample = in.getShort() * volume;
            out.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
        }
        out.flip();
        return out;
    }

    AudioTrack receivedCopy(PeerConnection receiver) {
        AudioTrack copy = new AudioTrack(id());
        copy.sender = this;
        copy.receivingConnection = receiver;
        receivedCopies.add(copy);
        return copy;
    }

    void detachCopy(AudioTrack copy) {
        receivedCopies.remove(copy);
    }

    @Override
    void detachCopiesFor(PeerConnection receiver) {
        receivedCopies.removeIf(copy -> copy.receivingConnection == receiver);
    }
}
