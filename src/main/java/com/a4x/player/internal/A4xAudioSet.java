/*
 * Chooses where call audio plays (wired headset, Bluetooth A2DP, Bluetooth SCO, earpiece or
 * speakerphone) by setting AudioManager route flags and mode, and tells registered listeners when
 * audio devices change. A static initializer runs once, on first use of the class. It registers a
 * broadcast receiver for wired-plug and Bluetooth-headset intents and, when the service context is
 * available at that moment, a system audio-device callback. Both of these feed
 * dispatchExternalAudioDeviceChange. The main entry point is setVoiceMode, which does nothing
 * until setAudioActive(true). It reads the headset status and calls one of the changeTo methods.
 * Most of those methods check afterwards whether the route took effect and fall back to the
 * speaker if it did not.
 */
package com.a4x.player.internal;

import compat.PermissionCompat;
import com.a4x.player.internal.LogHelper;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.a4x.player.A4xServiceContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class A4xAudioSet {
    private static final String TAG = "A4xAudioSet";
    // 1 表示当前连接了蓝牙耳机
    public static  int mBluetoothEarphones = 0;
    /**
     * This is the single receiver built in the static block. setVoiceMode, changeToBluetoothSco
     * and changeToHeadset read the current headset status through it, so it serves both for plug
     * events and for status queries.
     */
    private static HeadsetStateReceiver mHeadsetStateReceiver = null;
    /**
     * It is volatile so that a value written by setAudioActive on one thread is seen by
     * setVoiceMode running on another.
     */
    private static volatile boolean sAudioActive = false;
    /**
     * Copy-on-write lets dispatch iterate over a snapshot while listeners are added or removed
     * from other threads, without a ConcurrentModificationException.
     */
    private static final List<ExternalAudioDeviceChangeListener> sExternalDeviceListeners = new CopyOnWriteArrayList<>();
    private static int laseMode;

    static {
        // The plug/unplug flag is only logged here. Listeners get a bare change notice and must
        // query the current state themselves.
        mHeadsetStateReceiver = new HeadsetStateReceiver(new HeadsetStateReceiver.HeadsetStateListener() {
            @Override
            public void onHeadsetState(boolean isPlug) {
                Logger.d(TAG, "onHeadsetState, isPlug:" + isPlug);
                A4xAudioSet.dispatchExternalAudioDeviceChange();
            }
        });
        mHeadsetStateReceiver.registRecevier(A4xServiceContext.instance().getContext());
        // 注册系统级音频设备变更回调
        try {
            // Everything in this block is caught as Throwable because an exception escaping a
            // static initializer would make the whole class unusable. A null context simply skips
            // the device callback.
            Context ctx = A4xServiceContext.instance().getContext();
            AudioManager am = null;
            if (ctx != null) {
                am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            }
            if (am != null) {
                // With a null handler, the callbacks run on the main looper. Added and removed
                // devices trigger the same dispatch, so listeners cannot tell which of the two
                // happened.
                am.registerAudioDeviceCallback(new AudioDeviceCallback() {
                    @Override
                    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                        A4xAudioSet.dispatchExternalAudioDeviceChange();
                    }

                    @Override
                    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                        A4xAudioSet.dispatchExternalAudioDeviceChange();
                    }
                }, null);
            }
        } catch (Throwable e) {
            LogHelper.logErrorWithThrowable("registerAudioDeviceCallback failed e=", TAG, e);
        }
    }

    /**
     * This gates setVoiceMode. While it is false, routing requests are logged and ignored, so no
     * route changes happen outside an active audio session.
     */
    public static void setAudioActive(boolean active) {
        sAudioActive = active;
    }

    public interface ExternalAudioDeviceChangeListener {
        void onExternalAudioDeviceChange();
    }

    /**
     * A null listener is ignored. Duplicates are not filtered, so a listener added twice is
     * notified twice per change.
     */
    public static void addExternalAudioDeviceChangeListener(ExternalAudioDeviceChangeListener l) {
        if (l != null) {
            sExternalDeviceListeners.add(l);
        }
    }

    /**
     * List.remove drops only the first matching entry. A listener that was added twice needs two
     * removals.
     */
    public static void removeExternalAudioDeviceChangeListener(ExternalAudioDeviceChangeListener l) {
        sExternalDeviceListeners.remove(l);
    }

    /**
     * Each listener is called in turn. A throw from one is swallowed, so it cannot stop the rest
     * from being notified.
     */
    private static void dispatchExternalAudioDeviceChange() {
        for (ExternalAudioDeviceChangeListener l : sExternalDeviceListeners) {
            try {
                l.onExternalAudioDeviceChange();
            } catch (Throwable ignored) {
            }
        }
    }

    public static class HeadsetStateReceiver extends BroadcastReceiver {

        private HeadsetStateListener mHeadsetStateListener;

        public HeadsetStateReceiver(HeadsetStateListener headsetStateListener) {
            this.mHeadsetStateListener = headsetStateListener;
        }

        /**
         * 获取头戴式耳机插入状态
         *
         * @return int值:
         * -1: 设备不支持蓝牙
         * 1:  有线耳机插入，优先级高于蓝牙耳机
         * 2:  蓝牙耳机插入
         * -2: 其他状态
         */
        @SuppressLint("MissingPermission")
        public int getHeadSetStatus(Context context) {
            // The whole check is wrapped in a try. If getSystemService returns null, the resulting
            // exception is caught and the method falls through to -2.
            try {
                //先检测有线耳机是否插入
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isWiredHeadsetOn()) {
                    return 1;
                }
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // A device with no Bluetooth adapter returns -1 without checking anything further.
                if (null == mBluetoothAdapter) {
                    return -1;
                } else if (mBluetoothAdapter.isEnabled() && A4xAudioSet.isPermissionGranted(context)) {
                    // A connection on any one of the A2DP, HEADSET or HEALTH profiles counts as a
                    // Bluetooth headset, checked in that order.
                    int flag_a2d = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                    int flag_headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                    int flag_input = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
                    int flag = -1;
                    // 检测是否有已连接的蓝牙设备
                    if (BluetoothProfile.STATE_CONNECTED == flag_a2d) {
                        flag = flag_a2d;
                    } else if (BluetoothProfile.STATE_CONNECTED == flag_headset) {
                        flag = flag_headset;
                    } else if (BluetoothProfile.STATE_CONNECTED == flag_input) {
                        flag = flag_input;
                    }
                    return BluetoothProfile.STATE_CONNECTED == flag ? 2 : -2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is also reached when the adapter is off or the connect permission is missing.
            // Those cases are indistinguishable from "nothing connected" (-2).
            return -2;
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) { // 监听蓝牙状态
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // The flag stays 0 without permission. STATE_DISCONNECTED is 0, so a missing
                // permission is reported as a disconnect (onHeadsetState(false)).
                int flag = 0;
                if (A4xAudioSet.isPermissionGranted(context)) {
                    flag = defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); // 获取蓝牙连接状态
                }
                // The CONNECTING and DISCONNECTING states match neither test, so they produce no
                // callback.
                if (BluetoothProfile.STATE_CONNECTED == flag) {
                    mHeadsetStateListener.onHeadsetState(true);
                }
                if (BluetoothProfile.STATE_DISCONNECTED == flag) {
                    mHeadsetStateListener.onHeadsetState(false);
                }

            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) { // 监听有线耳机状态
                // The wired plug intent carries state 0 for unplugged and 1 for plugged. Any other
                // value, or a missing extra, is ignored.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        mHeadsetStateListener.onHeadsetState(false);
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        mHeadsetStateListener.onHeadsetState(true);
                    }
                }
            }

        }

        public void registRecevier(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            // It listens for both wired and Bluetooth headset changes. The receiver is registered
            // as not exported, so broadcasts from other apps are not delivered.
            PermissionCompat.registerReceiverSafely(context, this, filter, null, Context.RECEIVER_NOT_EXPORTED);
        }

        public interface HeadsetStateListener {
            void onHeadsetState(boolean isPlug);
        }
    }

    /**
     * 静音
     */
    public static void setMisicDisable() {

    }

    /**
     * 恢复静音
     */
    public static  void restoreMisic() {

    }

    // 获取当前音频的静音状态
    public static Boolean getMuteState(String uuid) {
        return false;
    }

    /** 检查蓝牙连接权限 */
    public static boolean isPermissionGranted(Context ctx) {
        // BLUETOOTH_CONNECT is a runtime permission only from API 31. Older releases return true
        // without checking.
        if (Build.VERSION.SDK_INT >= 31) {
            // 适配 Android 12 及以上
            int permission = PermissionCompat.checkPermission(ctx, android.Manifest.permission.BLUETOOTH_CONNECT);
            return permission == PackageManager.PERMISSION_GRANTED;
        }
        // 适配 Android 11 及以下
        return true;
    }

    /**
     * 检测是否有蓝牙设备连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isBluetoothConnected(Context ctx) {
        // Unlike getHeadSetStatus, this ignores wired headsets and gives a plain yes/no for any of
        // the three Bluetooth profiles.
        if(!isPermissionGranted(ctx)) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        int flagA2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int flagHeadset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int flagHealth = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        return (flagA2dp == BluetoothProfile.STATE_CONNECTED)
                || (flagHeadset == BluetoothProfile.STATE_CONNECTED)
                || (flagHealth == BluetoothProfile.STATE_CONNECTED);
    }


    /**
     * 调高通话时候的音量
     */

    public static void raiseCallVolume(Context ctx) {
        // Each call moves the voice-call stream one step, and FLAG_SHOW_UI shows the system volume
        // slider. The music variants below do the same for STREAM_MUSIC.
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 调低通话时候的音量
     */

    public static void lowerCallVolume(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 调高音乐音量的方法
     */
    public static void raiseMusicVolume(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 调低音乐音量的方法
     */
    public static void lowerMusicVolume(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 回复正常模式
     */
    public static void setNormalMode(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 根据不同的情况设置播放模式
     */
    public static void setVoiceMode(Context ctx) {
        // Routing is skipped entirely while audio is inactive, so the current route is left
        // untouched.
        if (!sAudioActive) {
            Logger.d(TAG, "skip setVoiceMode, audio inactive");
            return;
        }
        // 未授权仅设置普通模式
        if (!isPermissionGranted(ctx)) {
            // Without the connect permission, Bluetooth state cannot be read, so only normal mode
            // is set and no route flags change.
            setNormalMode(ctx);
            return;
        }
        AudioManager audioManager = getAudioManager(ctx);
        if (audioManager == null) {
            Logger.d(TAG, "AudioManager unavailable when setting voice mode");
            return;
        }
        // If the receiver is missing, status stays -2 and the code takes the speaker branch.
        int status = -2;
        if (mHeadsetStateReceiver != null) {
            status = mHeadsetStateReceiver.getHeadSetStatus(ctx);

        }
        // The public flag mirrors only status 2. For example, status 1 (wired) or -1 (no adapter)
        // both set it to 0.
        if(status==2){
            mBluetoothEarphones = 1;
        }else{
            mBluetoothEarphones = 0;
        }
        if (status == 1) {
            Logger.d(TAG, "isWiredHeadsetOn return true, changeToHeadset");
            changeToHeadset(ctx);
        } else if(status==2){
            Logger.d(TAG, "Bluetooth device connected, attempt changeToBluetoothA2dp");
            changeToBluetoothA2dp(ctx);
            // If A2DP is still not active after the switch, an already-running SCO link is kept as
            // the route. Otherwise the output goes to the speaker.
            if (!isBluetoothA2dpActive(ctx, audioManager)) {
                if (audioManager.isBluetoothScoOn()) {
                    Logger.d(TAG, "Bluetooth SCO already active, keep SCO route");
                    changeToBluetoothSco(ctx);
                } else {
                    fallbackToSpeaker(ctx, audioManager, "Bluetooth A2DP not active after change");
                }
            }
        }else {
            Logger.d(TAG, "change to speaker");
            changeToSpeaker(ctx);
        }
    }


    /**
     * A null context yields a null manager instead of throwing. Every caller checks for null and
     * then logs or falls back.
     */
    private static AudioManager getAudioManager(Context ctx) {
        if (ctx == null) {
            Logger.d(TAG, "Context is null when requesting AudioManager");
            return null;
        }
        return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * No permission, no adapter, a disabled adapter or a throwing query all collapse to
     * STATE_DISCONNECTED. Callers therefore see only the profile state or "disconnected".
     */
    private static int bluetoothHfpState(Context ctx) {
        if (!isPermissionGranted(ctx)) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        try {
            return adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        } catch (Throwable ignored) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    /**
     * 蓝牙 SCO（HFP）连接状态
     */
    public static boolean isBluetoothHfpConnected(Context ctx) {
        return bluetoothHfpState(ctx) == BluetoothProfile.STATE_CONNECTED;
    }

    /** 蓝牙 SCO（HFP）启动中或已连接 */
    public static boolean isBluetoothHfpPresent(Context ctx) {
        // Unlike isBluetoothHfpConnected, a link that is still connecting counts as present.
        int state = bluetoothHfpState(ctx);
        return state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING;
    }

    @SuppressLint("MissingPermission")
    private static boolean isBluetoothA2dpActive(Context ctx, AudioManager audioManager) {
        // The AudioManager routing flag is checked first. If it is off, the adapter's A2DP profile
        // connection decides, and that requires the permission.
        if (audioManager.isBluetoothA2dpOn()) {
            return true;
        }
        if (!isPermissionGranted(ctx)) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            int state = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            return state == BluetoothProfile.STATE_CONNECTED;
        }
        return false;
    }

    /**
     * The caller's manager is reused when given. Otherwise a fresh one is fetched, and if that is
     * also null, routeToSpeaker returns without doing anything.
     */
    private static void fallbackToSpeaker(Context ctx, AudioManager audioManager, String reason) {
        LogHelper.logWithPrefix("Fallback to speaker: ", reason, TAG);
        routeToSpeaker(audioManager != null ? audioManager : getAudioManager(ctx));
    }

    private static void routeToSpeaker(AudioManager audioManager) {
        if (audioManager == null) {
            return;
        }
        // Communication mode is set first. Then the SCO, wired and A2DP flags are all cleared so
        // that the speakerphone is the only route left enabled.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setWiredHeadsetOn(false);
        audioManager.setBluetoothA2dpOn(false);
        audioManager.setSpeakerphoneOn(true);
    }


    /**
     * 切换到蓝牙耳机
     */
    public static void changeToBluetoothA2dp(Context ctx) {
        // A null manager goes straight to fallbackToSpeaker. That fetches a manager again and,
        // finding none, does nothing.
        AudioManager audioManager = getAudioManager(ctx);
        if (audioManager == null) {
            fallbackToSpeaker(ctx, null, "AudioManager unavailable for bluetooth A2DP");
            return;
        }
        // SCO is stopped and the mode is returned to NORMAL before A2DP is enabled, because A2DP
        // is a media route. In communication mode the system would pick a call route instead.
        audioManager.stopBluetoothSco();
        audioManager.setMode(AudioManager.MODE_NORMAL); // 关键：模式设回 NORMAL
        audioManager.setSpeakerphoneOn(false);
        audioManager.setWiredHeadsetOn(false);
        audioManager.setBluetoothScoOn(false);
        audioManager.setBluetoothA2dpOn(true);
        // If neither the routing flag nor the profile shows A2DP connected after the switch, the
        // output goes to the speaker.
        if (!isBluetoothA2dpActive(ctx, audioManager)) {
            fallbackToSpeaker(ctx, audioManager, "Bluetooth A2DP not active after switch");
        }
    }

    /**
     * 切换到蓝牙SCO (用于视频通话)
     */
    public static void changeToBluetoothSco(Context ctx) {
        // Unlike the A2DP path, the audio mode is not changed here. The route keeps whatever mode
        // was already set.
        AudioManager audioManager = getAudioManager(ctx);
        if (audioManager == null) {
            fallbackToSpeaker(ctx, null, "AudioManager unavailable for bluetooth SCO");
            return;
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setWiredHeadsetOn(false);
        // startBluetoothSco only begins an asynchronous link setup, so the check below does not
        // confirm that SCO audio is flowing.
        audioManager.startBluetoothSco();      // 启动 SCO
        audioManager.setBluetoothScoOn(true);  // 应用到 VoIP
        audioManager.setBluetoothA2dpOn(false);
        // The route is verified by headset status, not SCO state. For example, with a wired
        // headset plugged in the status is 1, not 2, so the route falls back to the speaker.
        if (mHeadsetStateReceiver == null || mHeadsetStateReceiver.getHeadSetStatus(ctx) != 2) {
            fallbackToSpeaker(ctx, audioManager, "Bluetooth SCO not available, fallback");
        }
    }

    /**
     * 切换到扬声器（当有蓝牙设备时进行切换）
     */
    public static void changeToSpeaker(Context ctx) {
        AudioManager audioManager = getAudioManager(ctx);
        if (audioManager == null) {
            Logger.d(TAG, "AudioManager unavailable for speaker route");
            return;
        }
        // Despite its name, this prefers Bluetooth. An active A2DP route, or else an active SCO
        // route, wins over the speaker. So setVoiceMode's speaker branch can still end on
        // Bluetooth.
        if (isBluetoothA2dpActive(ctx, audioManager)) {
            Logger.d(TAG, "Bluetooth A2DP active, prefer bluetooth over speaker");
            changeToBluetoothA2dp(ctx);
            return;
        }
        // The SCO query is guarded so that a throw from it still lets the speaker route be applied
        // below.
        try {
            if (audioManager.isBluetoothScoOn()) {
                Logger.d(TAG, "Bluetooth SCO active, prefer bluetooth over speaker");
                changeToBluetoothSco(ctx);
                return;
            }
        } catch (Throwable ignored) {
        }
        routeToSpeaker(audioManager);
    }

    /**
     * 切换到有线耳机
     */
    public static void changeToHeadset(Context ctx) {
        // As in the other changeTo methods, a null manager leads to fallbackToSpeaker, which
        // itself does nothing when no manager can be fetched.
        AudioManager audioManager = getAudioManager(ctx);
        if (audioManager == null) {
            fallbackToSpeaker(ctx, null, "AudioManager unavailable for wired headset");
            return;
        }
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setWiredHeadsetOn(true);

        // 关闭媒体蓝牙
        audioManager.setBluetoothA2dpOn(false);
        // The route is kept only if the receiver reports status 1 (wired). Otherwise, including
        // when the receiver is missing, the output goes to the speaker.
        if (mHeadsetStateReceiver == null || mHeadsetStateReceiver.getHeadSetStatus(ctx) != 1) {
            fallbackToSpeaker(ctx, audioManager, "Wired headset not detected, fallback");
        }
    }

    /**
     * 切换到听筒（手机正前面）
     */
    public static void changeToListener(Context ctx) {
        // With every route flag cleared and the speakerphone off, communication mode sends audio
        // to the earpiece. The mode is set last, after the flags.
        AudioManager audioManager = getAudioManager(ctx);
        if (audioManager == null) {
            fallbackToSpeaker(ctx, null, "AudioManager unavailable for listener route");
            return;
        }
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setBluetoothA2dpOn(false);
        audioManager.setWiredHeadsetOn(false);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * 把蓝牙耳机的输出模式给还原
     */
    public static void tryRestoreBluetoothA2dp(Context ctx) {
        // These are the same steps as changeToBluetoothA2dp, but without a speaker fallback. If
        // A2DP does not come up, the route is left as set and only a log line records it. A null
        // manager makes this a no-op.
        AudioManager audioManager = getAudioManager(ctx);
        if (audioManager != null) {
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setWiredHeadsetOn(false);
            audioManager.setBluetoothScoOn(false);
            audioManager.setBluetoothA2dpOn(true);
            if (!isBluetoothA2dpActive(ctx, audioManager)) {
                Logger.d(TAG, "restore Bluetooth A2DP not active, keep current route");
            }
        }
    }
}
