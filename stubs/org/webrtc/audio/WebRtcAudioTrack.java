// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc.audio;

import android.media.AudioFormat;
import android.media.AudioManager;

import java.nio.ByteBuffer;

/**
 * Plays out received audio. The stand-in has no speaker: playing out hands the PCM to the fork's
 * record callback (told its format first), unless playout was switched off.
 */
public class WebRtcAudioTrack {
    public interface WebRtcAudioRecordCallback {
        void onWebRtcAudioTrackInit(int audioFormat, int sampleRate, int channels);

        int onWebRtcAudioTracking(ByteBuffer audioData, int streamType, boolean allowDeprecatedPcmOutput);
    }

    private static volatile WebRtcAudioRecordCallback recordCallback;
    private static volatile boolean playout = true;
    private static int callbackSampleRate;
    private static int callbackChannels;

    public static synchronized void setWebRtcRecordCallback(WebRtcAudioRecordCallback callback) {
        recordCallback = callback;
        callbackSampleRate = 0;
        callbackChannels = 0;
    }

    /** The fork's playout switch, as its caller uses it: true plays received audio, false holds it back. */
    public static void pausePlayout(boolean play) {
        playout = play;
    }

    /** Plays out 16-bit PCM that a received audio track got. */
    public static synchronized void play(ByteBuffer pcm, int sampleRate, int channels) {
        WebRtcAudioRecordCallback callback = recordCallback;
        if (!playout || callback == null) {
            return;
        }
        if (sampleRate != callbackSampleRate || channels != callbackChannels) {
            callbackSampleRate = sampleRate;
            callbackChannels = channels;
            callback.onWebRtcAudioTrackInit(AudioFormat.ENCODING_PCM_16BIT, sampleRate, channels);
        }
        callback.onWebRtcAudioTracking(pcm, AudioManager.STREAM_VOICE_CALL, false);
    }
}
