/*
 * Static helpers that read a camera's saved mute preference and steer Android audio output.
 * setVoiceMode sets the AudioManager mode, then keeps whichever output is already active by
 * checking wired headset, A2DP and SCO in that order, falling back to the speaker. Each of the
 * four route methods sets every routing flag explicitly. The volume helpers move the voice-call or
 * music stream by one step and show the system volume panel.
 */
package com.ai.addxvideo.addxvideoplay;

import android.content.Context;
import android.media.AudioManager;

import com.belvovia.common.utils.LogUtils;
import com.ai.addxbase.DeviceManager;
import com.ai.addxbase.LocalDevice;

import util.HashAndStringHelper;

public class AddxAudioSet {
    private static final String TAG = "AddxAudioSet";

    public AddxAudioSet() {

    }

    /**
     * Defaults to muted. It returns true when DeviceManager has no LocalDevice for the serial, and
     * otherwise returns that device's isNeedMute flag.
     */
    public static Boolean getMuteState(String deviceSn) {
        boolean mute = true;
        LocalDevice localDevice = DeviceManager.getInstance().get(deviceSn);
        if (localDevice != null) {
            mute = localDevice.isNeedMute();
        }
        return mute;
    }

    /**
     * Stops any SCO link and turns the speaker and A2DP off, leaving the wired headset as the only
     * route set on. changeToSpeaker applies the same resets for the speaker.
     */
    public static void changeToHeadset(Context context) {
        AudioManager muAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        muAudioManager.stopBluetoothSco();
        muAudioManager.setBluetoothScoOn(false);
        muAudioManager.setSpeakerphoneOn(false);
        muAudioManager.setWiredHeadsetOn(true);
        muAudioManager.setBluetoothA2dpOn(false);
    }

    public static void changeToSpeaker(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setWiredHeadsetOn(false);
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setBluetoothA2dpOn(false);
    }

    /**
     * The speaker and wired headset are cleared before the SCO link is started and marked on. A2DP
     * is switched off, so SCO is the only flag left enabled.
     */
    public static void changeToBluetoothSco(Context context) {
        AudioManager muAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        muAudioManager.setSpeakerphoneOn(false);
        muAudioManager.setWiredHeadsetOn(false);
        muAudioManager.startBluetoothSco();
        muAudioManager.setBluetoothScoOn(true);
        muAudioManager.setBluetoothA2dpOn(false);
    }

    public static void changeToBluetoothA2dp(Context context) {
        AudioManager muAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        muAudioManager.setSpeakerphoneOn(false);
        muAudioManager.setWiredHeadsetOn(false);
        muAudioManager.startBluetoothSco();
        muAudioManager.setBluetoothScoOn(false);
        muAudioManager.setBluetoothA2dpOn(true);
    }

    /**
     * Example of the priority: if a wired headset and A2DP are both reported on, isWiredHeadsetOn
     * is checked first and changeToHeadset runs. If none of the three is on, audio falls back to
     * changeToSpeaker.
     */
    public static void setVoiceMode(Context context, int mode) {
        LogUtils.d(TAG, HashAndStringHelper.concat(mode, "setMode"));
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(mode);
        if (mAudioManager.isWiredHeadsetOn()) {
            changeToHeadset(context);
        } else if (mAudioManager.isBluetoothA2dpOn()) {
            changeToBluetoothA2dp(context);
        } else if (mAudioManager.isBluetoothScoOn()) {
            changeToBluetoothSco(context);
        } else {
            changeToSpeaker(context);
        }
    }

    /**
     * Raises STREAM_VOICE_CALL by one step, and FLAG_SHOW_UI makes the system show its volume
     * panel. Nothing happens if the audio service is unavailable.
     */
    public static void raiseCallVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    public static void lowerCallVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Same one-step change as the call-volume helpers, but on STREAM_MUSIC, whose volume is
     * separate from the call stream.
     */
    public static void raiseMusicVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    public static void lowerMusicVolume(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }
}
