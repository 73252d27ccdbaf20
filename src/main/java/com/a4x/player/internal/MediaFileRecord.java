/*
 * Records a video track, and the audio that comes with it, into an MP4 file through native writer
 * and mixer handles. start creates the target directory, opens a writer and sets mIsRecording
 * before it starts the encode listener on the track. Encoded video frames are dropped until the
 * first key frame arrives and are then written as H.264. A key-frame monitor asks the peer
 * connection for a new key frame when none has arrived for over two seconds. Remote audio lazily
 * creates the mixer and writes the mixed PCM; microphone audio is fed into the same mixer.
 * mNativeWriteLock guards every use of the two native handles, so stop can destroy them while
 * callbacks are still arriving.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xEncodeAVListener;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.EncodedImage;
import org.webrtc.VideoTrack;

/**
 * MediaFileRecord
 *
 * 用于独立录屏本地视图或远端视图
 */

public class MediaFileRecord {



    private final String TAG = "MediaFileRecord";

    /**
     * 录屏保存路径
     */
    public String mSaveFileName;

    /**
     * Weak reference: if the track has been collected, start fails with -1 and stop skips stopping
     * the encoder.
     */
    public WeakReference<VideoTrack> mWeakVideoTrack;

    /**
     * Used only to ask for key frames; requestKeyFrame logs and skips when this field or its
     * referent is null.
     */
    public WeakReference<P2PConnection> mWeakP2pConnection;

    /**
     * 录屏器
     */
    private volatile long mRecordMp4Writer = 0;

    /**
     * 如果是第一帧
     */
    public volatile boolean mFirstFrame = false;

    /**
     * Held around every read and write of mRecordMp4Writer and mNativeMixer, and around the
     * recording-flag checks that guard them, so no write can run on a handle that stop is
     * destroying.
     */
    private final Object mNativeWriteLock = new Object();

    /**
     * Lock and condition for the mixing thread; each wait on the condition lasts at most
     * max_wait_time, which is 500 ms.
     */
    private final Lock mAudioMixLock = new ReentrantLock();
    private final Condition mCondition = mAudioMixLock.newCondition();
    private final int max_wait_time = 500;

    /**
     * 原生音频mixer
     */
    private long mNativeMixer = 0;
    private int mMixedOutSizeBytes = 960;
    private long mLastOnEncodeAudioTsNs = 0;
    /**
     * Last sample rate and channel count pushed to the writer; -1 forces the next remote audio
     * packet to push its format to a newly created writer.
     */
    private int mLastPcmSampleRate = -1;
    private int mLastPcmChannels = -1;

    /**
     * Wall-clock time of the latest key frame; 0 means none since start or stop. It is volatile
     * because the monitor timer reads it on another thread.
     */
    private volatile long mLastKeyFrameTimeMs = 0;
    /**
     * Limits the key-frame request for leading non-key frames to once per recording.
     */
    private boolean mRequestedFirstKeyFrame = false;
    private boolean mKeyFrameMonitorStarted = false;

    /**
     * 用来test
     * 1、本地保存录音pcm文件
     */
    private final static boolean DEBUG_DUMP_REMOTE_PCM = false;
    private FileOutputStream testWriter = null;
    private String testSaveFilePath = "";
    private FileOutputStream remoteRawWriter = null;
    private String remoteRawSaveFilePath = "";

    /**
     * The monitor asks for a key frame only when more than 2000 ms have passed since the last one.
     */
    private static final long KEY_FRAME_TIMEOUT_MS = 2000L;
    private static final long KEY_FRAME_CHECK_INTERVAL_MS = 2100L;
    /**
     * Name used both to schedule and to cancel the monitor. It ends with this instance's identity
     * hash, so separate recorders usually get separate timers.
     */
    private String mKeyFrameMonitorTimerName = "recordKeyFrameMonitor-" + System.identityHashCode(this);

    /**
     * Closes whichever debug dump streams are open, logs any close failure and clears the fields
     * either way. start and stop both call it, and a repeated call does nothing.
     */
    private void closeDebugRemotePcmDump() {
        if (testWriter != null) {
            try {
                testWriter.close();
            } catch (IOException e) {
                Logger.e(TAG, "closeDebugRemotePcmDump mixed failed: " + e);
            }
            testWriter = null;
            testSaveFilePath = "";
        }
        if (remoteRawWriter != null) {
            try {
                remoteRawWriter.close();
            } catch (IOException e) {
                Logger.e(TAG, "closeDebugRemotePcmDump raw failed: " + e);
            }
            remoteRawWriter = null;
            remoteRawSaveFilePath = "";
        }
    }

    private void requestKeyFrame(String reason) {
        P2PConnection p2pConnection = mWeakP2pConnection == null ? null : mWeakP2pConnection.get();
        if (p2pConnection == null) {
            Logger.w(TAG, "requestKeyFrame skip, p2p connection is null, reason=" + reason);
            return;
        }
        Logger.d(TAG, "requestKeyFrame result=" + p2pConnection.requestKeyFrame() + ", reason=" + reason);
    }

    /**
     * Returns the caller's byte count when it is positive and fits the buffer; otherwise it
     * returns 10 ms of audio. Example: incoming 0 at 48000 Hz, 2 channels, 16 bits gives 480 × 2 ×
     * 2 = 1920, under the 2048 cap.
     */
    private int resolveMixedOutSizeBytes(EncodeAVCallback.AudioFormat audioFormat, int incomingBytes, int mixedBufferBytes) {
        if (incomingBytes > 0 && incomingBytes <= mixedBufferBytes) {
            return incomingBytes;
        }

        int channels = Math.max(1, audioFormat.channels);
        // Rates below 8000 are raised to 8000, giving 80 samples per channel; bits of 0 or less
        // count as 2 bytes per sample.
        int sampleRate = Math.max(8000, audioFormat.sampleRate);
        int bits = audioFormat.bits;
        int bytesPerSample = Math.max(1, bits > 0 ? bits / 8 : 2);
        int samplesPerChannelHint = Math.max(1, sampleRate / 100);
        int fallback = samplesPerChannelHint * channels * bytesPerSample;
        return Math.min(fallback, mixedBufferBytes);
    }


    /**
     * 实时视频编码
     */
    private final A4xEncodeAVListener mEncAVListener = new A4xEncodeAVListener() {

        // Runs for each encoded frame from the track. The first frame written must be a key frame;
        // after that, every frame is written under the native lock.
        @Override
        public void onEncodedFrame(final EncodedImage encodedImage) {

            Logger.d(TAG, "====onEncodeImage, bytelen=" + encodedImage.buffer.remaining() + ", frameType="
                    + encodedImage.frameType + ", width:" + encodedImage.encodedWidth + ", captureTimeMs:" + encodedImage.captureTimeMs);
            if (!mIsRecording) {
                return;
            }
            boolean isKeyFrame = encodedImage.frameType == EncodedImage.FrameType.VideoFrameKey;
            // A decoder cannot start from a delta frame, so leading non-key frames are dropped and
            // a key frame is requested once.
            if (!mFirstFrame && !isKeyFrame) {
                Logger.d(TAG, "onEncodedFrame, frameType not key frame, ignore");
                if (!mRequestedFirstKeyFrame) {
                    mRequestedFirstKeyFrame = true;
                    requestKeyFrame("first encoded frame is not key frame");
                }
                return;
            }
            if (isKeyFrame) {
                mLastKeyFrameTimeMs = System.currentTimeMillis();
                // The monitor starts with the first key frame of a session; startKeyFrameMonitor
                // also ignores repeated calls.
                if (!mFirstFrame) {
                    startKeyFrameMonitor();
                }
            }
            mFirstFrame = true;



            // Slice 创建副本，避免共享ByteBuffer指针
            ByteBuffer inBuffer = encodedImage.buffer.slice();
            int frameSize = inBuffer.remaining();
            synchronized (mNativeWriteLock) {
                // Checked again under the lock because stop may have cleared the flag or destroyed
                // the writer after the check above.
                if (!mIsRecording || mRecordMp4Writer == 0) {
                    return;
                }
                if (frameSize > 0) {
                    Logger.d(TAG, "writeH264, buffer len:" + frameSize + ", captureTimeMs:" + encodedImage.captureTimeMs);
                    A4xMediaKit.writeH264(mRecordMp4Writer, inBuffer, frameSize, encodedImage.captureTimeMs);
                }
            }


        }


        /**
         * 接收远端编码
         */
        @Override
        public void OnEncodeAudio(EncodeAVCallback.AudioFormat audioFormat, ByteBuffer inBuffer, int inOutSizeBytes) {
            long nowNs = System.nanoTime();
            if (mLastOnEncodeAudioTsNs > 0) {
                long lastTsNs = mLastOnEncodeAudioTsNs;
            }
            mLastOnEncodeAudioTsNs = nowNs;
            StringBuilder builder = new StringBuilder("OnEncodeAudio, bytesWritten=").append(inOutSizeBytes)
                    .append(", format.sampleRate=").append(audioFormat.sampleRate).append(", channels=")
                    .append(audioFormat.channels).append(", bytelen=").append(inBuffer.limit()).append(", format.bit=");
            CommonUtils.logDebugAppend(audioFormat.bits, TAG, builder);
            if (!mIsRecording) {
                return;
            }
            // The flag is checked again inside the lock for the same reason as in the video path.
            synchronized (mNativeWriteLock) {
                if (!mIsRecording) {
                    return;
                }

                if (mNativeMixer == 0) {
                    // The mixer is created on the first remote packet, using that packet's format.
                    // OnLocalAudio drops microphone data until this handle is non-zero.
                    mNativeMixer = A4xAudioMixer.createAudioMixer(2, audioFormat.channels, audioFormat.sampleRate, audioFormat.bits);
                }
                // The format is pushed to the writer only when it changes or after start or stop
                // has reset the cached values to -1.
                if (mRecordMp4Writer != 0 && (mLastPcmSampleRate != audioFormat.sampleRate || mLastPcmChannels != audioFormat.channels)) {
                    A4xMediaKit.setPcmAudioParam(mRecordMp4Writer, audioFormat.sampleRate, audioFormat.channels);
                    mLastPcmSampleRate = audioFormat.sampleRate;
                    mLastPcmChannels = audioFormat.channels;
                }
                // Remote audio is fed as mixer input 0, from the start of the buffer up to its
                // limit.
                A4xAudioMixer.feedAudioSamples(mNativeMixer, 0, inBuffer, inBuffer.limit());


                // One 2048-byte direct buffer is allocated once and reused for mixed output; the
                // mixing thread uses the same buffer.
                if (mAudioMixedBuffer == null) {
                    mAudioMixedBuffer = ByteBuffer.allocateDirect(2048);
                }
                mAudioMixedBuffer.clear();

                mMixedOutSizeBytes = resolveMixedOutSizeBytes(audioFormat, inOutSizeBytes, mAudioMixedBuffer.capacity());
                // The read asks for up to the buffer's full capacity; only a positive returned
                // length is written to the writer.
                int len = A4xAudioMixer.getMixedAudioSamples(mNativeMixer, mAudioMixedBuffer, mAudioMixedBuffer.capacity());
                if (len > 0 && mRecordMp4Writer != 0) {
                    Logger.d(TAG, "mixed audio sample len:" + len);
                    A4xMediaKit.writePCM(mRecordMp4Writer, mAudioMixedBuffer, len);
                }
            }

        }
    };

    /**
     * 麦克风本地音频回调
     */
    public A4xCommonEntity.ILocalAudioListener mLocalAudioListener = new A4xCommonEntity.ILocalAudioListener() {
        /**本地语音数据包*/
        @Override
        public void OnLocalAudio(byte[] buffer) {
            // The whole feed runs under the native lock so stop cannot destroy the mixer while it
            // is in use.
            synchronized (mNativeWriteLock) {
                if (!mIsRecording) {
                    return;
                }
                if (mNativeMixer == 0) {
                    return;
                }

                // The microphone bytes are copied into a new direct buffer of the same size and
                // fed as mixer input 1, with the length passed explicitly.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.length);
                byteBuffer.put(buffer);

                A4xAudioMixer.feedAudioSamples(mNativeMixer, 1, byteBuffer,
                        buffer.length);
            }
        }
    };

    /**
     * 音频mixer线程
     */
    private Thread mAudioMixThread;
    private ByteBuffer mAudioMixedBuffer;
    /**
     * Queues of local and remote audio buffers, read by the mixing thread under mAudioMixLock.
     */
    private Queue<ByteBuffer> mRemoteAudioList = new LinkedList<>();

    private Queue<ByteBuffer> mLocalAudioList = new LinkedList<>();
    private A4xAudioMixer mAudioMixer = new A4xAudioMixer();
    private boolean mEnableAudioMix = false;
    /**
     * Set by stopAudioMixThread; the mixing loop checks it after each wait.
     */
    private boolean mExit;

    /**
     * 是否正在录制
     */
    public volatile boolean mIsRecording = false;

    /**
     * 开启视频编码器，开始录屏
     */
    public int start(String path, final double bitRate, final boolean needAudio) {

        CommonUtils.logDebugConcat("startRecord, path=", path, TAG);

        // Closes dump streams left over from a previous session before the new one starts.
        closeDebugRemotePcmDump();
        mSaveFileName = path;


        // Needs a '/' in the path. For example, "/x/y/a.mp4" gives the directory "/x/y"; a bare
        // file name returns -1 and a failed mkdirs returns -2.
        int index = path.lastIndexOf("/");
        if (index < 0) {
            Logger.e(TAG, "MediaFileRecord start fail, invalid filePath");
            return -1;
        }

        // create dir
        String saveDir = path.substring(0, index);
        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists()) {
            if (!saveDirFile.mkdirs()) {
                Logger.e(TAG, "mkdirs fail, dir=" + saveDir);
                return -2;
            }
        }

        if (mWeakVideoTrack != null && mWeakVideoTrack.get() != null) {
            synchronized (mNativeWriteLock) {
                // An existing writer is reused. A new writer resets the cached PCM format so
                // remote audio sets it again.
                if (mRecordMp4Writer == 0) {
                    mRecordMp4Writer = A4xMediaKit.createMp4Writer(mSaveFileName, 15, bitRate, false);
                    if (mRecordMp4Writer == 0) {
                        Logger.e(TAG, "createMp4Writer failed");
                        return -1;
                    }
                    mLastPcmSampleRate = -1;
                    mLastPcmChannels = -1;
                }
                // Per-session video state is reset under the lock before the flag is raised, so
                // the first frame after start must again be a key frame.
                mFirstFrame = false;
                mLastKeyFrameTimeMs = 0;
                mRequestedFirstKeyFrame = false;
                mIsRecording = true;
            }
            // The encoder starts only after mIsRecording is true, so frames that arrive at once
            // are accepted.
            mEncAVListener.start(mWeakVideoTrack.get(), needAudio);

        } else {
            Logger.e(TAG, "remote videotrack is null");
            return -1;
        }

        Logger.d(TAG, "startRecord done");
        return 0;
    }

    /**
     * 录制后停止录屏
     */
    public int stop() {
        Logger.d(TAG, "=====stopRecord");

        // Returns -1 when not recording; otherwise 0.
        if (!mIsRecording) {
            return -1;
        }

        // 1、关闭writer
        synchronized (mNativeWriteLock) {
            mFirstFrame = false;
            mIsRecording = false;
        }
        stopKeyFrameMonitor();

        // 2、关闭编码器
        if (mWeakVideoTrack != null && mWeakVideoTrack.get() != null) {
            mEncAVListener.stop(mWeakVideoTrack.get());
        }

        // Handles are reset to 0 so later callbacks fail their checks and the next start creates a
        // fresh writer.
        synchronized (mNativeWriteLock) {
            if (mRecordMp4Writer != 0) {
                A4xMediaKit.destory(mRecordMp4Writer);
                mRecordMp4Writer = 0;
                mLastPcmSampleRate = -1;
                mLastPcmChannels = -1;
            }
            if (mNativeMixer != 0) {
                A4xAudioMixer.destroy(mNativeMixer);
                mNativeMixer = 0;
            }
        }


        closeDebugRemotePcmDump();

        Logger.d(TAG, "stopRecord done");
        return 0;
    }

    /**
     * 开关录制中的音频
     */
    public void enableAudio(boolean b) {
        Logger.d(TAG, "enableAudio, enable:" + b);

        if (!mIsRecording) {
            return;
        }

        // Applies only to a live writer during recording; otherwise the call is logged and
        // ignored.
        synchronized (mNativeWriteLock) {
            if (mIsRecording && mRecordMp4Writer != 0) {
                A4xMediaKit.enableAudio(mRecordMp4Writer, b);
            }
        }
    }

    /**
     * 远端原始pcm混音到录屏
     */
    public void enableAudioMixed(boolean b) {
        Logger.d(TAG, "enableAudioMixed, enable:" + b);

        // Only a true argument while the flag is false sets it; every other call, including true
        // while it is already set, clears it.
        if (b && !mEnableAudioMix) {
            mEnableAudioMix = true;
        } else {
            mEnableAudioMix = false;
        }
    }

    /**
     * 开启混音线程
     */
    private void startAudioMixThread() {
        // The mixing loop waits up to 500 ms while both queues are empty. Each pass then takes at
        // most one buffer from each queue, mixes them and writes the result.
        mExit = false;
        mAudioMixThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mExit) {
                    mAudioMixLock.lock();
                    try {
                        while (mLocalAudioList.size() == 0 && mRemoteAudioList.size() == 0 && !mExit) {
                            mCondition.await(max_wait_time, TimeUnit.MILLISECONDS);
                        }
                    } catch (InterruptedException e) {
                        Logger.e(TAG, "audio mix thread thow exception, e=" + e.toString());
                        mAudioMixLock.unlock();
                        break;
                    } finally {
                        // Runs after each wait; on exit it releases the lock and leaves the loop.
                        if (mExit) {
                            mAudioMixLock.unlock();
                            break;
                        }

                        if (mLocalAudioList.size() != 0 || mRemoteAudioList.size() != 0) {
                            Logger.e(TAG, "AudioMixThread, local size=" + mLocalAudioList.size() + ", remote size=" + mRemoteAudioList.size());

                            if (mLocalAudioList.size() > 0) {
                                ByteBuffer buffer = mLocalAudioList.poll();
                                // Empty buffers, and all buffers while no mixer exists, are polled
                                // and discarded.
                                if (mNativeMixer > 0 && buffer.limit() > 0) {
                                    Logger.d(TAG, "local audio sample len:" + buffer.limit());
                                    A4xAudioMixer.feedAudioSamples(mNativeMixer, 1, buffer, buffer.limit());
                                }
                            }
                            if (mRemoteAudioList.size() > 0) {
                                ByteBuffer buffer = mRemoteAudioList.poll();
                                if (mNativeMixer > 0 && buffer.limit() > 0) {
                                    Logger.d(TAG, "remote audio sample len:" + buffer.limit());
                                    A4xAudioMixer.feedAudioSamples(mNativeMixer, 0, buffer, buffer.limit());
                                }
                            }

                            if (mNativeMixer > 0) {
                                if (mAudioMixedBuffer == null) {
                                    mAudioMixedBuffer = ByteBuffer.allocateDirect(2048);
                                }
                                mAudioMixedBuffer.clear();
                                int len = A4xAudioMixer.getMixedAudioSamples(mNativeMixer, mAudioMixedBuffer, mAudioMixedBuffer.capacity());
                                if (len > 0 && mRecordMp4Writer != 0) {
                                    Logger.d(TAG, "mixed audio sample len:" + len);
                                    // The lock order is mAudioMixLock, then mNativeWriteLock; the
                                    // recording checks are repeated inside because stop may have
                                    // run in the meantime.
                                    synchronized (mNativeWriteLock) {
                                        if (mIsRecording && mRecordMp4Writer != 0) {
                                            A4xMediaKit.writePCM(mRecordMp4Writer, mAudioMixedBuffer, len);
                                        }
                                    }
                                }
                            }
                        }

                        mAudioMixLock.unlock();
                    }
                }

                Logger.e(TAG, "startAudioMixThread exit");
            }
        });
        mAudioMixThread.start();
    }

    /**
     * Synchronized with stopKeyFrameMonitor so the started flag and the schedule stay consistent.
     * The first check runs after 2100 ms and then every 2100 ms.
     */
    private synchronized void startKeyFrameMonitor() {
        if (mKeyFrameMonitorStarted) {
            return;
        }
        mKeyFrameMonitorStarted = true;
        TimerManager.instance().scheduleAtFixedRate(mKeyFrameMonitorTimerName, new Runnable() {
            @Override
            public void run() {
                try {
                    // Each tick returns at once after cancellation or once recording has ended.
                    if (TimerManager.instance().haveCanceled(mKeyFrameMonitorTimerName) || !mIsRecording) {
                        return;
                    }

                    long lastKeyFrameTimeMs = mLastKeyFrameTimeMs;
                    long nowMs = System.currentTimeMillis();
                    // Example: with the last key frame at 10000 ms and a check at 12100 ms, 2100 >
                    // 2000, so a key frame is requested. A value of 0 never triggers a request.
                    if (lastKeyFrameTimeMs > 0 && (nowMs - lastKeyFrameTimeMs) > KEY_FRAME_TIMEOUT_MS) {
                        long elapsedMs = nowMs - lastKeyFrameTimeMs;
                        requestKeyFrame("key frame timeout, elapsedMs=" + elapsedMs);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "key frame monitor failed: " + e);
                }
            }
        }, 2100, 2100, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the per-session key-frame state so the next session can again request a key frame and
     * start the monitor.
     */
    private synchronized void stopKeyFrameMonitor() {
        TimerManager.instance().cancel(mKeyFrameMonitorTimerName);
        mKeyFrameMonitorStarted = false;
        mLastKeyFrameTimeMs = 0;
        mRequestedFirstKeyFrame = false;
    }

    /**
     * 停止混音线程
     */
    private void stopAudioMixThread() {
        Logger.d(TAG, "stopAudioMixThread");

        // Sets the exit flag and wakes the waiting thread under the lock so it need not wait out
        // its 500 ms timeout; queued audio is discarded. It does not wait for the thread to
        // finish.
        mEnableAudioMix = false;
        mExit = true;
        try {
            mAudioMixLock.lock();
            mCondition.signalAll();
            mLocalAudioList.clear();
            mRemoteAudioList.clear();
        } finally {
            mAudioMixLock.unlock();
        }
    }
}
