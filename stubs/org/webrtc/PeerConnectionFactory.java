// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import android.content.Context;

import java.nio.ByteBuffer;

import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Makes peer connections and local audio tracks; a local audio track takes what the factory's
 * audio device module captures.
 *
 * Seam for the remote end (a stand-in camera, written elsewhere): the remote end is one more
 * PeerConnection of this stand-in in the same process, made through initialize, builder() and
 * createPeerConnection like the app's, but with no audio device module, so that what it receives
 * is not played out in the app. It takes the app's offer (setRemoteDescription), answers
 * (createAnswer, setLocalDescription) and returns the answer over signalling; once the app sets
 * that answer, the two connections are linked by the ICE ufrags in their descriptions: each gets
 * the tracks the other added with addTrack (onAddStream, onAddTrack, onTrack) and then CONNECTED,
 * and every data channel is paired with one of the same label at the other end (onDataChannel,
 * both OPEN). Video goes in through new VideoTrack(id), added with addTrack, then deliverFrame and
 * deliverEncodedFrame (an EncodedImage); keyFrameRequests() counts the receivers' requests.
 */
public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;
        final Loggable loggable;
        final Logging.Severity loggableSeverity;

        private InitializationOptions(Context applicationContext, Loggable loggable, Logging.Severity loggableSeverity) {
            this.applicationContext = applicationContext;
            this.loggable = loggable;
            this.loggableSeverity = loggableSeverity;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private Loggable loggable;
            private Logging.Severity loggableSeverity = Logging.Severity.LS_NONE;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setInjectableLogger(Loggable loggable, Logging.Severity severity) {
                this.loggable = loggable;
                this.loggableSeverity = severity;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, loggable, loggableSeverity);
            }
        }
    }

    public static class Options {
    }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory videoEncoderFactory;
        private VideoDecoderFactory videoDecoderFactory;
        private Options options;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            // Only the audio device module reaches the factory; the options and video encoder and
            // decoder factories are dropped, unlike WebRTC, which hands them all to the native
            // factory.
            return new PeerConnectionFactory(audioDeviceModule);
        }
    }

    private final AudioDeviceModule audioDeviceModule;
    private volatile boolean disposed;

    private PeerConnectionFactory(AudioDeviceModule audioDeviceModule) {
        this.audioDeviceModule = audioDeviceModule;
    }

    /**
     * Sets only the context, the injected logger and the flag; it loads no native library, unlike
     * WebRTC's initialize.
     */
    public static void initialize(InitializationOptions options) {
        ContextUtils.initialize(options.applicationContext);
        Logging.inject(options.loggable, options.loggableSeverity);
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        checkNotDisposed();
        return new PeerConnection(configuration, observer, audioDeviceModule != null);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkNotDisposed();
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkNotDisposed();
        // The source argument is unused here, unlike WebRTC, which builds the track on that
        // source.
        AudioTrack track = new AudioTrack(id);
        if (audioDeviceModule instanceof JavaAudioDeviceModule) {
            ((JavaAudioDeviceModule) audioDeviceModule).addCaptureSink(new JavaAudioDeviceModule.SamplesReadyCallback() {
                @Override
                public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
                    track.deliverAudio(ByteBuffer.wrap(samples.getData()), samples.getSampleRate(), samples.getChannelCount());
                }

                @Override
                public int onWebRtcAudioSamplesProcess(ByteBuffer buffer, int length) {
                    return length;
                }
            });
        }
        return track;
    }

    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }
}
