// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/** The audio device module over Android's AudioRecord, with its settings and callbacks. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    /** Captured audio: the fork's process step may rewrite a buffer first, then it is handed over. */
    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);

        int onWebRtcAudioSamplesProcess(ByteBuffer buffer, int length);
    }

    public static class AudioSamples {
        /**
         * Stored but never exposed; WebRTC's AudioSamples has getAudioFormat, this stub has no
         * getter.
         */
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        /**
         * Both rates start at a fixed 48000 here, whereas WebRTC's builder starts them at the
         * device's native rate.
         */
        private int inputSampleRate = 48000;
        private int outputSampleRate = 48000;
        private boolean useStereoInput;
        private boolean useStereoOutput;
        private AudioTrackErrorCallback audioTrackErrorCallback;
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private SamplesReadyCallback samplesReadyCallback;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setInputSampleRate(int inputSampleRate) {
            this.inputSampleRate = inputSampleRate;
            return this;
        }

        public Builder setOutputSampleRate(int outputSampleRate) {
            this.outputSampleRate = outputSampleRate;
            return this;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        public Builder setUseStereoOutput(boolean useStereoOutput) {
            this.useStereoOutput = useStereoOutput;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback audioTrackErrorCallback) {
            this.audioTrackErrorCallback = audioTrackErrorCallback;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback audioRecordErrorCallback) {
            this.audioRecordErrorCallback = audioRecordErrorCallback;
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
            this.samplesReadyCallback = samplesReadyCallback;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            // Builds only the capture side: context, output rate, stereo output and the track
            // error callback are dropped, so this module plays nothing out, unlike WebRTC's, which
            // also builds a WebRtcAudioTrack.
            return new JavaAudioDeviceModule(new WebRtcAudioRecord(audioSource, inputSampleRate,
                    useStereoInput ? 2 : 1, audioRecordErrorCallback, samplesReadyCallback));
        }
    }

    private final WebRtcAudioRecord audioInput;

    private JavaAudioDeviceModule(WebRtcAudioRecord audioInput) {
        this.audioInput = audioInput;
    }

    /** The fork's handle on capture (a4xStartRecording, a4xStopRecording). */
    public WebRtcAudioRecord getAudioInput() {
        return audioInput;
    }

    /** Where the factory's local audio tracks take the processed capture from. */
    public void addCaptureSink(SamplesReadyCallback sink) {
        audioInput.captureSinks.add(sink);
    }
}
