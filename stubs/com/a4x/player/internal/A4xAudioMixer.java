// Stand-in for the native audio mixer of the recorder: see README, "Stand-ins".
package com.a4x.player.internal;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Mixes 16-bit PCM inputs: input 0 sets the pace, the others are added sample by sample and the
 * sum is clipped. Handles are positive; 0 is none.
 */
public final class A4xAudioMixer {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, ByteArrayOutputStream[]> MIXERS = new ConcurrentHashMap<>();

    public static long createAudioMixer(int inputs, int channels, int sampleRate, int bits) {
        if (inputs <= 0 || bits != 16) {
            return 0;
        }
        ByteArrayOutputStream[] queues = new ByteArrayOutputStream[inputs];
        for (int i = 0; i < inputs; i++) {
            queues[i] = new ByteArrayOutputStream();
        }
        long handle = HANDLES.incrementAndGet();
        MIXERS.put(handle, queues);
        return handle;
    }

    public static int feedAudioSamples(long handle, int input, ByteBuffer data, int len) {
        ByteArrayOutputStream[] queues = MIXERS.get(handle);
        if (queues == null || input < 0 || input >= queues.length) {
            return -1;
        }
        ByteBuffer src = data.duplicate();
        src.position(0);
        byte[] bytes = new byte[Math.min(len, src.limit())];
        src.get(bytes);
        synchronized (queues) {
            queues[input].write(bytes, 0, bytes.length);
        }
        return 0;
    }

    /** Writes up to capacity mixed bytes into out from position 0; returns their count. */
    public static int getMixedAudioSamples(long handle, ByteBuffer out, int capacity) {
        ByteArrayOutputStream[] queues = MIXERS.get(handle);
        if (queues == null) {
            return -1;
        }
        synchronized (queues) {
            byte[] lead = queues[0].toByteArray();
            int len = Math.min(lead.length, Math.min(capacity, out.capacity())) & ~1;
            if (len == 0) {
                return 0;
            }
            int[] mix = new int[len / 2];
            for (int q = 0; q < queues.length; q++) {
                byte[] pcm = q == 0 ? lead : queues[q].toByteArray();
                int n = Math.min(pcm.length, len) / 2;
                for (int i = 0; i < n; i++) {
                    mix[i] += (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xff));
                }
                queues[q].reset();
                if (pcm.length > n * 2) {
                    queues[q].write(pcm, n * 2, pcm.length - n * 2);
                }
            }
            out.clear();
            for (int value : mix) {
                short s = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
                out.put((byte) s).put((byte) (s >> 8));
            }
            out.flip();
            return len;
        }
    }

    public static void destroy(long handle) {
        MIXERS.remove(handle);
    }
}
