/*
 * Estimates the strength of a recorded sine tone from a raw PCM file. detect reads the file two
 * bytes at a time and rebuilds signed 16-bit samples. It stops at the frame limit or at end of
 * file, then turns the mean square of the samples into a peak amplitude relative to full scale.
 */
package com.a4x.player.internal;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Measures the test tone the audio test saved: 16-bit little-endian mono PCM.
 */
public final class AudioDetect {
    private AudioDetect() {
    }

    /**
     * Reads up to frameCount frames of 10 ms at sampleRate from inputPath and returns the tone's
     * amplitude as a fraction of full scale (sqrt(2) * RMS / 32768); -1 when the file cannot be
     * read or holds no samples.
     */
    public static double detect(int sampleRate, int frameCount, String inputPath) {
        // Integer division gives the samples in one 10 ms frame, e.g. 16000 Hz / 100 = 160, times
        // 50 frames = 8000 samples. A sampleRate below 100 gives 0 samples, so nothing is read and
        // the result is -1.
        long maxSamples = (long) (sampleRate / 100) * frameCount;
        double sumSquares = 0;
        long count = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(inputPath))) {
            int lo;
            while (count < maxSamples && (lo = in.read()) >= 0) {
                int hi = in.read();
                // An odd trailing byte has no partner and is dropped.
                if (hi < 0) {
                    break;
                }
                // The first byte is the low half. The short cast sign-extends, so bytes 0x00, 0x80
                // become -32768.
                short sample = (short) ((hi << 8) | lo);
                sumSquares += (double) sample * sample;
                count++;
            }
        } catch (IOException e) {
            Logger.e("AudioDetect", "read failed, path=" + inputPath + ", e=" + e);
            return -1;
        }
        if (count == 0) {
            return -1;
        }
        // For a sine wave, sqrt(2 * mean square) is its peak. A tone peaking at 16384 has RMS
        // about 11585, giving 16384 / 32768 = 0.5.
        return Math.sqrt(2 * sumSquares / count) / 32768.0;
    }
}
