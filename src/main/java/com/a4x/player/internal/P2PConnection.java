/*
 * Runs one WebRTC peer connection for the viewer side of a P2P session and builds the signalling
 * JSON for it. createPeerConnection sets up the decoder factory, the audio device module, the
 * connection and a muted local speech track. createOffer hands filtered offer SDP to a callback,
 * and makeSendSdpOffer and createIceCandidate wrap offers and candidates for sending.
 * setRemoteDescription applies the answer and then drains the candidates that addIceCandidate
 * queued before it. mCreateLock, mIceCandidateLock, mVoiceChangeLock, mAudioLock and the instance
 * monitor guard the shared state; stop clears everything under mCreateLock and disposes the
 * connection and factory after releasing it.
 */
package com.a4x.player.internal;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Base64;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xDataChannel;
import com.a4x.player.A4xMediaPlayerController;
import com.a4x.player.A4xRtcConnection;
import com.a4x.player.A4xServiceContext;
import com.belvovia.common.utils.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.WebRtcAudioTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * P2P连接类
 */

public class P2PConnection implements A4xRtcConnection {
    private final String TAG = "P2PConnection";
    private static final String AUDIO_TRACK_ID = "AudioTrack-1";
    private static final String VIDEO_TRACK_ID = "VideoTrack-1";
    /**
     * Assigned by createPeerConnection and nulled by stop and release; worker threads read it
     * without a lock.
     */
    PeerConnection mPeerConnection = null;
    private AudioTrack mRemoteAudioTrack = null;
    private VideoTrack mRemoteVideoTrack = null;
    private AudioTrack mLocalAudioTrack = null;

    /**
     * Last remote-audio state requested through enableRemoteAudio; it starts false, so a first
     * call with false returns without touching the track.
     */
    private boolean mRemoteAudioEnable;
    /**
     * Gates the capture callbacks: while false, samples are not forwarded to the local listener
     * and the process callback returns 0. stop resets it.
     */
    private boolean mLocalAudioEnable;

    private PeerConnectionFactory mPeerConnectionFactory = null;
    private RtpTransceiver mAudioRecvTransceiver = null;
    private RtpTransceiver mTransceiver = null;
    private DefaultVideoDecoderFactory mVideoDecoderFactory = null;
    /**
     * Copy of the ICE server list from the last createPeerConnection call; release sets it to null
     * until the next create.
     */
    private List<CommonEntry.IceServerEntity> mIceServerInfo = new ArrayList<>();
    /**
     * Volume applied to the local audio track each time local speech is switched on.
     */
    private double mLocalAudioVolume = 5;
    /**
     * Starts NEW, is set to CONNECTING by createPeerConnection, then follows connection callbacks
     * through updateState; stop and a manual close that reaches CLOSED return it to NEW.
     */
    private PeerConnection.PeerConnectionState mConnState = PeerConnection.PeerConnectionState.NEW;
    private A4xSoundTouch mAudioEffect = null;
    /**
     * Pitch in semitones and tempo factor chosen by setVoiceEffect; they are pushed into the sound
     * effect processor when it exists and again when local speech is enabled.
     */
    private float mPitchSemitone = 1.0f;
    private float mTempo = 1.0f;
    /**
     * Size in bytes of the direct buffer for processed audio, and the cap on how many bytes are
     * read back per capture callback.
     */
    private final int max_effect_size = 16384;
    /**
     * With NO_CHANGE_VOICE, the process callback returns the input length and leaves the captured
     * bytes as they are.
     */
    private A4xCommonEntity.VoiceEffects mVoiceEffectModel = A4xCommonEntity.VoiceEffects.NO_CHANGE_VOICE;
    private final Object mVoiceChangeLock = new Object();
    /**
     * Hardware-decode preference, copied into the decoder factory on every createPeerConnection.
     */
    private Boolean mEnableHardwareDecode = true;
    private final Object mAudioLock = new Object();

    /**
     * Candidates that arrived before the answer was applied, kept in arrival order and drained by
     * setRemoteDescription; guarded by mIceCandidateLock.
     */
    private List<String> mIceCandidateList = new LinkedList<>();
    private final Object mIceCandidateLock = new Object();

    /**
     * True once the answer has been handed to the connection; dealIceCandidate uses it to choose
     * between queuing a candidate and applying it.
     */
    private boolean mRecvSdpAnswer;
    /**
     * Set by createOffer and cleared on FAILED, DISCONNECTED, CLOSED, stop and each new
     * createPeerConnection.
     */
    boolean mHaveLocalDescription = false;
    /**
     * Filled once by updateSessionId; stop sets it to "" so the next updateSessionId builds a new
     * id, and release sets it to null.
     */
    public String mSessionId; //连接的会话id
    public WeakReference<MultiStreamPlayer> mStreamRender; //多流渲染器
    private WeakReference<PeerConnectionObserver> mObserver;
    private JavaAudioDeviceModule mAudioDeviceModule;

    /**
     * Closed when the connection reports FAILED and dropped by stop; createDataChannel does not
     * store its result here.
     */
    public A4xDataChannel mDataChannelConnection;
    private List<A4xRtcConnection.RtcConnectionStateObserver> mStateObserverList = new LinkedList<>();
    private final Object mStateObserverLock = new Object();
    private String mSerialNumber;
    public String mVersion = "0.0.2";
    /**
     * Raised by stop and cleared by createPeerConnection; the offer and answer worker threads
     * check it so they do not touch a connection that stop has taken away.
     */
    private boolean mHaveStopped = false;
    private final Object mCreateLock = new Object();
    /**
     * Cleared by createPeerConnection; when it is true and the connection reports CLOSED,
     * mConnState goes back to NEW so a later create is not refused.
     */
    public boolean mManualClose = false;

    public P2PConnection(){
        mSerialNumber = "";
    }

    public P2PConnection(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    /**
     * Builds "Android-<userId>-<current millis>" only when no id exists, so repeated calls keep
     * the first id; for userId "u1" the result is "Android-u1-" followed by the clock value.
     */
    public void updateSessionId(String userId){
        synchronized (mCreateLock) {
            if (mSessionId == null || mSessionId.isEmpty()) {
                mSessionId = "Android" + "-" + userId + "-" + System.currentTimeMillis();
            }
        }
    }

    /**
     * Stores the new state, then notifies the weakly held observer, then each registered state
     * observer under mStateObserverLock, skipping null entries; observers run on whichever thread
     * delivers the connection callback.
     */
    private void updateState(PeerConnection.PeerConnectionState state) {
        Logger.d(TAG, "updateState PeerConnectionState:" + state);
        mConnState = state;
        if (mObserver != null && mObserver.get() != null) {
            mObserver.get().onConnectionChange(state);
        }

        synchronized (mStateObserverLock) {
            for (A4xRtcConnection.RtcConnectionStateObserver observer : mStateObserverList) {
                if (observer != null) {
                    observer.onState(state);
                }
            }
        }
    }

    public void setObserver(PeerConnectionObserver observer) {
        mObserver = new WeakReference<>(observer);
    }

    /**
     * 创建PeerConnection
     *
     * @param iceServer ice列表
     * @return PeerConnection
     */
    public PeerConnection createPeerConnection(String uuid, List<CommonEntry.IceServerEntity> iceServer) {
        // Returns null and changes nothing while a previous creation is still CONNECTING.
        // Otherwise it resets the offer and answer flags, builds the ICE server list and
        // configuration, creates the factory and the connection, attaches the local speech track
        // and returns the new connection.
        StringBuilder tmp = new StringBuilder("createPeerConnection, iceserver.size=");
        int count = iceServer != null ? iceServer.size() : 0;
        tmp.append(count);
        Logger.d(TAG, tmp.toString());
        if (iceServer == null) {
            Logger.i(TAG, "createPeerConnection iceServer is null");
        }

        synchronized (mCreateLock) {
            // CONNECTING is set here rather than by a callback, so a second call made before the
            // first connection leaves that state is refused.
            if (mConnState == PeerConnection.PeerConnectionState.CONNECTING) {
                return null;
            }
            mManualClose = false;
            mConnState = PeerConnection.PeerConnectionState.CONNECTING;
            // Only the list is copied; the entries are shared with the caller, so the URL rewrite
            // below also changes the caller's entity objects.
            if (iceServer != null) {
                mIceServerInfo = new ArrayList<>(iceServer);
            } else {
                mIceServerInfo = new ArrayList<>();
            }

            mHaveLocalDescription = false;
            mRecvSdpAnswer = false;
            mHaveStopped = false;
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            for (int i = 0; i < mIceServerInfo.size(); i++) {
                // Entries without a URL are skipped, so an empty or all-invalid list yields a
                // configuration with no ICE servers.
                if (mIceServerInfo.get(i) == null || mIceServerInfo.get(i).url == null) {
                    Logger.e(TAG, "createPeerConnection, iceServerInfo.url=null");
                    continue;
                }
                CommonEntry.IceServerEntity tempIceServer = mIceServerInfo.get(i);
                // Replaces the host and keeps everything after the second colon, and always writes
                // the scheme as "turn". For example, "turn:H:3478?transport=udp" with ipAddress
                // "A" becomes "turn:A:3478?transport=udp". The rewrite assumes a scheme:host:port
                // form.
                if (tempIceServer.ipAddress != null && !tempIceServer.ipAddress.isEmpty()) {//用ipAddress替换url中的主机
                    int firstColon = tempIceServer.url.indexOf(":", 0);
                    int secondColon = tempIceServer.url.indexOf(":", firstColon + 1);
                    String remaining = tempIceServer.url.substring(secondColon + 1, tempIceServer.url.length());
                    tempIceServer.url = "turn:" + tempIceServer.ipAddress + ":" + remaining;
                }

                PeerConnection.IceServer info = PeerConnection.IceServer.builder(tempIceServer.url)
                        .setUsername((tempIceServer.username))
                        .setPassword(tempIceServer.credential)
                        .createIceServer();
                iceServers.add(info);

                Logger.i(TAG, "createPeerConnection, url=" + tempIceServer.url + ", username=" + tempIceServer.username);
            }

            // Bundles all media on one transport, uses unified-plan SDP, gathers candidates once,
            // requires RTCP mux, uses ECDSA certificates and leaves out TCP candidates.
            PeerConnection.RTCConfiguration conf = new PeerConnection.RTCConfiguration(iceServers);
            conf.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            conf.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            conf.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
            conf.keyType = PeerConnection.KeyType.ECDSA;
            conf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
            conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            // A simple network type of 2 limits gathering to non-host candidates. Any failure,
            // including a missing context, falls back to gathering all candidate types.
            try {
                Context ctx = A4xServiceContext.instance().getContext();
                if (ctx == null) {
                    throw new IllegalStateException("context is null");
                }
                int networkType = NetworkUtils.getSimpleNetworkType(ctx);
                if (networkType == 2) {
                    // 网络类型为2时不使用host候选
                    conf.iceTransportsType = PeerConnection.IceTransportsType.NOHOST;
                } else {
                    conf.iceTransportsType = PeerConnection.IceTransportsType.ALL;
                }
            } catch (Exception e) {
                Logger.w(TAG, "determine network type failed, fallback iceTransportsType=ALL, err=" + e);
                conf.iceTransportsType = PeerConnection.IceTransportsType.ALL;
            }

            // The decoder factory is built once per instance and reused on reconnects; only its
            // hardware-decode flag is refreshed on each call.
            if (mVideoDecoderFactory == null) {
                mVideoDecoderFactory = new DefaultVideoDecoderFactory(PeerConnectionFactoryProxy.instance().getEglContext());
            }
            mVideoDecoderFactory.enableHardwareDecode = mEnableHardwareDecode;
            // Must run before createFactory, which takes the freshly built mAudioDeviceModule.
            createAudioModule();
            mPeerConnectionFactory = PeerConnectionFactoryProxy.instance().createFactory(mVideoDecoderFactory, mAudioDeviceModule);
            mPeerConnection = mPeerConnectionFactory.createPeerConnection(conf, new PeerConnectionObserver() {
                @Override
                public void onAddStream(MediaStream mediaStream) {
                    Logger.e(TAG, "createPeerConnection, onAddStream streamId:" + mediaStream.getId());
                    VideoTrack remoteVideoTrack = null;
                    AudioTrack remoteAudioTrack = null;

                    // Only the first video track and the first audio track of the stream are kept.
                    if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0) {
                        remoteVideoTrack = mediaStream.videoTracks.get(0);
                    }
                    if (mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
                        remoteAudioTrack = mediaStream.audioTracks.get(0);
                    }
                    // Written under the instance monitor, the same lock that addVideoSink,
                    // removeVideoSink and stop use to read or clear the tracks.
                    synchronized (P2PConnection.this) {
                        mRemoteVideoTrack = remoteVideoTrack;
                        mRemoteAudioTrack = remoteAudioTrack;
                    }

                    if (mObserver != null && mObserver.get() != null) {
                        mObserver.get().onAddStream(mediaStream);
                    }
                }

                @Override
                public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
                    // Reads only the first stream, and forwards its video tracks to the
                    // multi-stream renderer once that renderer has created its tracks.
                    Logger.e(TAG, "createPeerConnection, onAddTrack, streamId:" + mediaStreams[0].getId());
                    if (mStreamRender != null && mStreamRender.get() != null && mStreamRender.get().isMultiTrackCreated()) {
                        mStreamRender.get().setVideoTrack(mediaStreams[0].getId(), mediaStreams[0].videoTracks);
                    }
                    if (mObserver != null && mObserver.get() != null) {
                        mObserver.get().onAddTrack(rtpReceiver, mediaStreams);
                    }
                }

                @Override
                public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
                    Logger.d(TAG, "onConnectionChange, peerConnection.newState=" + newState.name());
                    switch (newState) {
                        case CONNECTED:
                            break;

                        // A failed connection drops both SDP flags and closes the data channel
                        // before observers are told.
                        case FAILED:
                            mHaveLocalDescription = false;
                            mRecvSdpAnswer = false;
                            if (mDataChannelConnection != null) {
                                mDataChannelConnection.close();
                            }
                            break;

                        case DISCONNECTED:
                            mHaveLocalDescription = false;
                            break;

                        case CLOSED:
                            mHaveLocalDescription = false;
                            mRecvSdpAnswer = false;
                            break;
                    }

                    // Observers are notified before the manual-close reset, so they see CLOSED
                    // while getState reports NEW afterwards.
                    updateState(newState);
                    if (mManualClose && newState == PeerConnection.PeerConnectionState.CLOSED) {
                        //手动关闭后，连接彻底关闭时重置为NEW状态
                        mConnState = PeerConnection.PeerConnectionState.NEW;
                    }
                    Logger.d(TAG, "onConnectionChange done");
                }

                @Override
                public void onDataChannel(DataChannel dataChannel) {
                    Logger.e(TAG, "createPeerConnection, onDataChannel");
                    super.onDataChannel(dataChannel);
                    if (mObserver != null && mObserver.get() != null) {
                        mObserver.get().onDataChannel(dataChannel);
                    }
                }

                @Override
                public void onIceCandidate(IceCandidate candidate) {
                    Logger.d(TAG, "onIceCandidate candidate:" + candidate.toString());
                    super.onIceCandidate(candidate);
                    // Each candidate is passed to the observer on a new thread, so signalling work
                    // does not run on the connection's callback thread.
                    new Thread() {
                        @Override
                        public void run() {
                            Logger.e(TAG, "PeerConnectionObserver, onIceCandidate, mSessionId=" + mSessionId);
                            if (mObserver != null && mObserver.get() != null) {
                                mObserver.get().onIceCandidate(candidate);
                            }
                        }
                    }.start();
                }

                @Override
                public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                    Logger.e(TAG, "PeerConnectionObserver, onIceConnectionChange:" + newState);
                    if (mObserver != null && mObserver.get() != null) {
                        mObserver.get().onIceConnectionChange(newState);
                    }
                }
            });

            // Must follow creation of the connection, because the speech track is added to
            // mPeerConnection.
            createSpeechTrack();
            // Lets the multi-stream renderer add its own tracks to the new connection when it has
            // already set them up.
            if (mStreamRender != null && mStreamRender.get() != null && mStreamRender.get().isMultiTrackCreated()) {
                mStreamRender.get().createStreamTrack(mPeerConnection, mPeerConnectionFactory);
            }
        }

        StringBuilder sb = new StringBuilder("===>TEST createPeerConnection done sessionId:");
        sb.append(mSessionId);
        Logger.e(TAG, sb.toString());
        return mPeerConnection;
    }
    /**
     * Takes a snapshot of the remote video track under the instance monitor and attaches the sink
     * outside it. A null sink or a missing track makes this a no-op, and an IllegalStateException
     * from the track is only logged.
     */
    public void addVideoSink(VideoSink sink) {
        if (sink == null) {
            return;
        }
        VideoTrack videoTrack;
        synchronized (this) {
            videoTrack = mRemoteVideoTrack;
        }
        if (videoTrack == null) {
            return;
        }

        try {
            Logger.d(TAG, "addVideoSink sink:" + sink);
            videoTrack.addSink(sink);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "addVideoSink failed,e:" + e);
        }
    }

    /**
     * Mirrors addVideoSink. It does nothing when no remote video track exists, and track errors
     * are printed instead of thrown.
     */
    public void removeVideoSink(VideoSink sink) {
        if (sink == null) {
            return;
        }
        VideoTrack videoTrack;
        synchronized (this) {
            videoTrack = mRemoteVideoTrack;
        }
        if (videoTrack == null) {
            return;
        }

        try {
            Logger.e(TAG, "removeVideoSink");
            videoTrack.removeSink(sink);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public PeerConnection getConnection() {
        return mPeerConnection;
    }

    /**
     * 设置本地音频是否启用
     *
     * @param enable 设置是否启用
     */
    public void enableLocalSpeech(Boolean enable) {
        // Disabling before any local track exists returns at once, and a request equal to the
        // current state does nothing. On enable, the flag is set before capture starts and is
        // rolled back if no local track exists.
        Logger.d(TAG, "P2PConnection, enableLocalSpeech, enable=" + enable);
        if (enable == false && mLocalAudioTrack == null)
            return;
        try {
            if (enable != mLocalAudioEnable) {
                mLocalAudioEnable = enable;
                if (enable) {
                    AudioTrack audioTrack = getLocalAudioTrack();
                    if (audioTrack == null) {
                        Logger.e(TAG, "getLocalAudioTrack fail");
                        mLocalAudioEnable = false;
                        return;
                    }
                    // The effect processor is created on first use, configured for 48 kHz, 16-bit
                    // mono with an output file in the app's private directory, and given the
                    // current pitch and tempo.
                    if (mAudioEffect == null)
                        mAudioEffect = new A4xSoundTouch();

                    String postPath = Utility.getAppPrivateDir() + File.separator + "after_process.pcm";
                    mAudioEffect.setAudioParam(48000, 16, 1, postPath);
                    mAudioEffect.setPitchSemiTones(mPitchSemitone);
                    mAudioEffect.setTempo(mTempo);
                    audioTrack.setVolume(mLocalAudioVolume);
                    audioTrack.setEnabled(true);
                    // Starts microphone capture through the device module; until this call the
                    // track stays silent even though it is enabled.
                    mAudioDeviceModule.getAudioInput().a4xStartRecording();
                    Logger.e(TAG, "enableLocalSpeech setEnabled true");
                } else {
                    // Capture stops first, then the track is disabled, and the processor is closed
                    // under mVoiceChangeLock so the process callback cannot use it once it is
                    // closed.
                    mAudioDeviceModule.getAudioInput().a4xStopRecording();
                    mLocalAudioTrack.setEnabled(false);
                    synchronized (mVoiceChangeLock) {
                        if (mAudioEffect != null) {
                            mAudioEffect.close();
                            mAudioEffect = null;
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "enableLocalSpeech fail,e=" + e);
        }
    }

    /**
     * 设置远端音频是否启用
     *
     * @param enable 设置是否启用
     */
    public void enableRemoteAudio(Boolean enable) {
        // Serialised by mAudioLock, and a request equal to the stored flag returns early. Without
        // a remote track only the flag changes; with one, the track is toggled and the same flag
        // is passed to WebRtcAudioTrack.pausePlayout.
        Logger.d(TAG, "enableRemoteAudio enter, enable:" + enable);
        try {
            synchronized (mAudioLock) {
                if (enable == mRemoteAudioEnable) {
                    return;
                }
                mRemoteAudioEnable = enable;
                if (mRemoteAudioTrack != null) {
                    if (mRemoteAudioTrack.enabled() != enable) {
                        mRemoteAudioTrack.setEnabled(enable);
                    }
                    WebRtcAudioTrack.pausePlayout(enable);
                }
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "enableRemoteAudio fail,e=" + e);
        }
    }

    /**
     * Stores the preference for the next createPeerConnection and applies it at once to the
     * current decoder factory, if one exists.
     */
    public void enableVideoHardwareDecode(Boolean enable) {
        mEnableHardwareDecode = enable;
        if (mVideoDecoderFactory != null) {
            mVideoDecoderFactory.enableHardwareDecode = enable;
        }
    }

    public void flushDecoder() {
        if (mVideoDecoderFactory != null) {
            mVideoDecoderFactory.flush();
        }
    }

    /**
     * 获取本地音频
     *
     * @return 返回本地音频
     */
    public AudioTrack getLocalAudioTrack() {
        Logger.d(TAG, "getLocalAudioTrack");
        return mLocalAudioTrack;
    }

    /**
     * 获取远端音频
     *
     * @return 返回远端音频
     */
    public AudioTrack getRemoteAudioTrack() {
        return mRemoteAudioTrack;
    }
    public VideoTrack getRemoteVideoTrack() {
        return mRemoteVideoTrack;
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public PeerConnection.PeerConnectionState getState() {
        return mConnState;
    }

    /**
     * 请求关键帧
     */
    public boolean requestKeyFrame() {
        // Works only with a live connection in CONNECTED. It asks each video receiver that has a
        // track for a key frame and returns true if at least one accepted.
        PeerConnection peerConnection = mPeerConnection;
        if (peerConnection == null) {
            return false;
        }
        if (mConnState != PeerConnection.PeerConnectionState.CONNECTED) {
            return false;
        }
        boolean requested = false;
        for (RtpReceiver receiver : peerConnection.getReceivers()) {
            MediaStreamTrack track = receiver.track();
            if (track == null) {
                continue;
            }
            String kind = track.kind();
            if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind) && receiver.requestKeyFrame()) {
                requested = true;
            }
        }
        if (requested) {
            Logger.d(TAG, "requestKeyFrame issued");
        } else {
            Logger.w(TAG, "requestKeyFrame failed, no video receiver");
        }
        return requested;
    }

    /**
     * Maps each effect to a pitch and tempo pair: MONSTROUS gives -8 semitones at 0.6 tempo, CUTE
     * gives +8, LOW_PITCHED gives -7, and NO_CHANGE and unknown values give 1.0 and 1.0. The
     * values are stored even while speech is off and are applied on the next enable.
     */
    public void setVoiceEffect(final A4xCommonEntity.VoiceEffects effect) {
        Logger.d(TAG, "setVoiceEffect, effect:" + effect);
        switch (effect) {
            case NO_CHANGE_VOICE:
                mPitchSemitone = 1.0f;
                mTempo = 1.0f;
                mVoiceEffectModel = A4xCommonEntity.VoiceEffects.NO_CHANGE_VOICE;
                break;
            case MONSTROUS_VOICE:
                mPitchSemitone = -8f;
                mTempo = 0.6f;
                mVoiceEffectModel = A4xCommonEntity.VoiceEffects.MONSTROUS_VOICE;
                break;
            case CUTE_VOICE:
                mPitchSemitone = 8f;
                mTempo = 1.0f;
                mVoiceEffectModel = A4xCommonEntity.VoiceEffects.CUTE_VOICE;
                break;
            case LOW_PITCHED_VOICE:
                mPitchSemitone = -7f;
                mTempo = 1.0f;
                mVoiceEffectModel = A4xCommonEntity.VoiceEffects.LOW_PITCHED_VOICE;
                break;
            default:
                mPitchSemitone = 1.0f;
                mTempo = 1.0f;
                mVoiceEffectModel = A4xCommonEntity.VoiceEffects.NO_CHANGE_VOICE;
                break;
        }

        // Updates the running processor under the same lock that the capture callback holds while
        // processing.
        synchronized (mVoiceChangeLock) {
            if (mAudioEffect != null) {
                mAudioEffect.setPitchSemiTones(mPitchSemitone);
                mAudioEffect.setTempo(mTempo);
            }
        }
        Logger.d(TAG, "setVoiceEffect, mPitchSemitone:" + mPitchSemitone + ", mTempo:" + mTempo);
    }

    /**
     * Ignored when no connection exists. The string is JSON with sdpMid, sdpMLineIndex and
     * candidate fields.
     */
    public void addIceCandidate(final String iceCandidate) {
        Logger.d(TAG, "===>TEST addIceCandidate, candidate=" + iceCandidate);
        if (mPeerConnection == null) {
            return;
        }
        dealIceCandidate(iceCandidate);
    }

    /**
     * Applies the candidate if the answer is already set, otherwise queues it. Because the drain
     * in setRemoteDescription takes this same lock after raising mRecvSdpAnswer, a queued
     * candidate is drained rather than lost.
     */
    private void dealIceCandidate(String iceCandidate) {
        Logger.d(TAG, "dealIceCandidate, mRecvSdpAnswer:" + mRecvSdpAnswer);
        synchronized (mIceCandidateLock) {
            if (mRecvSdpAnswer) {
                addIceCandidateInternal(iceCandidate);
            } else {
                mIceCandidateList.add(iceCandidate);
            }
        }
    }

    /**
     * Each candidate is applied on its own thread. Missing keys come back from the org.json opt
     * getters as an empty string or index 0. Bad JSON, a disposed connection or one that stop has
     * nulled are logged and dropped.
     */
    private void addIceCandidateInternal(final String iceCandidate) {
        Logger.d(TAG, "addIceCandidateInternal enter state:" + mConnState);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject payload = new JSONObject(iceCandidate);
                    String sdpMid = payload.optString("sdpMid");
                    int sdpMLineIndex = payload.optInt("sdpMLineIndex");
                    String candidate = payload.optString("candidate");
                    if (sdpMid == null || candidate == null || sdpMLineIndex < 0) {
                        Logger.e(TAG, "addIceCandidate illegal param is null");
                        return;
                    }
                    Logger.i(TAG, "addIceCandidateInternal addIceCandidate");
                    mPeerConnection.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, candidate));
                } catch (JSONException e) {
                    Logger.e(TAG, "addIceCandidate failed, e:" + e);
                } catch (IllegalStateException e) {
                    Logger.e(TAG, "addIceCandidate failed, e:" + e);
                } catch (NullPointerException e) {
                    Logger.e(TAG, "addIceCandidate failed, e:" + e);
                }
            }
        };
        thread.start();
        Logger.d(TAG, "addIceCandidateInternal done");
    }

    /**
     * Runs only while the connection is in CONNECTING. It marks that a local description is in
     * progress, drops the answer flag and discards candidates queued by an earlier attempt before
     * asking for an offer that receives both audio and video.
     */
    public void createOffer(String targetUserId, final P2PConnection.ICreateOfferSuccess callback) {
        Logger.d(TAG, "createOffer enter");
        if (mPeerConnection == null || mConnState != PeerConnection.PeerConnectionState.CONNECTING) {
            Logger.e(TAG, "createOffer failed, mPeerConnection is null or not created");
            return;
        }

        mHaveLocalDescription = true;
        mRecvSdpAnswer = false;
        synchronized (mIceCandidateLock) {
            mIceCandidateList.clear();
        }
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        long createOfferStart = System.currentTimeMillis();
        // On success, the unfiltered SDP is set as the local description and the filtered copy
        // goes to the callback with code 0. Both happen on a new thread and are skipped when stop
        // has run in the meantime.
        mPeerConnection.createOffer(new MediaSdpObserver("setLocalDescription") {
            @Override
            public void onCreateSuccess(final SessionDescription sdp) {
                super.onCreateSuccess(sdp);
                final String localSdp = filterOfferSdpLines(sdp.description);
                new Thread() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "setLocalDespThread run");
                        if (mHaveStopped) {
                            Logger.i(TAG, "setRemoteDescription mHaveStopped is true");
                            return;
                        }
                        mPeerConnection.setLocalDescription(new MediaSdpObserver("setLocalDescription"), sdp);
                        if (callback != null) {
                            callback.onCreateSucc(0, localSdp);
                        }
                    }
                }.start();
            }
        }, constraints);
    }

    /**
     * Keeps every line except extmap, candidate and end-of-candidates lines. Lines are split on
     * "\n" and trimmed only for the test, so each kept line keeps its "\r", and a final "\n" is
     * always added. Null or empty input is returned unchanged.
     */
    private String filterOfferSdpLines(String sdp) {
        if (sdp == null || sdp.isEmpty()) {
            return sdp;
        }
        String[] lines = sdp.split("\n");
        StringBuilder newSdp = new StringBuilder();
        for (String line : lines) {
            String trimmedLine = line.trim();
            if (!trimmedLine.startsWith("a=extmap:") &&
                    !trimmedLine.startsWith("a=candidate:") &&
                    !trimmedLine.startsWith("a=end-of-candidates")) {
                newSdp.append(line).append("\n");
            }
        }
        return newSdp.toString();
    }

    /**
     * Returns "" for a candidate with no SDP, a loopback address or an IPv6 address. Otherwise it
     * compacts the candidate line and wraps it in a TRANSMIT/ICE_CANDIDATE message addressed to
     * the sender argument.
     */
    public String createIceCandidate(IceCandidate iceCandidate, String sender, String sendDeviceId, String targetUser, String targetDeviceId) {
        if (iceCandidate.sdp == null) {
            return "";
        }
        if (iceCandidate.sdp.contains("127.0.0.1") || iceCandidate.sdp.contains("::1")) {
            StringBuilder sb = new StringBuilder();
            sb.append("createIceCandidate, invalid candidate:");
            sb.append(iceCandidate.sdp);
            Logger.d(TAG, sb.toString());
            return "";
        }

        if (isIpv6Candidate(iceCandidate.sdp)) {
            Logger.d(TAG, "createIceCandidate, discard IPv6 candidate for IPv4-only device signaling");
            return "";
        }

        String iceCandidateSdp = compactCandidateSdp(iceCandidate.sdp);
        JSONObject iceJson = new JSONObject();
        JSONObject messagePayload = new JSONObject();
        try {
            messagePayload.put("sdpMid", iceCandidate.sdpMid);
            messagePayload.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            messagePayload.put("candidate", iceCandidateSdp);

            iceJson.put("method", "TRANSMIT");
            iceJson.put("messageType", "ICE_CANDIDATE");
            // With acceleration, the payload is embedded as a JSON object and the version is
            // mVersion; without it, the payload JSON is Base64-encoded without line wraps and the
            // version is "0.0.1".
            boolean isAccelerated = RtcSessionDescription.isRtcConnectAccelerationActive(sender);
            if (isAccelerated) {
                iceJson.put("messagePayload", messagePayload);
            } else {
                String messageBase64 = Base64.encodeToString(messagePayload.toString().getBytes(), Base64.NO_WRAP);
                iceJson.put("messagePayload", messageBase64);
            }
            // The token is added only when targetDeviceId is non-empty.
            if (targetDeviceId != null && targetDeviceId.length() > 0) {
                iceJson.put("token", targetDeviceId);
            }
            iceJson.put("recipientClientId", sender);
            iceJson.put("senderClientId", sendDeviceId);
            iceJson.put("sessionId", mSessionId);
            String protocolVersion = isAccelerated ? mVersion : "0.0.1";
            iceJson.put("version", protocolVersion);

            String json = iceJson.toString();
            Logger.d(TAG, "createIceCandidate, payload=" + json);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 远端参数设置
     */
    public void setRemoteDescription(final String sdpstr, final String version, final String recipientClientId) {
        // Ignored without a connection or once an answer has been applied. The decompression and
        // the apply step run on a new thread.
        if (mPeerConnection == null) {
            return;
        }
        if (mRecvSdpAnswer) {
            Logger.d(TAG, "setRemoteDescription, aready recv sdpanswer");
            return;
        }

        new Thread() {
            @Override
            public void run() {
                String payloadJson = new String(sdpstr);
                boolean accelerated = RtcSessionDescription.isRtcConnectAccelerationActive(recipientClientId);
                // In accelerated mode, a compressed answer is expanded to SDP for the given
                // version; any failure leaves the received string as it is.
                if (accelerated) {
                    try {
                        payloadJson = RtcSessionDescription.maybeDecompressAnswerToSdp(payloadJson, version);
                    } catch (Throwable ignored) {
                    }
                }
                StringBuilder tmp = new StringBuilder();
                tmp.append("setRemoteDescription ice size:");
                tmp.append(mIceCandidateList.size());
                tmp.append(" ");
                tmp.append(SensitiveLogSanitizer.redactSdpForLog(payloadJson));
                Logger.i(TAG, tmp.toString());
                // The unlocked check exits early. The check repeated under mCreateLock matters,
                // because stop clears mPeerConnection under that lock, so past it the connection
                // cannot be null.
                if (mHaveStopped) {
                    Logger.i(TAG, "setRemoteDescription mHaveStopped is true");
                    return;
                }
                synchronized (mCreateLock) {
                    if (mHaveStopped) {
                        Logger.i(TAG, "setRemoteDescription mHaveStopped is true");
                        return;
                    }
                    mPeerConnection.setRemoteDescription(new MediaSdpObserver("setRemoteDescription"), new SessionDescription(SessionDescription.Type.ANSWER, payloadJson));
                    // The flag is raised right after the call is made, without waiting for the
                    // observer to report success.
                    mRecvSdpAnswer = true;
                }
                // Applies every candidate that dealIceCandidate queued before the answer, each on
                // its own thread.
                synchronized (mIceCandidateLock) {
                    for (String ice_candidate : mIceCandidateList) {
                        addIceCandidateInternal(ice_candidate);
                    }
                }
            }
        }.start();
    }

    /**
     * 创建语音轨道
     */
    private void createSpeechTrack() {
        // Creates an audio source with echo cancellation, gain control and noise suppression, and
        // adds its track to the connection under stream id "Stream-1". The track starts disabled
        // with capture stopped until enableLocalSpeech(true); on failure mLocalAudioTrack is null,
        // so enabling then fails.
        Logger.d(TAG, "createSpeechTrack");
        if (mPeerConnectionFactory == null) {
            Logger.e(TAG, "createSpeechTrack mPeerConnectionFactory is null");
            return;
        }

        try {
            MediaConstraints audioConstraints = new MediaConstraints();
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            AudioSource audioSource = mPeerConnectionFactory.createAudioSource(audioConstraints);
            mLocalAudioTrack = mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            mPeerConnection.addTrack(mLocalAudioTrack, Arrays.asList("Stream-1"));
            mLocalAudioTrack.setEnabled(false);
            mAudioDeviceModule.getAudioInput().a4xStopRecording();
            if (mTransceiver != null)
                mTransceiver.getSender();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "createSpeechTrack failed, e:" + e);
            mLocalAudioTrack = null;
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // A no-op in state NEW. Under mCreateLock it takes and clears the connection, factory and
        // track references and returns to NEW with an empty session id; disposal runs after the
        // lock is released, and the factory goes last because the connection was made from it.
        Logger.i(TAG, "P2PConnection, stop, state=" + mConnState);

        RtpTransceiver transceiver;
        PeerConnection peerConn;
        PeerConnectionFactory factory;

        synchronized (mCreateLock) {
            if (mConnState == PeerConnection.PeerConnectionState.NEW) {
                return;
            }
            mHaveStopped = true;

            transceiver = mTransceiver;
            peerConn = mPeerConnection;
            factory = mPeerConnectionFactory;

            mTransceiver = null;
            mDataChannelConnection = null;
            mPeerConnection = null;
            mPeerConnectionFactory = null;

            synchronized (this) {
                mRemoteVideoTrack = null;
                mRemoteAudioTrack = null;
            }
            mLocalAudioTrack = null;
            mLocalAudioEnable = false;
            mHaveLocalDescription = false;
            mRecvSdpAnswer = false;
            mConnState = PeerConnection.PeerConnectionState.NEW;
            mSessionId = "";
        }

        if (transceiver != null) {
            try {
                transceiver.stop();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "stop, MediaTrack dispose error, e:" + e);
            }
        }

        try {
            if (peerConn != null) {
                peerConn.dispose();
            }

            if (factory != null) {
                factory.dispose();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.e(TAG, "P2PConnection stop catch IllegalStateException,e=" + e.toString());
        }

        Logger.i(TAG, "P2PConnection, stop done");
    }

    /**
     * 释放
     */
    public void release() {
        // Drops references and closes the effect processor without disposing the connection or the
        // factory and without taking any lock.
        Logger.d(TAG, "P2PConnection, release");
        mPeerConnection = null;
        mRemoteAudioTrack = null;
        mRemoteVideoTrack = null;
        mTransceiver = null;
        mIceServerInfo = null;
        mSessionId = null;
        if (mAudioEffect != null) {
            mAudioEffect.close();
            mAudioEffect = null;
        }
    }

    /**
     * Applies only while CONNECTED and a remote audio track exists, and clamps the volume to
     * 0..10; for example, 12 becomes 10 and -1 becomes 0.
     */
    public void setRemoteVolume(double volume) {
        if (mConnState != PeerConnection.PeerConnectionState.CONNECTED) {
            return;
        }
        if (mRemoteAudioTrack != null) {
            if (volume < 0) {
                volume = 0;
            }
            if (volume > 10) {
                volume = 10;
            }
            mRemoteAudioTrack.setVolume(volume);
        }
    }


    @Override
    public A4xDataChannel createDataChannel(String label, A4xDataChannel.DataChannelObserver observer) {
        StringBuilder sb = new StringBuilder();
        sb.append("createDataChannel lebel:");
        sb.append(label);
        Logger.d(TAG, sb.toString());

        if (mPeerConnection == null) {
            Logger.e(TAG, "createDataChannel failed, mPeerConnection is null");
            return null;
        }
        DataChannelConnection dataChannelConnection = new DataChannelConnection();
        if (observer != null) {
            dataChannelConnection.setObserver(observer);
        }
        dataChannelConnection.createDataChannel(mPeerConnection, label);
        return dataChannelConnection;
    }

    @Override
    public A4xDataChannel getDataChannel() {
        return mDataChannelConnection;
    }

    /**
     * Passes a parameter string of the form "appVer=<version>&signalTest=1&cacheDir=<dir>/" to the
     * remote track's audio test; signalTest is 0 when false. Without a remote track it does
     * nothing.
     */
    public void setAudioTest(Boolean save, Boolean signalTest) {
        if (mRemoteAudioTrack == null) {
            return;
        }

        String cacheDir = Utility.getAppPrivateDir();
        String appVersion = "appVer=" + A4xServiceContext.instance().getAppInfo().versionName;
        String signalEnable = "signalTest=" + (signalTest ? 1 : 0);
        String cacheSaveFile = "cacheDir=" + cacheDir + File.separator;
        String param = appVersion + "&" + signalEnable + "&" + cacheSaveFile;
        StringBuilder tmp = new StringBuilder("setAudioTest param:");
        tmp.append(param);
        Logger.d(TAG, tmp.toString());
        mRemoteAudioTrack.setAudioTest(save, param);
    }


    /**
     * Turns on WebRTC's own echo cancellation, gain control and noise suppression, and uses 48 kHz
     * stereo input and output only when the device reports exactly 48000 Hz and 2 channels. It
     * runs on every createPeerConnection and replaces mAudioDeviceModule.
     */
    private void createAudioModule() {
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);

        A4xCommonEntity.DeviceSupport device = A4xMediaPlayerController.instance().getDeviceSupport(mSerialNumber);
        boolean supportStereo = (device.audioSampleRate == 48000 && device.audioChannelCount == 2);
        JavaAudioDeviceModule.Builder javaAudioDeviceModuleBuilder = JavaAudioDeviceModule.builder(A4xServiceContext.instance().getContext());
        if (supportStereo) {
            javaAudioDeviceModuleBuilder.setUseStereoOutput(true).setOutputSampleRate(48000)
                    .setUseStereoInput(true).setInputSampleRate(48000);
        }
        Logger.d(TAG, "createAudioModule, sn:" + mSerialNumber + ", audioSampleRate:" + device.audioSampleRate + ", audioChannelCount:" + device.audioChannelCount + ", use48KStereo:" + supportStereo);
        mAudioDeviceModule = javaAudioDeviceModuleBuilder.setAudioTrackErrorCallback(new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackError(String s) {
                Logger.e(TAG, "onWebRtcAudioRecordStartError");
            }

            @Override
            public void onWebRtcAudioTrackInitError(String s) {
                Logger.e(TAG, "onWebRtcAudioRecordStartError");
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String s) {
                Logger.e(TAG, "onWebRtcAudioRecordStartError");
            }
        }).setAudioRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordError(String s) {
                StringBuilder sb = new StringBuilder();
                sb.append("onWebRtcAudioRecordError errorMessage:");
                sb.append(s);
                Logger.e(TAG, sb.toString());
            }

            @Override
            public void onWebRtcAudioRecordInitError(String s) {
                StringBuilder sb = new StringBuilder();
                sb.append("onWebRtcAudioRecordInitError:");
                sb.append("$errorMessage");
                Logger.e(TAG, sb.toString());
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String s) {
                StringBuilder sb = new StringBuilder();
                sb.append("onWebRtcAudioRecordStartError errorMessage:");
                sb.append(s);
                sb.append(", errorCode:");
                sb.append(audioRecordStartErrorCode);
                Logger.e(TAG, sb.toString());
            }
        }).setSamplesReadyCallback(new JavaAudioDeviceModule.SamplesReadyCallback() {
            @Override
            public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
                // Captured samples reach the weakly held listener only while local speech is
                // enabled and a local track exists.
                if (mLocalAudioListener != null && mLocalAudioListener.get() != null && mLocalAudioTrack != null && mLocalAudioEnable) {
                    mLocalAudioListener.get().OnLocalAudio(audioSamples.getData());
                }
            }

            @Override
            public int onWebRtcAudioSamplesProcess(ByteBuffer byteBuffer, int len) {
                int processLen = len;
                if (!mLocalAudioEnable)
                    return 0;
                if (mVoiceEffectModel == A4xCommonEntity.VoiceEffects.NO_CHANGE_VOICE) {
                    return processLen;
                }

                synchronized (mVoiceChangeLock) {
                    if (mAudioEffect != null) {
                        mAudioEffect.processAudio(byteBuffer, len);
                        if (mEffectBuffer == null)
                            mEffectBuffer = ByteBuffer.allocateDirect(max_effect_size);
                        mEffectBuffer.clear();
                        processLen = mAudioEffect.getProcessedAudio(mEffectBuffer, Math.min(max_effect_size, byteBuffer.capacity()));
                        if (processLen > 0) {
                            mEffectBuffer.limit(processLen);
                            byteBuffer.put(mEffectBuffer);
                            byteBuffer.flip();
                        }
                    }
                }
                return processLen;
            }
        }).setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION).createAudioDeviceModule();
    }

    /**
     * Duplicates are ignored, so an observer is notified once per state change however often it is
     * added.
     */
    @Override
    public void addStateObserver(A4xRtcConnection.RtcConnectionStateObserver observer) {
        synchronized (mStateObserverLock) {
            if (mStateObserverList.contains(observer)) {
                return;
            }
            mStateObserverList.add(observer);
        }
    }

    @Override
    public void removeStateObserver(A4xRtcConnection.RtcConnectionStateObserver observer) {

        synchronized (mStateObserverLock) {
            mStateObserverList.remove(observer);
        }
    }

    private WeakReference<A4xCommonEntity.ILocalAudioListener> mLocalAudioListener;
    /**
     * Direct buffer allocated on the first effect-processing callback and reused after that under
     * mVoiceChangeLock.
     */
    private ByteBuffer mEffectBuffer;
    public void setLocalAudioListener(A4xCommonEntity.ILocalAudioListener listener) {
        mLocalAudioListener = new WeakReference<>(listener);
    }

    /**
     * Splits the candidate line on spaces; field 4 is the connection address, and a colon there
     * means IPv6. Failing that, the value after the first "raddr" is checked in the same way. For
     * "candidate:1 1 udp 100 A 5000 typ srflx raddr x:y rport 6000", the result is true.
     */
    private static boolean isIpv6Candidate(String sdp) {
        if (sdp == null) {
            return false;
        }
        String[] parts = sdp.split(" ");
        if (parts.length > 4 && parts[4].contains(":")) {
            return true;
        }
        for (int i = 0; i < parts.length - 1; i++) {
            if ("raddr".equals(parts[i])) {
                return parts[i + 1].contains(":");
            }
        }
        return false;
    }

    /**
     * 压缩本地生成的candidate字段，去掉raddr、rport、generation、network-cost及其取值
     */
    private static String compactCandidateSdp(String sdp) {
        if (sdp == null) {
            return sdp;
        }
        String[] parts = sdp.split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String token = parts[i];
            if ("raddr".equals(token) || "rport".equals(token)) {
                if (i + 1 < parts.length) {
                    i++;
                }
                continue;
            }
            if ("generation".equals(token) || "network-cost".equals(token)) {
                if (i + 1 < parts.length) {
                    i++;
                }
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Callback for createOffer, invoked with code 0 and the filtered offer SDP.
     */
    public interface ICreateOfferSuccess {
        void onCreateSucc(int code, String sdp);
    }

    /**
     * 生成sdp
     */
    public String makeSendSdpOffer(String sdp, String sender, String sendDeviceId, String targetUser, String resolution,
                                   String token, boolean stream, A4xCommonEntity.MediaStreamParam mediaStreamParam) {
        StringBuilder tmp = new StringBuilder();
        tmp.append("sendSdpOffer, ");
        tmp.append(SensitiveLogSanitizer.redactSdpForLog(sdp));
        tmp.append(", clientId=");
        tmp.append(sender);
        tmp.append(", userId=");
        tmp.append(sendDeviceId);
        Logger.d(TAG, tmp.toString());

        String payloadJson = sdp;
        JSONObject offerJson = new JSONObject();
        // Compressed output is used only if compression succeeds; then the version becomes
        // mVersion and the SDP is embedded as a JSON object, or as a string if it does not parse.
        // Otherwise the plain SDP string is sent with version "0.0.1".
        boolean accelerated = RtcSessionDescription.isRtcConnectAccelerationActive(sender);
        String protocolVersion = "0.0.1";
        boolean accelerationEnable = false;
        if (accelerated) {
            try {
                payloadJson = RtcSessionDescription.compressOfferToJsonString(sdp, sender);
                accelerationEnable = true;
                protocolVersion = mVersion;
            } catch (Exception e) {
                Logger.e(TAG, "makeSendSdpOffer compressOfferToJsonString failed, exception: " + e.getMessage());
            }
        }
        try {
            offerJson.put("type", "offer");
            if (!accelerationEnable) {
                offerJson.put("sdp", payloadJson);
            } else {
                try {
                    JSONObject compressedJson = new JSONObject(payloadJson);
                    offerJson.put("sdp", compressedJson);
                } catch (JSONException parseEx) {
                    Logger.w(TAG, "makeSendSdpOffer compressed sdp is not JSON, store as string, e=" + parseEx.getMessage());
                    offerJson.put("sdp", payloadJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sdpJson = null;
        if (!accelerationEnable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String sdpStr = offerJson.toString();
                // org.json writes "/" as "\/". Splitting on a literal backslash-slash and
                // rejoining with "/" undoes that, so {"sdp":"a\/b"} becomes {"sdp":"a/b"}. The two
                // SDK branches join the pieces in the same way.
                String[] arr = sdpStr.split("\\\\/");
                StringBuilder sbSdpJson = new StringBuilder();
                if (arr.length > 0)
                    sbSdpJson.append(arr[0]);
                for (int i = 1; i < arr.length; i++) {
                    sbSdpJson.append("/").append(arr[i]);
                }
                sdpJson = sbSdpJson.toString();
            } else {
                String sdpStr = offerJson.toString();
                String[] arr = sdpStr.split("\\\\/");

                StringBuilder sbSdpJson = new StringBuilder();
                for (int i = 0; i < arr.length; i++) {
                    sbSdpJson.append(arr[i]);
                    if (i + 1 < arr.length)
                        sbSdpJson.append("/");
                }
                sdpJson = sbSdpJson.toString();
            }
        }

        // Builds the TRANSMIT/SDP_OFFER envelope. The token and resolution are added only when
        // non-empty, stream and medias come from mediaStreamParam when it yields JSON, and sdpMode
        // is 1 when stream is true, otherwise 0. If building fails, "" is returned.
        JSONObject answerJson = new JSONObject();
        String tmpStr = "";
        try {
            answerJson.put("method", "TRANSMIT");
            answerJson.put("messageType", "SDP_OFFER");
            if (accelerationEnable) {
                answerJson.put("messagePayload", offerJson);
            } else {
                // In the non-accelerated case sdpJson was always set above, and it is
                // Base64-encoded without line wraps.
                String messagePayloadBuild = Base64.encodeToString(sdpJson.getBytes(), Base64.NO_WRAP);
                answerJson.put("messagePayload", messagePayloadBuild);
            }
            if (token != null && token.length() > 0) {
                answerJson.put("token", token);
            }
            answerJson.put("recipientClientId", sender);
            answerJson.put("senderClientId", sendDeviceId);
            answerJson.put("sessionId", mSessionId);
            answerJson.put("viewerType", "a4x_sdk");
            if (resolution != null && resolution.length() > 0) {
                answerJson.put("resolution", resolution);
            }
            answerJson.put("version", protocolVersion);
            if (mediaStreamParam != null) {
                JSONObject mediaStreamParamJson = mediaStreamParam.toJson();
                if (mediaStreamParamJson != null) {
                    answerJson.put("stream", mediaStreamParamJson.optString("stream"));
                    if (mediaStreamParamJson.has("medias")) {
                        answerJson.put("medias", mediaStreamParamJson.getJSONArray("medias"));
                    }
                }
            }
            int sdpMode = 0;
            if (stream) {
                sdpMode = 1;
            }
            answerJson.put("sdpMode", sdpMode);
            tmpStr = answerJson.toString();
            Utility.longLog(TAG, "sdp offer=" + SensitiveLogSanitizer.redactSdpForLog(tmpStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return tmpStr;
    }
}
