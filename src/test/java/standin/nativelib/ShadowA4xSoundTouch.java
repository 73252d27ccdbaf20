// Stand-in for the native SoundTouch voice changer (libA4xSoundTouch): see README, "Stand-ins".
package standin.nativelib;

import com.a4x.player.internal.A4xSoundTouch;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * One instance per handle keeps its tempo, pitch and speed and a queue of 16-bit samples: what is
 * fed comes back in order, scaled by the pitch (2^(semitones/12)) as a level change.
 */
@Implements(A4xSoundTouch.class)
public class ShadowA4xSoundTouch {
    /**
     * Source of handles for newInstance. It starts at 0, so the first handle is 1 and 0 never
     * names an instance.
     */
    private static final AtomicLong HANDLES = new AtomicLong();
    /**
     * Settings for each handle, indexed 0 tempo, 1 pitch in semitones and 2 speed, matching the
     * setters below. newInstance seeds them as {1, 0, 1}, and the map is public so tests can read
     * what was set.
     */
    public static final Map<Long, float[]> SETTINGS = new ConcurrentHashMap<>();
    /**
     * Bytes fed for each handle but not yet taken. processAudioData appends to the end and
     * getProcessedAudio removes from the front, and both do so under the lock of that handle's
     * stream.
     */
    private static final Map<Long, ByteArrayOutputStream> QUEUES = new ConcurrentHashMap<>();

    @Implementation
    protected static String getVersionString() {
        return "stand-in";
    }

    @Implementation
    protected static String getErrorString() {
        return "";
    }

    @Implementation
    protected static long newInstance() {
        long handle = HANDLES.incrementAndGet();
        SETTINGS.put(handle, new float[]{1f, 0f, 1f});
        QUEUES.put(handle, new ByteArrayOutputStream());
        return handle;
    }

    /**
     * After deletion the setters do nothing, processAudioData returns -1 and getProcessedAudio
     * returns 0 for this handle.
     */
    @Implementation
    protected void deleteInstance(long handle) {
        SETTINGS.remove(handle);
        QUEUES.remove(handle);
    }

    @Implementation
    protected void setTempo(long handle, float newTempo) {
        // A setter called on an unknown or deleted handle is ignored instead of throwing; the same
        // holds for the pitch and speed setters.
        float[] s = SETTINGS.get(handle);
        if (s != null) {
            s[0] = newTempo;
        }
    }

    @Implementation
    protected void setPitchSemiTones(long handle, float newPitch) {
        float[] s = SETTINGS.get(handle);
        if (s != null) {
            s[1] = newPitch;
        }
    }

    @Implementation
    protected void setSpeed(long handle, float newSpeed) {
        float[] s = SETTINGS.get(handle);
        if (s != null) {
            s[2] = newSpeed;
        }
    }

    /**
     * Empty body: sample rate, channels, bit depth and codec are dropped. Samples are always read
     * as 16-bit little-endian whatever is declared here.
     */
    @Implementation
    protected void setAudioInfo(long handle, int sampleRate, int channels, int bitsPerSample, String codec) {
    }

    @Implementation
    protected int processFile(long handle, String sourceFileName, String destFileName) {
        // Always fails with -1, and no file is read or written.
        return -1;
    }

    @Implementation
    protected int processAudioData(long handle, ByteBuffer buffer, int numSamples) {
        ByteArrayOutputStream queue = QUEUES.get(handle);
        if (queue == null) {
            return -1;
        }
        // Reading from a duplicate leaves the caller's position untouched, and position 0 makes
        // reading start at the front wherever the caller left it. The byte count is numSamples * 2
        // capped at the limit, so 100 samples with a 150-byte limit queue 150 bytes, yet the
        // return is still 100.
        ByteBuffer src = buffer.duplicate();
        src.position(0);
        byte[] bytes = new byte[Math.min(numSamples * 2, src.limit())];
        src.get(bytes);
        synchronized (queue) {
            queue.write(bytes, 0, bytes.length);
        }
        return numSamples;
    }

    @Implementation
    protected int getProcessedAudio(long handle, ByteBuffer buffer, int numSamples) {
        ByteArrayOutputStream queue = QUEUES.get(handle);
        float[] s = SETTINGS.get(handle);
        if (queue == null || s == null) {
            return 0;
        }
        // Only the pitch is used; tempo and speed have no effect on the output. For example, +12
        // semitones gives a gain of 2.0, -12 gives 0.5, and 0 gives 1.0, which leaves samples
        // unchanged.
        double gain = Math.pow(2, s[1] / 12.0);
        synchronized (queue) {
            byte[] all = queue.toByteArray();
            // n counts whole samples: the smallest of numSamples, queued bytes / 2 and capacity /
            // 2. With 7 queued bytes, capacity 100 and numSamples 10, n is 3 and the odd byte
            // stays queued.
            int n = Math.min(numSamples, Math.min(all.length, buffer.capacity()) / 2);
            for (int i = 0; i < n; i++) {
                // The high byte at 2i+1 is shifted up and the low byte at 2i is masked to stop
                // sign extension, and the short cast restores the sign. For example, bytes 0xFF,
                // 0x7F give 32767.
                int v = (short) ((all[2 * i + 1] << 8) | (all[2 * i] & 0xff));
                // Clamping before the narrowing cast makes loud samples saturate instead of
                // wrapping: 20000 at gain 2 becomes 32767, not a negative value.
                short out = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v * gain)));
                // Absolute puts from index 0 leave the buffer's position and limit as they were.
                buffer.put(2 * i, (byte) out);
                buffer.put(2 * i + 1, (byte) (out >> 8));
            }
            // Resetting and then writing back the unread tail keeps the remaining bytes in order
            // for the next call.
            queue.reset();
            queue.write(all, n * 2, all.length - n * 2);
            return n;
        }
    }
}
