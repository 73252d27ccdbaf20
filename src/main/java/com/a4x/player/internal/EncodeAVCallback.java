/*
 * Hooks into a WebRTC video track as an encoded-frame sink and, optionally, into the audio track's
 * record callback. The volatile mEnable flag, set by start and cleared by stop, decides whether
 * the callbacks act. Audio arrives through onWebRtcAudioTracking, which passes it on to the
 * OnEncodeAudio hook, empty here, together with the format last set by onWebRtcAudioTrackInit. The
 * nested subclass hands only the first encoded frame after start to an observer and then disarms
 * itself.
 */
package com.a4x.player.internal;

import java.nio.ByteBuffer;

import org.webrtc.EncodeVideoSink;
import org.webrtc.EncodedImage;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;
import org.webrtc.audio.WebRtcAudioTrack;

public class EncodeAVCallback implements EncodeVideoSink, WebRtcAudioTrack.WebRtcAudioRecordCallback {
    private String TAG = "EncodeVideoCallback";
    public volatile boolean mEnable = false;

    /**
     * Default until onWebRtcAudioTrackInit replaces it: format 1, 48000 Hz, one channel, 16 bits.
     */
    private AudioFormat mAudioFormat = new AudioFormat(1, 48000, 1, 16);

    @Override
    public void onFrame(VideoFrame videoFrame) {
    }

    @Override
    public void onEncodedFrame(EncodedImage encodedImage) {
        Logger.d(TAG, "onEncodeImage");
    }


    public static class AudioFormat {
        public AudioFormat(int format, int sampleRate, int channels, int bits) {
            this.format = format;
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bits = bits;
        }

        public int format;
        public int sampleRate;
        public int channels;
        public int bits;
    }

    @Override
    public void onWebRtcAudioTrackInit(int audioformat, int sampleRate, int channels) {
        // The init callback carries no bit depth, so 16 is fixed here as in the default.
        mAudioFormat = new AudioFormat(audioformat, sampleRate, channels, 16);
        Logger.d(TAG, "onWebRtcAudioTrackInit, audioformat=" + audioformat + ", sampleRate=" + sampleRate + ", channels=" + channels);

    }

    @Override
    public int onWebRtcAudioTracking(ByteBuffer audioData, int streamType, boolean allowDeprecatedPcmOutput) {
        // Returns -1 while disabled and 0 once the buffer has been handed to OnEncodeAudio.
        if (!mEnable)
            return -1;

        OnEncodeAudio(mAudioFormat, audioData, streamType);
        return 0;
    }

    /**
     * Does nothing here; subclasses override it to consume the PCM buffer with its format.
     */
    public void OnEncodeAudio(AudioFormat audioFormat, ByteBuffer audioData, int streamType) {

    }

    public void start(VideoTrack videoTrack, boolean isAudioEnable) {
        Logger.d(TAG, "start");
        try {
            // A null track leaves mEnable and every registration unchanged; if addEncodeSink
            // throws, mEnable is already true and the audio callback is not set.
            if (videoTrack != null) {
                mEnable = true;
                videoTrack.addEncodeSink(this);
                if (isAudioEnable) {
                    WebRtcAudioTrack.setWebRtcRecordCallback(this);
                }
            }
        } catch (IllegalStateException e) {
            Logger.d(TAG, "start failed, e:" + e);
        }
    }

    public void stop(VideoTrack videoTrack) {
        Logger.d(TAG, "stop");
        try {
            if (videoTrack != null) {
                // Clearing the flag first makes any frame or audio delivered before the sink is
                // removed return early.
                mEnable = false;
                videoTrack.removeEncodeSink(this);
            }
        } catch (IllegalStateException e) {
            Logger.d(TAG, "stop failed, e:" + e);
        }

    }

    // 回调第一个码流回来的时刻，判断IPC是否有视频流回来
    public static class FirstEncodeFrameReceiveObserver extends EncodeAVCallback {
        private final String TAG = "FirstEncodeFrameReceiveObserver";
        public interface FirstFrameObserver {
            void onEncodeFrame(EncodedImage encodedImage);
        }
        public FirstFrameObserver mObserver;

        public FirstEncodeFrameReceiveObserver() {
            super();
        }

        @Override
        public void onEncodedFrame(EncodedImage encodedImage) {
            Logger.d(TAG, "onEncodedFrame");
            if (!mEnable)
                return;

            if (mObserver != null)
                mObserver.onEncodeFrame(encodedImage);
            // Cleared after the first frame, so later frames return early until start sets the
            // flag again; this happens even when mObserver is null.
            mEnable = false;
        }

    }

}
