/*
 * Thin static wrappers over AudioManager, AudioFocusRequest and Context calls that exist only from
 * API 26 or API 33 on, so callers reach them through one class. None of them holds state, and each
 * returns what the platform call returns.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Audio focus and receiver calls of API 26+ and API 33+, kept apart from their callers.
 */
public final class AudioCompat {
    private AudioCompat() {
    }

    /** Nothing has to be set up before a focus request is built on these API levels. */
    public static void prepareFocusRequest() {
    }

    /** A builder for a transient focus request, as the pre-26 request asks for. */
    public static AudioFocusRequest.Builder newFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /** The request does not wait for a delayed grant. */
    public static AudioFocusRequest.Builder configureFocusRequest(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(false);
    }

    /**
     * Returns AudioManager's result code, AUDIOFOCUS_REQUEST_GRANTED or AUDIOFOCUS_REQUEST_FAILED.
     */
    public static int abandonFocusRequest(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.abandonAudioFocusRequest(request);
    }

    /** Registers a receiver of system broadcasts, not exported (API 33+). */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // With RECEIVER_NOT_EXPORTED, broadcasts sent by other apps are not delivered; the
        // system's and this app's still are.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
