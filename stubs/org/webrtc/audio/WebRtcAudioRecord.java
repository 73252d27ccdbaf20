// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Captures 16-bit PCM from AudioRecord in 10 ms buffers while started. Each buffer goes through the
 * process step of the samples callback (its return value is the length kept, 0 drops the buffer),
 * then to the samples callback and the local audio tracks.
 */
public class WebRtcAudioRecord {
    private static final int BUFFER_CAPACITY = 16384;

    /**
     * Audio effects are never set up here, whatever the audio source; WebRTC's own record class
     * can attach the platform's echo canceller and noise suppressor to the recording session when
     * they are asked for.
     */
    private final int audioSource;
    private final int sampleRate;
    private final int channels;
    private final JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback;
    private final JavaAudioDeviceModule.SamplesReadyCallback samplesReadyCallback;
    final CopyOnWriteArrayList<JavaAudioDeviceModule.SamplesReadyCallback> captureSinks = new CopyOnWriteArrayList<>();
    private Thread captureThread;
    private volatile boolean recording;

    WebRtcAudioRecord(int audioSource, int sampleRate, int channels,
                      JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback,
                      JavaAudioDeviceModule.SamplesReadyCallback samplesReadyCallback) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.errorCallback = errorCallback;
        this.samplesReadyCallback = samplesReadyCallback;
    }

    public synchronized void a4xStartRecording() {
        if (recording) {
            return;
        }
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBuffer, BUFFER_CAPACITY));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                reportInitError("AudioRecord is not initialized");
                return;
            }
        } catch (IllegalArgumentException | SecurityException e) {
            reportInitError(e.getMessage());
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            audioRecord.release();
            if (errorCallback != null) {
                errorCallback.onWebRtcAudioRecordStartError(
                        JavaAudioDeviceModule.AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION, e.getMessage());
            }
            return;
        }
        recording = true;
        captureThread = new Thread(() -> capture(audioRecord), "AudioRecordJavaThread");
        captureThread.start();
    }

    public void a4xStopRecording() {
        Thread thread;
        synchronized (this) {
            recording = false;
            thread = captureThread;
            captureThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void capture(AudioRecord audioRecord) {
        int chunk = sampleRate / 100 * channels * 2;
        ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_CAPACITY);
        long next = System.nanoTime();
        try {
            while (recording) {
                buffer.clear();
                int read = audioRecord.read(buffer, chunk);
                if (read < 0) {
                    if (errorCallback != null) {
                        errorCallback.onWebRtcAudioRecordError("AudioRecord.read failed: " + read);
                    }
                    break;
                }
                int length = read;
                if (length > 0 && samplesReadyCallback != null) {
                    length = samplesReadyCallback.onWebRtcAudioSamplesProcess(buffer, read);
                }
                if (length > 0) {
                    byte[] data = new byte[Math.min(length, BUFFER_CAPACITY)];
                    ByteBuffer view = buffer.duplicate();
                    view.clear();
                    view.get(data);
                    JavaAudioDeviceModule.AudioSamples samples =
                            new JavaAudioDeviceModule.AudioSamples(AudioFormat.ENCODING_PCM_16BIT, channels, sampleRate, data);
                    if (samplesReadyCallback != null) {
                        samplesReadyCallback.onWebRtcAudioRecordSamplesReady(samples);
                    }
                    // Each buffer reaches only these Java callbacks and sinks; WebRTC's record
                    // thread hands every buffer it reads to the native audio device module
                    // instead.
                    for (JavaAudioDeviceModule.SamplesReadyCallback sink : captureSinks) {
                        sink.onWebRtcAudioRecordSamplesReady(samples);
                    }
                }
                // AudioRecord blocks for 10 ms on a device; pace the loop the same way where it does not.
                next += 10_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private void reportInitError(String message) {
        if (errorCallback != null) {
            errorCallback.onWebRtcAudioRecordInitError(message);
        }
    }
}
