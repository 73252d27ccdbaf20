/*
 * Process-wide singleton that merges each room's audio wishes (remote audio playing, local
 * microphone speaking) into one device route: audio mode, Bluetooth SCO, speakerphone or earpiece,
 * and audio focus. The setters update a per-room map under mLock and, only when something changed,
 * post a single coalesced apply to the main looper. applyAudioRoute snapshots that state under the
 * lock, computes the target route, and writes to AudioManager only when the target differs from
 * the last one written. SCO connection is a small state machine moved by system SCO broadcasts,
 * with a retry budget that user changes and external device changes reset.
 */
package com.a4x.player.internal;

import routing.CommunicationDeviceCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.a4x.player.A4xServiceContext;

import compat.AudioCompat;
import com.a4x.player.internal.LogHelper;

import java.util.HashMap;
import java.util.Map;

import util.HashAndStringHelper;

public final class AudioRouteCoordinator {

    /**
     * One room's wish, replaced with a new object on every update rather than changed in place.
     */
    public static final class PlayerDesired {
        final boolean remoteAudio;
        final boolean localSpeak;

        public PlayerDesired(boolean remoteAudio, boolean localSpeak) {
            this.remoteAudio = remoteAudio;
            this.localSpeak = localSpeak;
        }
    }

    private static final String TAG = "AudioRouteCoordinator";

    private static volatile AudioRouteCoordinator sInstance;
    /**
     * Double-checked lazy creation; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static AudioRouteCoordinator instance() {
        if (sInstance == null) {
            synchronized (AudioRouteCoordinator.class) {
                if (sInstance == null) {
                    sInstance = new AudioRouteCoordinator();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reconnect attempts allowed after an SCO drop before SCO is given up until the budget is
     * reset.
     */
    private static final int MAX_SCO_RETRY = 3;

    private final Object mLock = new Object();
    /**
     * Keyed by roomId; values are OR-ed together in applyAudioRoute, so a single room wanting
     * audio activates the route.
     */
    private final Map<String, PlayerDesired> mPlayers = new HashMap<>();
    private boolean mPreferHandset = false;

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mFocusListener;
    private AudioFocusRequest mFocusRequest;
    // 合并应用路由请求，把一段时间内多次 setPlayerDesired / setPreferHandset 合一次改路由
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True while mApplyTask is posted but has not yet started; requestApply checks it to avoid
     * posting twice.
     */
    private boolean mApplyPending = false;
    private final Runnable mApplyTask = new Runnable() {
        @Override
        public void run() {
            synchronized (mLock) {
                // Cleared before applying, so changes that arrive during the apply post a fresh
                // pass instead of being lost.
                mApplyPending = false;
            }
            applyAudioRoute();
        }
    };

    // 标记是否已写过首个 snapshot；首次 apply 需无条件写一次
    private boolean mSnapshotInited = false;
    /**
     * Last route values written to AudioManager; applyAudioRoute compares against them to skip
     * redundant writes.
     */
    private int mLastMode = AudioManager.MODE_NORMAL;
    private boolean mLastScoWanted = false;
    private boolean mLastSpeakerphone = false;
    private boolean mLastEarpiece = false;

    // SCO 转换状态机，0 -> 1 -> 2(已连接) -> 0；抖动边沿不会重复触发 startBluetoothSco
    private static final int SCO_STATE_IDLE = 0;
    private static final int SCO_STATE_STARTING = 1;
    private static final int SCO_STATE_CONNECTED = 2;
    private int mScoState = SCO_STATE_IDLE;
    /**
     * Reconnects tried since the last successful connection or the last budget reset.
     */
    private int mScoRetryCount = 0;

    /**
     * While true, wantSco is false, so the route is computed as if SCO were not wanted.
     */
    private boolean mScoFailedGiveUp = false;

    private BroadcastReceiver mScoReceiver;
    private boolean mScoReceiverRegistered = false;

    private boolean mHasFocus = false;

    /**
     * On an external device change, the snapshot is invalidated so the next apply writes
     * unconditionally, and the SCO budget starts over.
     */
    private AudioRouteCoordinator() {
        A4xAudioSet.addExternalAudioDeviceChangeListener(new A4xAudioSet.ExternalAudioDeviceChangeListener() {
            @Override
            public void onExternalAudioDeviceChange() {
                synchronized (mLock) {
                    mSnapshotInited = false;
                    // 设备拔插后 SCO 重试预算归零
                    mScoFailedGiveUp = false;
                    mScoRetryCount = 0;
                }
                requestApply();
            }
        });
    }

    /**
     * Null or unknown room ids change nothing and trigger no apply.
     */
    public void removePlayer(String roomId) {
        if (roomId == null) return;
        boolean changed = false;
        synchronized (mLock) {
            if (mPlayers.remove(roomId) != null) {
                changed = true;
            }
        }
        if (changed) {
            requestApply();
        }
    }

    /**
     * Always stores a fresh entry, but only a new room or changed flags trigger an apply; calling
     * twice with the same values applies once.
     */
    public void setPlayerDesired(String roomId, boolean remoteAudio, boolean localSpeak) {
        if (roomId == null) return;
        boolean changed = false;
        synchronized (mLock) {
            PlayerDesired prev = mPlayers.get(roomId);
            if (prev == null || prev.remoteAudio != remoteAudio || prev.localSpeak != localSpeak) {
                changed = true;
            }
            mPlayers.put(roomId, new PlayerDesired(remoteAudio, localSpeak));
            // 用户状态变化清 SCO 重试预算
            if (changed) {
                mScoFailedGiveUp = false;
                mScoRetryCount = 0;
            }
        }
        if (changed) {
            requestApply();
        }
    }

    /**
     * An unchanged value returns early, leaving the SCO budget and route untouched.
     */
    public void setPreferHandset(boolean preferHandset) {
        synchronized (mLock) {
            if (mPreferHandset == preferHandset) {
                return;
            }
            mPreferHandset = preferHandset;
            // 用户显式扳 preferHandset，连带清 SCO 故障预算允许用户再试一次 BT
            mScoFailedGiveUp = false;
            mScoRetryCount = 0;
        }
        requestApply();
    }

    /**
     * Coalesces requests; for example, three setter calls before the main looper runs give one
     * post and one applyAudioRoute.
     */
    private void requestApply() {
        synchronized (mLock) {
            if (mApplyPending) return;
            mApplyPending = true;
        }
        mHandler.post(mApplyTask);
    }

    /**
     * Runs on the main looper. For example, with one room at remoteAudio=true, localSpeak=false,
     * no Bluetooth, no wired headset and preferHandset false, audioActive is true and the wanted
     * state is MODE_IN_COMMUNICATION with the speakerphone on. SCO and earpiece are off.
     */
    private void applyAudioRoute() {
        boolean anyRemoteAudio = false;
        boolean anySpeak = false;
        boolean preferHandset;
        boolean scoFailedGiveUp;
        int playerCount;
        synchronized (mLock) {
            for (PlayerDesired d : mPlayers.values()) {
                if (d.remoteAudio) anyRemoteAudio = true;
                if (d.localSpeak) anySpeak = true;
            }
            preferHandset = mPreferHandset;
            scoFailedGiveUp = mScoFailedGiveUp;
            playerCount = mPlayers.size();
        }

        Context ctx = A4xServiceContext.instance().getContext();
        // Returning here leaves the snapshot untouched, so a later apply still sees the route as
        // needing a write.
        if (ctx == null) return;
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return;
        mAudioManager = am;

        // audioActive 只看对端/麦克有没有要放出来的；没声音就别占音频焦点
        boolean audioActive = anyRemoteAudio || anySpeak;

        boolean btPresent = A4xAudioSet.isBluetoothHfpPresent(ctx);
        boolean btConnected = A4xAudioSet.isBluetoothHfpConnected(ctx);
        boolean wired = safeIsWiredHeadsetOn(am);

        // 蓝牙 HFP 优先；preferHandset 走听筒；无蓝牙且无有线耳机时走扬声器
        boolean wantSco = audioActive && btPresent && !preferHandset && !scoFailedGiveUp;
        // preferHandset disables SCO, so the earpiece wins over Bluetooth; a wired headset leaves
        // all three wants false.
        boolean wantEarpiece = audioActive && preferHandset && !wired;
        boolean wantSpeakerphone = audioActive && !preferHandset && !btPresent && !wired;
        // 有声时 MODE_IN_COMMUNICATION，无声时回 NORMAL
        int wantMode = audioActive ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;

        A4xAudioSet.setAudioActive(audioActive);
        if (audioActive) {
            ensureAudioFocus();
        } else {
            abandonAudioFocus();
        }

        // Wanting SCO while idle (for example after a failed start reset the state) forces a write
        // even when every snapshot field matches.
        boolean scoTransitioning = wantSco && mScoState == SCO_STATE_IDLE;
        // snapshot 没写过或任何关键字段变化，或想要 SCO 但尚未开始连接 → 重新下发
        if (!mSnapshotInited || scoTransitioning
                || mLastMode != wantMode
                || mLastScoWanted != wantSco
                || mLastSpeakerphone != wantSpeakerphone
                || mLastEarpiece != wantEarpiece) {
            Logger.d(TAG, "applyAudioRoute players=" + playerCount
                    + " anyRemote=" + anyRemoteAudio
                    + " anySpeak=" + anySpeak
                    + " preferHandset=" + preferHandset
                    + " hfp=" + btPresent + "/" + btConnected
                    + " wired=" + wired
                    + " mode=" + wantMode
                    + " sco=" + wantSco
                    + " spk=" + wantSpeakerphone
                    + " ear=" + wantEarpiece);
            try {
                if (am.getMode() != wantMode) {
                    am.setMode(wantMode);
                }
            } catch (Throwable e) {
                LogHelper.logErrorWithThrowable("setMode failed e=", TAG, e);
            }
            if (wantSco) {
                // SCO starts only when HFP is actually connected; a present but unconnected
                // headset keeps wantSco true, and scoTransitioning retries on later applies.
                if (mScoState == SCO_STATE_IDLE && btConnected) {
                    ensureScoReceiverRegistered(ctx);
                    beginBluetoothScoConnect(am);
                }
            } else if (mScoState != SCO_STATE_IDLE) {
                // Leaving SCO resets the state to idle even if stopping throws, so a later wantSco
                // starts a fresh connection.
                try {
                    am.setBluetoothScoOn(false);
                    am.stopBluetoothSco();
                } catch (Throwable e) {
                    LogHelper.logErrorWithThrowable("stop SCO failed e=", TAG, e);
                }
                mScoState = SCO_STATE_IDLE;
            }
            // wantSco is passed so that on Android S and later the communication device is not
            // cleared while Bluetooth is wanted.
            applySpeakerphoneRoute(am, wantSpeakerphone, wantEarpiece, wantSco);
            mSnapshotInited = true;
            mLastMode = wantMode;
            mLastScoWanted = wantSco;
            mLastSpeakerphone = wantSpeakerphone;
            mLastEarpiece = wantEarpiece;
        }
    }

    /**
     * Used by the broadcast handler to decide on reconnects: true only when handset is not
     * preferred and some room has localSpeak set; remote audio alone does not count.
     */
    private boolean stillWantsSco() {
        synchronized (mLock) {
            if (mPreferHandset) return false;
            for (PlayerDesired d : mPlayers.values()) {
                if (d.localSpeak) return true;
            }
            return false;
        }
    }

    /**
     * The state is set to STARTING before the call so the CONNECTED broadcast can advance it; a
     * throw puts it back to idle.
     */
    private void beginBluetoothScoConnect(AudioManager am) {
        mScoState = SCO_STATE_STARTING;
        try {
            am.startBluetoothSco();
            am.setBluetoothScoOn(true);
        } catch (Throwable e) {
            LogHelper.logErrorWithThrowable("beginBluetoothScoConnect failed e=", TAG, e);
            mScoState = SCO_STATE_IDLE;
        }
    }

    /**
     * On Android S and later the route is chosen through the communication-device API, matching
     * the built-in speaker or earpiece by type among available devices and setting it only if its
     * id differs from the current one. Earlier versions toggle only the speakerphone flag.
     */
    private void applySpeakerphoneRoute(AudioManager am, boolean wantSpeakerphone,
            boolean wantEarpiece, boolean wantSco) {
        if (am == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                Integer targetType = null;
                if (wantSpeakerphone) {
                    targetType = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                } else if (wantEarpiece) {
                    targetType = AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
                }
                if (targetType != null) {
                    AudioDeviceInfo target = null;
                    for (AudioDeviceInfo d : am.getAvailableCommunicationDevices()) {
                        if (d.getType() == targetType) { target = d; break; }
                    }
                    if (target != null) {
                        // 跳过重复调用
                        AudioDeviceInfo cur = am.getCommunicationDevice();
                        if (cur == null || cur.getId() != target.getId()) {
                            CommunicationDeviceCompat.setCommunicationDevice(am, target);
                        }
                    } else {
                        // 目标内置路由暂不可用，清掉让系统自选
                        am.clearCommunicationDevice();
                    }
                } else if (!wantSco) {
                    // 既没扬声器/听筒也不想要 BT → 清 override 让系统兜底
                    am.clearCommunicationDevice();
                }
            } catch (Throwable e) {
                LogHelper.logErrorWithThrowable("setCommunicationDevice failed e=", TAG, e);
            }
            return;
        }
        try {
            if (am.isSpeakerphoneOn() != wantSpeakerphone) {
                am.setSpeakerphoneOn(wantSpeakerphone);
            }
        } catch (Throwable e) {
            LogHelper.logErrorWithThrowable("setSpeakerphoneOn failed e=", TAG, e);
        }
    }

    /**
     * A failure is treated as no wired headset, which can let the route pick the speakerphone.
     */
    private boolean safeIsWiredHeadsetOn(AudioManager am) {
        try {
            return am.isWiredHeadsetOn();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * No-op while focus is held. The request uses voice-communication attributes on API 26 and up,
     * and a transient STREAM_MUSIC request below. mHasFocus becomes true only on GRANTED, so a
     * refused request is retried on the next active apply.
     */
    private void ensureAudioFocus() {
        try {
            if (mHasFocus) {
                return;
            }
            Context ctx = A4xServiceContext.instance().getContext();
            if (ctx == null) return;
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            }
            if (mAudioManager == null) return;
            if (mFocusListener == null) {
                mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        Logger.d(TAG, "onAudioFocusChange focus=" + focusChange);
                    }
                };
            }
            int result;
            if (Build.VERSION.SDK_INT >= 26) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                AudioCompat.prepareFocusRequest();
                mFocusRequest = AudioCompat.configureFocusRequest(AudioCompat.newFocusRequestBuilder()
                        .setAudioAttributes(attrs)
                        .setOnAudioFocusChangeListener(mFocusListener))
                        .build();
                result = mAudioManager.requestAudioFocus(mFocusRequest);
            } else {
                result = mAudioManager.requestAudioFocus(mFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            mHasFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } catch (Throwable e) {
            LogHelper.logErrorWithThrowable("ensureAudioFocus error e=", TAG, e);
        }
    }

    /**
     * The release matches whichever request form was used; mHasFocus is cleared only if no
     * exception was thrown.
     */
    private void abandonAudioFocus() {
        try {
            if (!mHasFocus || mAudioManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26 && mFocusRequest != null) {
                AudioCompat.abandonFocusRequest(mAudioManager, mFocusRequest);
            } else if (mFocusListener != null) {
                mAudioManager.abandonAudioFocus(mFocusListener);
            }
            mHasFocus = false;
        } catch (Throwable e) {
            LogHelper.logErrorWithThrowable("abandonAudioFocus error e=", TAG, e);
        }
    }

    /**
     * Registers at most once per instance; the flag is set only after success, so a failed
     * registration is tried again on the next SCO start.
     */
    private void ensureScoReceiverRegistered(Context ctx) {
        if (mScoReceiverRegistered || ctx == null) return;
        if (mScoReceiver == null) {
            mScoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null
                            || !AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                        return;
                    }
                    // A missing extra yields -1, which reaches the default branch and is ignored.
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    onScoAudioStateChanged(state);
                }
            };
        }
        try {
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AudioCompat.registerReceiverCompat(ctx, mScoReceiver, filter);
            } else {
                ctx.registerReceiver(mScoReceiver, filter);
            }
            mScoReceiverRegistered = true;
        } catch (Throwable e) {
            LogHelper.logErrorWithThrowable(
                    "register SCO receiver failed e=", TAG, e);
        }
    }

    /**
     * CONNECTED counts only if a start is pending, and it resets the retry budget. A drop or error
     * from STARTING or CONNECTED while SCO is still wanted reconnects with counts 0, 1 and 2. When
     * a drop arrives with the count at 3, SCO is given up and the snapshot invalidated. The posted
     * apply then recomputes the route without SCO.
     */
    private void onScoAudioStateChanged(int state) {
        StringBuilder builder = HashAndStringHelper.builderWithInt(state, "onScoAudioStateChanged state=", " mScoState=");
        LogHelper.logDebugWithInt(mScoState, TAG, builder);
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                if (mScoState == SCO_STATE_STARTING) {
                    mScoState = SCO_STATE_CONNECTED;
                    mScoRetryCount = 0;
                }
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                boolean wasActive = mScoState == SCO_STATE_STARTING || mScoState == SCO_STATE_CONNECTED;
                mScoState = SCO_STATE_IDLE;
                if (wasActive && stillWantsSco()) {
                    if (mScoRetryCount >= MAX_SCO_RETRY) {
                        synchronized (mLock) {
                            mScoFailedGiveUp = true;
                            mSnapshotInited = false;
                        }
                        requestApply();
                        return;
                    }
                    mScoRetryCount++;
                    if (mAudioManager != null) {
                        beginBluetoothScoConnect(mAudioManager);
                    }
                }
                break;
            default:
                break;
        }
    }
}
