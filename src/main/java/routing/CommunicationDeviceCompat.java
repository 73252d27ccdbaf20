/*
 * Forwards to AudioManager.setCommunicationDevice, available from API 31, and returns its boolean
 * for whether the request was accepted.
 */
package routing;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * The communication device call of API 31+.
 */
public final class CommunicationDeviceCompat {
    private CommunicationDeviceCompat() {
    }

    public static boolean setCommunicationDevice(AudioManager audioManager, AudioDeviceInfo device) {
        return audioManager.setCommunicationDevice(device);
    }
}
