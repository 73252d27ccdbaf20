/*
 * Tracks playback of two video views, "mainView" and "subView", carried over one WebRTC peer
 * connection, and attaches each incoming video track to its surface render. A caller adds the
 * receive transceivers with createStreamTrack, records wanted tracks with setStreamParam, and
 * supplies tracks and renders via setVideoTrack and addRender in either order; addRenderInternal
 * links a track to its render only once both sides exist. start, stop, playSuccess and playFailed
 * all change per-view state through updatePlayState, which also notifies the weakly held
 * listeners. Per-view recorders and screenshots read the same track and render fields, and release
 * resets everything except the recorders.
 */
package com.a4x.player.internal;

import android.graphics.Bitmap;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.IA4xOnPlayerStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglRenderer;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class MultiStreamPlayer
{
    private final static String TAG = "MultiStreamPlayer";

    /**
     * Set only by createStreamTrack and cleared by release; never read in the shown code.
     */
    private RtpTransceiver mAudioRecvTransceiver;
    private RtpTransceiver mMainVideoTransceiver;
    private RtpTransceiver mSubVideoTransceiver;

    /**
     * Per-view state codes written by updatePlayState: 1 on start, 2 on playSuccess, 3 on stop, 4
     * on playFailed, and 0 after construction or release.
     */
    private int mMainPlayState = 0;
    private int mSubPlayState = 0;

    private VideoTrack mMainVideoTrack;
    /**
     * Renders are held weakly, so each use checks get() for null before touching the render.
     */
    private WeakReference<A4xSurfaceRender> mMainRender;
    private VideoTrack mSubVideoTrack;
    private WeakReference<A4xSurfaceRender> mSubRender;

    /**
     * Accumulates the tracks requested so far; setStreamParam merges into it and stop removes from
     * it, and addRenderInternal only attaches a view whose track is listed here.
     */
    public A4xCommonEntity.MediaStreamParam mStreamParam;
    public List<WeakReference<IA4xOnPlayerStateListener>> mPlayStateListener;
    private MediaFileRecord mMainRecorder;
    private MediaFileRecord mSubRecorder;

    /**
     * Not read anywhere in the shown code.
     */
    public int mStreamCountCreate = 1;
    public int mTrackCountCreate = 2;
    private String mLiveSN;
    private String mSerialNumber;

    public MultiStreamPlayer(String sn)
    {
        mSerialNumber = sn;
        // mSerialNumber stays fixed for the capability lookup, while mLiveSN starts equal to it
        // and is the id passed to listeners, changeable through setLiveSN.
        mLiveSN = sn;
        mPlayStateListener = new ArrayList<>();
    }

    /**
     * Attaches each view's track to its render once four conditions hold: the view is listed in
     * mStreamParam, a render was set, it is still reachable, and a track has arrived. Because both
     * addRender and setVideoTrack call this, whichever arrives second completes the link.
     */
    private void addRenderInternal()
    {
        Logger.d(TAG, "addRenderInternal, mMainRender:" + mMainRender + ", mSubRender:" +
                mSubRender + ", mMainVideoTrack:" + mMainVideoTrack + ", mSubVideoTrack:" + mSubVideoTrack);
        try {
            if (mStreamParam != null) {
                if (mStreamParam.getTrack("mainView") != null && mMainRender != null && mMainRender.get() != null && mMainVideoTrack != null) {
                    Logger.d(TAG, "addRenderInternal add mMainRender");
                    // First-frame events are switched on before the sink is added so the first
                    // delivered frame can raise the event; stop switches them off again.
                    mMainRender.get().enableFirstFrameRenderEvent(true);
                    mMainVideoTrack.addSink(mMainRender.get());
                }
                if (mStreamParam.getTrack("subView") != null && mSubRender != null && mSubRender.get() != null && mSubVideoTrack != null) {
                    Logger.d(TAG, "addRenderInternal add mSubRender");
                    mSubRender.get().enableFirstFrameRenderEvent(true);
                    mSubVideoTrack.addSink(mSubRender.get());
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the two view states into one value. Later checks override earlier ones: start from
     * main; either view at 2 gives 2; both at 1 gives 1; both at 3, or either at 8, gives 3. For
     * example main 2 and sub 0 gives 2, main 1 and sub 0 stays 1, and main 2 with sub 8 gives 3.
     */
    private int getPlayStateInternal()
    {
        int playState = mMainPlayState;
        if (mMainPlayState == 2 ||
                mSubPlayState == 2) {
            playState = 2;
        }
        if (mMainPlayState == 1 &&
                mSubPlayState == 1) {
            playState = 1;
        }
        if ((mMainPlayState == 3 &&
             mSubPlayState == 3) ||
             mMainPlayState == 8 ||
             mSubPlayState == 8) {
            playState = 3;
        }
        return playState;
    }

    /**
     * Listeners are compared by identity, so adding the same object twice keeps one entry; entries
     * whose referent was collected stay in the list but are skipped on notification.
     */
    public void addPlayStateListener(IA4xOnPlayerStateListener listener)
    {
        for (WeakReference<IA4xOnPlayerStateListener> ref : mPlayStateListener) {
            if (ref != null && ref.get() == listener) {
                return;
            }
        }
        WeakReference<IA4xOnPlayerStateListener> weakRef = new WeakReference<>(listener);
        mPlayStateListener.add(weakRef);
    }

    /**
     * Replaces the render for the named view, first detaching the old render from the current
     * track so frames stop going to it. A trackId other than "mainView" or "subView" changes
     * nothing but still triggers an attach pass.
     */
    public void addRender(WeakReference<A4xSurfaceRender> render, String streamId, String trackId)
    {
        Logger.d(TAG, "addRender stream:" + streamId + ", track:" + trackId);
        streamId.equals("Stream-1");
        if (trackId.equals("mainView")) {
            if (mMainRender != null && mMainVideoTrack != null) {
                removeVideoSink(mMainVideoTrack, mMainRender.get());
            }
            mMainRender = render;
        } else if (trackId.equals("subView")) {
            if (mSubRender != null && mSubVideoTrack != null) {
                removeVideoSink(mSubVideoTrack, mSubRender.get());
            }
            mSubRender = render;
        }
        addRenderInternal();
    }

    /**
     * Adds two receive-only video transceivers, first for main then for sub, sharing one init
     * object. Nothing is added when the device's serial number lacks multi-track support or either
     * argument is null.
     */
    public void createStreamTrack(PeerConnection peerConnection, PeerConnectionFactory factory)
    {
        Logger.d(TAG, "createStreamTrack enter");
        if (!isMultiTrackCreated() || peerConnection == null || factory == null) {
            return;
        }
        RtpTransceiver.RtpTransceiverInit init = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
        mMainVideoTransceiver = peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init);
        mSubVideoTransceiver = peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init);
        Logger.d(TAG, "createStreamTrack done");
    }

    /**
     * Only the main-view recorder is returned; the sub-view recorder is reachable only through
     * stopRecord.
     */
    public MediaFileRecord getMediaFileRecorder()
    {
        return mMainRecorder;
    }

    /**
     * A null stream or a two-entry stream gives the combined state from getPlayStateInternal. A
     * one-entry stream gives that view's own state, falling back to the main state when the single
     * track name is not one of the two views. Any other size also yields the main state.
     */
    public int getPlayState(A4xCommonEntity.MediaStreamParam stream)
    {
        int playState = mMainPlayState;
        if (stream == null) {
            return getPlayStateInternal();
        } else if (stream.streams.size() == 1) {
            A4xCommonEntity.MediaStreamParam.StreamTrack streamTrack = stream.streams.get(0);
            if (streamTrack.track.equals("mainView")) {
                playState = mMainPlayState;
            } else if (streamTrack.track.equals("subView")) {
                playState = mSubPlayState;
            }
        } else if (stream.streams.size() == 2) {
            playState = getPlayStateInternal();
        }
        Logger.d(TAG, "getPlayState done state:" + playState);
        return playState;
    }

    public A4xCommonEntity.MediaStreamParam getPlayStream()
    {
        Logger.d(TAG, "getPlayStream mainPlayState:" + mMainPlayState + ", subPlayState:" + mSubPlayState);
        if (!isMultiTrackCreated()) {
            return null;
        }
        return mStreamParam;
    }

    /**
     * Support is decided per serial number by the shared A4xMediaPlayerController, and is checked
     * again on each call rather than cached.
     */
    public boolean isMultiTrackCreated()
    {
        return A4xMediaPlayerController.instance().isSupportMultiTrack(mSerialNumber);
    }

    /**
     * Reports state 4 with the given error code for every view currently listed in mStreamParam,
     * each through its own listener notification.
     */
    public void playFailed(int errCode)
    {
        if (mStreamParam.getTrack("mainView") != null) {
            updatePlayState(mStreamParam.getTrack("mainView").stream,
                    mStreamParam.getTrack("mainView").track,
                    4,  errCode);
        }
        if (mStreamParam.getTrack("subView") != null) {
            updatePlayState(mStreamParam.getTrack("subView").stream,
                    mStreamParam.getTrack("subView").track,
                    4,  errCode);
        }
    }

    /**
     * Marks the listed track as playing (state 2), which is the state startRecord requires; tracks
     * not in mStreamParam are ignored.
     */
    public void playSuccess(String streamId, String trackId)
    {
        if (mStreamParam != null && streamId != null && trackId != null) {
            if (mStreamParam.getTrack(trackId) != null) {
                updatePlayState(mStreamParam.getTrack(trackId).stream, mStreamParam.getTrack(trackId).track,
                        2, 0);
            }
        }
    }

    public void refreshRender()
    {
        Logger.d(TAG, "refreshRender enter");
        if (!isMultiTrackCreated()) {
            Logger.w(TAG, "refreshRender isMultiTrackCreated() is false");
            return;
        }
        addRenderInternal();
    }

    /**
     * Releases both renders and drops every track, transceiver, stream list and listener so the
     * object returns to its constructed state. Recorders and the serial numbers are kept.
     */
    public void release()
    {
        Logger.d(TAG, "release enter");
        if (mMainRender != null && mMainRender.get() != null) {
            mMainRender.get().release();
            mMainRender = null;
        }
        if (mSubRender != null && mSubRender.get() != null) {
            mSubRender.get().release();
            mSubRender = null;
        }
        mMainPlayState = 0;
        mSubPlayState = 0;
        mAudioRecvTransceiver = null;
        mMainVideoTransceiver = null;
        mSubVideoTransceiver = null;

        mMainVideoTrack = null;
        mSubVideoTrack = null;
        mStreamParam = null;
        mPlayStateListener.clear();
    }

    /**
     * Null arguments are ignored and an IllegalStateException from the track is logged, so callers
     * can detach without checking whether the sink was attached.
     */
    public void removeVideoSink(VideoTrack videoTrack, VideoSink videoSink)
    {
        if (videoTrack == null || videoSink == null) {
            return;
        }
        try {
            videoTrack.removeSink(videoSink);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.e(TAG, "removeVideoSink failed, e:" + e);
        }
    }

    /**
     * Returns 0 when a frame listener was registered on the view's render at full scale (1.0f),
     * and -1 when the callback is null, the view name is unknown or the render is gone. The result
     * arrives later via onSuccess with code 0 and the bitmap.
     */
    public int screenshot(A4xCommonEntity.ScreenSpotCallBack complete, String stream, String trackId)
    {
        int code = -1;
        if (complete == null) {
            return code;
        }
        WeakReference<A4xSurfaceRender> weakRef = null;
        if (trackId.equals("mainView")) {
            weakRef = mMainRender;
        } else if (trackId.equals("subView")) {
            weakRef = mSubRender;
        }
        if (weakRef != null && weakRef.get() != null) {
            Logger.d(TAG, "screenshot track:" + trackId);
            // A separate final copy lets the anonymous listener and its cleanup thread reach the
            // render.
            final WeakReference<A4xSurfaceRender> weakRender = weakRef;
            weakRef.get().addFrameListener(new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    complete.onSuccess(0, bitmap);
                    final EglRenderer.FrameListener self = this;
                    // the listener is removed off the render thread
                    new Thread() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "removeFrameListener");
                            if (weakRender != null && weakRender.get() != null) {
                                weakRender.get().removeFrameListener(self);
                            }
                        }
                    }.start();
                }
            }, 1.0f);
            return 0;
        }
        return code;
    }

    public void setLiveSN(String sn)
    {
        if (sn != null) {
            mLiveSN = sn;
        }
    }

    /**
     * Merges the given tracks into the kept list rather than replacing it, so repeated calls add
     * up. A null argument still ensures an empty list exists.
     */
    public void setStreamParam(A4xCommonEntity.MediaStreamParam stream)
    {
        Logger.d(TAG, "setStreamParam toString:" + (stream != null ? stream.toString() : "null"));
        if (mStreamParam == null) {
            mStreamParam = new A4xCommonEntity.MediaStreamParam();
        }
        if (stream != null) {
            for (A4xCommonEntity.MediaStreamParam.StreamTrack streamTrack : stream.streams) {
                mStreamParam.addTrack(streamTrack);
            }
        }
    }

    /**
     * Tracks for "Stream-2" are ignored. For other streams the first track becomes main and the
     * second becomes sub; later tracks are skipped. Each kept track is enabled before the attach
     * pass runs.
     */
    public void setVideoTrack(String streamId, List<VideoTrack> tracks)
    {
        Logger.d(TAG, "setVideoTrack streamId:" + streamId + ", tracks.size:" + tracks.size() + ", sn:" + mSerialNumber);
        if (streamId.equals("Stream-2")) {
            return;
        }
        for (int i = 0; i < tracks.size(); i++) {
            Logger.d(TAG, "setVideoTrack trackId: " + tracks.get(i).id());
            if (i == 0) {
                mMainVideoTrack = tracks.get(i);
                mMainVideoTrack.setEnabled(true);
            } else if (i == 1) {
                mSubVideoTrack = tracks.get(i);
                mSubVideoTrack.setEnabled(true);
            }
        }
        addRenderInternal();
    }

    /**
     * The view names are folded into a bit mask starting at 1: main adds 2 and sub adds 4, so main
     * alone gives 3, sub alone gives 5 and both give 7. A mask of 1 means no known view was asked
     * for, and 1 is returned with no state change.
     */
    public int start(A4xCommonEntity.MediaStreamParam stream)
    {
        Logger.d(TAG, "start enter mMainPlayState:" + mMainPlayState + ", mSubPlayState:" + mSubPlayState);
        int code = 1;

        if (stream == null) {
            return code;
        }
        int res = 1;
        for (A4xCommonEntity.MediaStreamParam.StreamTrack streamTrack : stream.streams) {
            if ("mainView".equals(streamTrack.track)) {
                res |= 2;
            } else if ("subView".equals(streamTrack.track)) {
                res |= 4;
            }
        }
        if (res == 1) {
            return code;
        }
        // 1 when neither track is in state 1 or 2, otherwise 0
        boolean noneActive =
                mMainPlayState != 1 && mMainPlayState != 2 &&
                        mSubPlayState != 1 && mSubPlayState != 2;
        code = noneActive ? 1 : 0;
        switch (res)
        {
            case 3:
                // start main
                Logger.d(TAG, "start mainView mMainPlayState:" + mMainPlayState);
                updatePlayState(stream.getTrack("mainView").stream,
                        stream.getTrack("mainView").track,
                        1, 0);
                break;
            case 5:
                // start sub
                Logger.d(TAG, "start subView mSubPlayState:" + mSubPlayState);
                updatePlayState(stream.getTrack("subView").stream,
                        stream.getTrack("subView").track,
                        1, 0);
                break;
            case 7:
                // start all
                Logger.d(TAG, "start mainView and subView");
                updatePlayState(stream.getTrack("mainView").stream,
                                stream.getTrack("mainView").track,
                                1, 0);
                updatePlayState(stream.getTrack("subView").stream,
                                stream.getTrack("subView").track,
                                1, 0);
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Records only a view whose track exists and whose state is 2. The matching recorder is
     * created on first use and reused, and it is pointed weakly at the current track before each
     * start. Sound is passed through for main but always off for sub. The callback receives
     * onSuccess when the code is 0 and onError otherwise.
     */
    public int startRecord(String fileName, String streamId, String trackId, double seconds,
                            boolean sound, A4xCommonEntity.ILiveCallback callback)
    {
        Logger.d(TAG, "startRecord path:" + fileName + ", stream:" + streamId + ", track:" + trackId);
        int code = -1;
        if (fileName != null) {
            code = 0;
            if (trackId.equals("mainView")) {
                if (mMainVideoTrack == null || mMainPlayState != 2) {
                    code = -1;
                    Logger.e(TAG, "startRecord failed, is not live playing now");
                } else {
                    if (mMainRecorder == null) {
                        mMainRecorder = new MediaFileRecord();
                    }
                    WeakReference<VideoTrack> weakRef = new WeakReference<>(mMainVideoTrack);
                    mMainRecorder.mWeakVideoTrack = weakRef;
                    code = mMainRecorder.start(fileName, seconds, sound);
                }
            } else if (trackId.equals("subView")) {
                if (mSubVideoTrack == null || mSubPlayState != 2) {
                    code = -1;
                    Logger.e(TAG, "startRecord failed, is not live playing now");
                } else {
                    if (mSubRecorder == null) {
                        mSubRecorder = new MediaFileRecord();
                    }
                    WeakReference<VideoTrack> weakRef = new WeakReference<>(mSubVideoTrack);
                    mSubRecorder.mWeakVideoTrack = weakRef;
                    code = mSubRecorder.start(fileName, seconds, false);
                }
            }
        }
        if (callback != null) {
            if (code == 0) {
                callback.onSuccess(code, "");
            } else {
                callback.onError(code, "");
            }
        }
        return code;
    }

    /**
     * Uses the same 3/5/7 mask as start. For each stopped view it reports state 3, stops
     * rendering, disables first-frame events, detaches the sink, removes the view from
     * mStreamParam and drops the render. It returns 1 when nothing is left to play, or when no
     * stop was possible, and 0 while a view is still listed.
     */
    public int stop(A4xCommonEntity.MediaStreamParam stream)
    {
        if (stream == null || mStreamParam == null || !isMultiTrackCreated()) {
            return 1;
        }
        int res = 1;
        for (A4xCommonEntity.MediaStreamParam.StreamTrack streamTrack : stream.streams) {
            if ("mainView".equals(streamTrack.track)) {
                res |= 2;
            } else if ("subView".equals(streamTrack.track)) {
                res |= 4;
            }
        }
        if (res == 1) {
            return 1;
        }
        switch (res)
        {
            case 3:
                // stop main
                Logger.d(TAG, "stop mainView");
                updatePlayState(stream.getTrack("mainView").stream,
                        stream.getTrack("mainView").track,
                        3, 0);
                if (mMainVideoTrack != null && mMainRender != null && mMainRender.get() != null) {
                    mMainRender.get().stopRender();
                    mMainRender.get().enableFirstFrameRenderEvent(false);
                    removeVideoSink(mMainVideoTrack, mMainRender.get());
                }
                mStreamParam.removeTrack("mainView");
                mMainRender = null;
                break;
            case 5:
                // stop sub
                Logger.d(TAG, "stop subView");
                updatePlayState(stream.getTrack("subView").stream,
                        stream.getTrack("subView").track,
                        3, 0);
                if (mSubVideoTrack != null && mSubRender != null && mSubRender.get() != null) {
                    mSubRender.get().stopRender();
                    mSubRender.get().enableFirstFrameRenderEvent(false);
                    removeVideoSink(mSubVideoTrack, mSubRender.get());
                }
                mStreamParam.removeTrack("subView");
                mSubRender = null;
                break;
            case 7:
                // stop all
                Logger.d(TAG, "stop mainView and subView");
                updatePlayState(stream.getTrack("mainView").stream,
                        stream.getTrack("mainView").track,
                        3, 0);
                updatePlayState(stream.getTrack("subView").stream,
                        stream.getTrack("subView").track,
                        3, 0);
                // An empty trackId matches neither view, so this only tells listeners state 8
                // without changing either stored state.
                updatePlayState("", "", 8, 0);
                if (mMainVideoTrack != null && mMainRender != null && mMainRender.get() != null) {
                    mMainRender.get().stopRender();
                    mMainRender.get().enableFirstFrameRenderEvent(false);
                    removeVideoSink(mMainVideoTrack, mMainRender.get());
                }
                if (mSubVideoTrack != null && mSubRender != null && mSubRender.get() != null) {
                    mSubRender.get().stopRender();
                    mSubRender.get().enableFirstFrameRenderEvent(false);
                    removeVideoSink(mSubVideoTrack, mSubRender.get());
                }
                mStreamParam.removeTrack("mainView");
                mStreamParam.removeTrack("subView");
                mMainRender = null;
                mSubRender = null;
                break;
            default:
                break;
        }
        if (mStreamParam.streams.size() == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Sends onError with -1 only when neither recorder is recording. Otherwise it stops each
     * active recorder and sends one onSuccess per recorder with its saved file name.
     */
    public void stopRecord(A4xCommonEntity.ILiveCallback callback)
    {
        if (mMainRecorder == null || !mMainRecorder.mIsRecording) {
            if (mSubRecorder == null || !mSubRecorder.mIsRecording) {
                if (callback != null) {
                    callback.onError(-1, "");
                }
                return;
            }
        }
        if (mMainRecorder != null && mMainRecorder.mIsRecording) {
            mMainRecorder.stop();
            if (callback != null) {
                callback.onSuccess(0, mMainRecorder.mSaveFileName);
            }
        }
        if (mSubRecorder != null && mSubRecorder.mIsRecording) {
            mSubRecorder.stop();
            if (callback != null) {
                callback.onSuccess(0, mSubRecorder.mSaveFileName);
            }
        }
    }

    /**
     * An unknown trackId leaves both stored states unchanged but still notifies every live
     * listener. The numeric error code is turned into an error object through
     * ErrorMessage.getError.
     */
    public void updatePlayState(String streamId, String trackId, int state, int errorCode)
    {
        Logger.d(TAG, "updatePlayState stream:" + streamId + ", track:" + trackId + ", state:" + state + ", errCode:" + errorCode);
        if (trackId.equals("mainView")) {
            mMainPlayState = state;
        } else if (trackId.equals("subView")) {
            mSubPlayState = state;
        }

        for (WeakReference<IA4xOnPlayerStateListener> tmpRef : mPlayStateListener) {
            if (tmpRef != null && tmpRef.get() != null) {
                tmpRef.get().onState(mLiveSN, streamId, trackId, state, A4xCommonEntity.ErrorMessage.getError(errorCode));
            }
        }
    }
}
