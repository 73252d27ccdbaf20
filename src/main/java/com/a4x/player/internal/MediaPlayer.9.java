package com.a4x.player.internal;

import android.os.Handler;
import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xSurfaceRender;
import com.a4x.player.A4xVideoViewRender;
import com.a4x.player.IA4xMediaPlayer;
import com.a4x.player.IA4xOnPlayerStateListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import org.webrtc.RendererCommon;
import app.util.CommonUtils;

/**
 * Player for one device serial number. Live view and playback share the P2P connection, the state
 * fields and the listener list; multi-track live is handed on to the stream player.
 */
public class MediaPlayer implements IA4xMediaPlayer
{
    private WeakReference<A4xSurfaceRender> mSurfaceRender;
    private WeakReference<A4xVideoViewRender> mViewRender;
    /**
     * Cleared on every startLive and startPlayback before sendStartPlay runs.
     */
    boolean mHaveSendStartPlay;

    /**
     * Guards only the listener list. Listener callbacks in setPlayerStateListener run after the
     * lock is released.
     */
    private final Object  mPlayerStateLock;
    private long          mRecordStartTime;
    private boolean       mManualPlayClose;
    private boolean       mManualRtcClose;
    private boolean       mSpeakEnable;
    private boolean       mAudioEnable;
    private int           mPlayState;
    private double        mVolume;
    private String        mP2pProtocol;
    private String        mSenderClientId;
    private String        mClickId;
    private Boolean       mIsClicked;
    private Boolean       mLiveInterrupt;
    private Boolean       mRenderFrameSuccess;
    private A4xCommonEntity.NetworkMode      mNetworkMode;
    private A4xSignal.SignalConnState        mSignalState;
    private List<IA4xOnPlayerStateListener>  mOnPlayerStateListener;
    private A4xCommonEntity.CustomParam      mCustomParam;
    private MultiStreamPlayer  mStreamPlayer;
    private RendererCommon.RendererEvents mFirstFrameRenderObserver;

    private final Handler mAudioRouteHandler;
    String        mSerialNumber;
    String        mVideoResolution;
    P2PConnection mP2pConnection;
    CommonEntry.PlayerType mPlayerType;

    @Override
    public void setPlayerStateListener(IA4xOnPlayerStateListener listener)
    {
        Logger.d("MediaPlayer", "=====setPlayerStateListener, listener="+listener);

        synchronized (mPlayerStateLock)
        {
            // A listener already registered returns here, so it does not get the session id and
            // state callbacks again.
            if (mOnPlayerStateListener.contains(listener))
            {
                return;
            }

            mOnPlayerStateListener.add(listener);
            // The stream player gets the listener only if its tracks already exist. Otherwise it
            // is only kept in this list.
            if (mStreamPlayer.isMultiTrackCreated())
            {
                mStreamPlayer.addPlayStateListener(listener);
            }
        }

        // Only the protocol string "relay" reports 1; any other value reports 0.
        boolean isRelay = mP2pProtocol.equals("relay") ? true:false;
        listener.onRtcSessionIdChange(mSerialNumber, mP2pConnection.getSessionId(), isRelay ? 1:0);
        listener.onRtcSessionStateChange(mSerialNumber, mP2pConnection.getState().ordinal());
    }

    @Override
    public void speakEnable(boolean enable)
    {
        Logger.d("MediaPlayer", "speakEnable, enable:"+enable);

        // With no connection, nothing is changed: not the speak flag, the event or the audio
        // route.
        if(mP2pConnection == null)
        {
            return;
        }

        mSpeakEnable = enable;

        HashMap<String, Object> values = new HashMap<>();
        values.put("click_id", mClickId);

        A4xEventTracker.nativeTrackEvent(mSerialNumber, enable ? "open_speech":"close_speech", values);

        // The coordinator is updated right away, before the connection call that is queued on the
        // handler.
        AudioRouteCoordinator.instance().setPlayerDesired(mSerialNumber, mAudioEnable, mSpeakEnable);
        mAudioRouteHandler.post(new Runnable()
        {
            @Override
            public void run() {
                try {
                    // This is checked again because the runnable runs later, on the handler's
                    // thread.
                    if (mP2pConnection != null)
                        mP2pConnection.enableLocalSpeech(enable);
                } catch (Throwable e) {
                    CommonUtils.logThrowable("enableLocalSpeech failed e=", "MediaPlayer", e);
                }
            }
        });
    }

    @Override
    public void setRender(String stream, String track, A4xSurfaceRender render)
    {
        Logger.d("MediaPlayer", "setRender, stream:"+stream+", track:"+track+", render:"+render);

        if (render == null)
        {
            return;
        }

        // The per-track path needs both ids and tracks already created. Anything else falls back
        // to the single render.
        if (stream != null && track != null &&
            mStreamPlayer.isMultiTrackCreated())
        {

            Logger.w("MediaPlayer", "setRender multiple stream play");
            WeakReference<A4xSurfaceRender> renderRef = new WeakReference<A4xSurfaceRender>(render);
            A4xSurfaceRender targetRender = renderRef.get();
            if (targetRender == null)
            {
                Logger.w("MediaPlayer", "setRender multiple stream play target render null");
                return;
            }

            targetRender.setStreamTrackId(stream, track);
            
            // First-frame events carry this stream and track. Resolution changes go to the shared
            // observer.
            targetRender.setA4xRenderEventObserver(new RendererCommon.RendererEvents()
            {
                @Override
                public void onFirstFrameRendered()
                {
                    onMultiTrackFirstFrameRendered(stream, track);
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation)
                {
                    mFirstFrameRenderObserver.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
                }
            });

            mStreamPlayer.addRender(renderRef, stream, track);
        }
        else
        {
            Logger.w("MediaPlayer", "setRender single stream play");
            A4xSurfaceRender curRender = null;
            if (mSurfaceRender != null)
            {
                curRender = mSurfaceRender.get();
            }

            // A same render is not replaced, but the observer and the sink below are still applied
            // on every call.
            if (curRender == render)
            {
                Logger.d("MediaPlayer", "setRender, same render");
            }
            else
            {
                // The old render is removed from the connection before the reference is swapped,
                // so it stops getting frames.
                if (mP2pConnection != null && curRender != null)
                {
                    Logger.d("MediaPlayer", "setRender removeVideoSink");
                    mP2pConnection.removeVideoSink(curRender);
                }

                mSurfaceRender = new WeakReference<>(render);
            }

            A4xSurfaceRender targetRender = null;
            if (mSurfaceRender != null)
            {
                targetRender = mSurfaceRender.get();
            }

            if (targetRender != null)
            {
                targetRender.setA4xRenderEventObserver(mFirstFrameRenderObserver);
            }

            if (mP2pConnection != null && targetRender != null)
            {
                Logger.d("MediaPlayer", "setRender, addVideoSink");
                mP2pConnection.addVideoSink(targetRender);
            }
        }
    }

    @Override
    public void setRenderView(A4xVideoViewRender render)
    {
        Logger.i("MediaPlayer", "setRenderView, view="+render);
        A4xVideoViewRender curRenderView = null;
        if(mViewRender != null)
        {
            curRenderView = mViewRender.get();
        }

        // Also true when both are null, or when the old view was collected and the argument is
        // null.
        if (curRenderView == render)
        {
            Logger.d("MediaPlayer", "setRenderView, same render view");
        }
        else
        {
            if(mP2pConnection != null && curRenderView != null)
            {
                Logger.d("MediaPlayer", "setRenderView removeVideoSink");
                mP2pConnection.removeVideoSink(curRenderView);
            }

            // A null argument is stored here, so passing null only detaches the current view.
            mViewRender = new WeakReference<>(render);
        }

        A4xVideoViewRender targetRender = null;
        if(mViewRender != null)
        {
            targetRender = mViewRender.get();
        }

        if(targetRender != null)
        {
            targetRender.setRenderEventObserver(mFirstFrameRenderObserver);
        }

        if(mP2pConnection != null && targetRender != null)
        {
            Logger.d("MediaPlayer", "setRenderView, addVideoSink");
            mP2pConnection.addVideoSink(targetRender);
        }
    }

    @Override
    public void setVolume(double v)
    {
        Logger.d("MediaPlayer", "setVolume, volume="+v);
        // The last value is kept in the field as well as sent to the connection.
        mVolume = v;
        mP2pConnection.setRemoteVolume(v);
    }

    @Override
    public void setWhiteLight(Boolean flag, A4xCommonEntity.ILiveCallback callback)
    {
        PlayControl.getPlayControl(mSerialNumber).SetWhiteLight(mCustomParam.targetId, flag, callback);
    }

    @Override
    public void setPreset(String preset, A4xCommonEntity.ILiveCallback callback)
    {
        PlayControl.getPlayControl(mSerialNumber).movePreSetCoordinate(preset, callback);
    }

    @Override
    public void setResolution(String cameraSNID, String resolution, A4xCommonEntity.MediaStreamParam option, A4xCommonEntity.ILiveCallback callback)
    {
        CommonUtils.logDebugConcat("=====setResolution, resolution=", resolution, "MediaPlayer");
        // Stored before the request, whatever the callback later reports.
        mVideoResolution = resolution;
        PlayControl.getPlayControl(mSerialNumber).setLiveResolution(cameraSNID, resolution, option, callback);
    }

    @Override
    public int startLive(String resolution, A4xCommonEntity.CustomParam cusParam, A4xCommonEntity.MediaStreamParam option)
    {
        Logger.i("MediaPlayer","startLive enter---webrtc,signal state="+mSignalState+", player state="+mPlayState+
               ", resolution="+resolution+" "+cusParam.toString()+", this:"+this +
               ", isMultiTrackCreated:"+ mStreamPlayer.isMultiTrackCreated() +
               ", options:" + (option != null ? option.toString():"null"));

        // Multi-track playing needs stream options. Without any, they are built from the
        // resolution alone.
        if (option == null && mStreamPlayer.isMultiTrackCreated())
        {
            option = new A4xCommonEntity.MediaStreamParam(resolution);            
        }

        int State = checkState(option);
        // 1 and 2 mean the player is already opening or playing.
        if(State==2 || State==1)
        {
            Logger.w("MediaPlayer", "startLive, player have open or playing");

            // A different target device closes the current session and starts anew
            if(cusParam.targetId != null && cusParam.targetId.length() > 0
                    && !cusParam.targetId.equals(mCustomParam.targetId))
            {
                // The old session is stopped, and the method goes on to start the new target
                // below.
                stopLive(20, null);
            }
            else
            {
                String targetID = cusParam.targetId;
                // Only null falls back to the serial number. An empty id is reported as it stands.
                if(targetID == null)
                {
                    targetID = mSerialNumber;
                }

                if (option == null)
                {
                    onPlayState(targetID, null, null,
                                State, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
                }
                else
                {
                    // Only the first stream's track is reported as in progress.
                    A4xCommonEntity.MediaStreamParam.StreamTrack track = option.streams.get(0);
                    if (track != null)
                    {
                        onPlayState(targetID, track.stream, track.track,
                                        State, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
                    }
                }

                // A busy player returns its current state. A new start returns 0.
                return mPlayState;
            }
        }

        if(cusParam.isAPMode)
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_AP;
        else
            mNetworkMode = A4xCommonEntity.NetworkMode.NET_MODE_WIFI;

        checkVideoDecodeType();
        // The manual-close flags are cleared so the new session is not treated as closed by the
        // user.
        mManualPlayClose = false;
        mManualRtcClose = false;
        if(mP2pConnection != null)
        {
            mP2pConnection.mManualClose = false;
        }
        mHaveSendStartPlay = false;

        SignalConnection.getSignalConnection(mSerialNumber).mManualClose = false;

        mPlayerType = CommonEntry.PlayerType.PLAYER_LIVE;

        mVideoResolution = resolution;

        mCustomParam.reset(cusParam);
        //update ticket
        WebRTCTicketInfo.getTicket(mSerialNumber).mCustomParam = mCustomParam;

        // A new click id per start. It ties together the tracking events below.
        mClickId = "click-"+System.currentTimeMillis();
        mIsClicked = true;
        mRenderFrameSuccess = false;
        mLiveInterrupt = false;
        mP2pConnection.updateSessionId(mSenderClientId);

        // needCheck4GVIPMode reports "live"; otherwise "bind".
        String playType = mCustomParam.needCheck4GVIPMode ? "live" : "bind";

        A4xCommonEntity.DeviceSupport support = A4xMediaPlayerController.instance().getDeviceSupport(mSerialNumber);
        A4xCommonEntity.A4xDevPlayerType deviceType = A4xCommonEntity.A4xDevPlayerType.fromInt(support.deviceType);
        // Station devices report "hub"; every other type reports "camera".
        String devType = deviceType == A4xCommonEntity.A4xDevPlayerType.DEV_PLAYER_TYPE_STATION ? "hub" : "camera";

        final A4xCommonEntity.DeviceSupport cameraSupport = A4xMediaPlayerController.instance().getDeviceSupport(mCustomParam.targetId);
        A4xCommonEntity.A4xDevPlayerType.fromInt(cameraSupport.deviceType);

        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, new A4xEventTracker.TrackPointCommonParam.Builder()
                .rtcSessionId(mP2pConnection.getSessionId())
                .playType(playType)
                .multiTrack(mStreamPlayer.isMultiTrackCreated() ? 1 : 0)
                .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))
                .bluetoothEarphones(A4xAudioSet.mBluetoothEarphones)
                .devModel(support.originalModel)
                .devFirmwareVersion(support.firmwareVersion)
                .devType(devType)
                .rtcUseCase(A4xCommonEntity.A4xRtcUseCase.RTC_USE_CASE_LIVE.ordinal())
                .build());

        int[] resolutionInfo = Utility.getSupportMaxWidthHeightCodec();
        // Width x height, e.g. {1920, 1080} gives "1920x1080".
        String supportSizeRange = String.valueOf(resolutionInfo[0]) + "x" + String.valueOf(resolutionInfo[1]);
        // An empty string, not null, when no options were given.
        String streamParam = option != null ? option.toString() : "";

        A4xEventTracker.nativeUpdateLiveStreamParam(mSerialNumber, new A4xEventTracker.TrackLiveStreamParam.Builder()
                .cameraModel(cameraSupport.originalModel)
                .cameraDeriveModel(cameraSupport.deriveModel)
                .cameraFirmwareVersion(cameraSupport.firmwareVersion)
                .resolution(resolution)
                .liveSN(mCustomParam.targetId)
                .supportSizeRange(supportSizeRange)
                .clickId(mClickId)
                .mediaParam(streamParam)
                .build());

        EventTrackProxy.nativeTrackLiveStream(mSerialNumber, "live_start", 0, null);

        // The connection is pointed at the stream player before the stream player starts.
        mP2pConnection.mStreamRender = new WeakReference<>(mStreamPlayer);
        mStreamPlayer.setStreamParam(option);
        if(mStreamPlayer.isMultiTrackCreated())
        {
            mStreamPlayer.setLiveSN(cusParam.targetId);
            // A result of 0 only logs that a view is already playing; the start still goes on.
            if (mStreamPlayer.start(option) == 0)
            {
                Logger.w("MediaPlayer", "startLive there exist view playing");
            }
        }

        // A pending delayed P2P close is cancelled so it cannot tear down this new session.
        TimerManager.instance().cancel(getDelayCloseP2pName());
        // The state moves to 1 before the timeout is armed. The old timeout is ended first so only
        // one runs.
        updateState(1, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
        endPlayTimeout();
        beginPlayTimeout();
        startP2pConnect();
        EventTrackProxy.nativeTrackSafeRtcConnectProcess(mSerialNumber, "start_safertc_success", 0);
        // This runs after the connect starts, and after mHaveSendStartPlay was cleared above.
        sendStartPlay();
        Logger.i("MediaPlayer", "startLive done");
        return 0;
    }

    @Override
    public void startPlayback(long startTime)
    {
        Logger.i("MediaPlayer","startPlayback enter,signal state="+mSignalState+", player state="+mPlayState+
                ", starttm="+startTime);

        // Playback never switches the target: a busy player must be stopped first.
        if(checkState(null)==2 || checkState(null)==1)
        {
            Logger.w("MediaPlayer", "startPlayback, player is playing this moment, must stop first");
            onPlayState(mSerialNumber, null, null, mPlayState, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
            return;
        }

        checkVideoDecodeType();
        mManualPlayClose = false;
        mManualRtcClose = false;
        mP2pConnection.mManualClose = false;
        SignalConnection.getSignalConnection(mSerialNumber).mManualClose = false;
        // The start time is kept in the field and also sent to tracking.
        mRecordStartTime = startTime;
        mPlayerType = CommonEntry.PlayerType.PLAYER_PLAYBACK;

        mClickId = "click-"+System.currentTimeMillis();
        mIsClicked = true;
        mRenderFrameSuccess = false;
        mLiveInterrupt = false;
        mHaveSendStartPlay = false;

        A4xEventTracker.nativeUpdateSdPlayParam(mSerialNumber, new A4xEventTracker.TrackSdPlayParam.Builder()
                .clickId(mClickId)
                .playTime(String.valueOf(startTime))
                .build());

        A4xEventTracker.nativeUpdateCommonParam(mSerialNumber, new A4xEventTracker.TrackPointCommonParam.Builder()
                .rtcSessionId(mP2pConnection.getSessionId())
                .playType("sdplay")
                .connectionId(EventTrackProxy.instance().getConnectionId(mSerialNumber))
                .build());

        A4xEventTracker.nativeTrackSdPlay(mSerialNumber, "sdcard_play_start");

        TimerManager.instance().cancel(getDelayCloseP2pName());
        updateState(1, A4xCommonEntity.ErrorMessage.ERR_IN_PROGRESS);
        endPlayTimeout();
        beginPlayTimeout();
        startP2pConnect();
        sendStartPlay();
        Logger.i("MediaPlayer", "startPlayback leave");
    }
}
