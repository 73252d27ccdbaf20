/*
 * Decides whether detection preference v2 is on, letting a locally stored boolean override the
 * server AB flag. It also stores a separate switch that forces all options to show. Every value
 * lives in one private SharedPreferences file, fetched from the app instance on each call. Passing
 * null to setV2DebugOverride removes the override and hands the decision back to ABTest.
 */
package com.ai.settingcore

import app.util.CommonUtils

import android.content.Context
import android.content.SharedPreferences

import com.ai.addxbase.ABTest
import com.ai.addxbase.contentprovider.MyApp

/**
 * 检测偏好 v2 本地开关。
 *
 * 可用本地值覆盖服务端 flag，也可以强制展示所有选项。
 */
object DetectionPreferenceConfig {

    private const val PREF_NAME = "detection_preference_config"
    private const val KEY_USE_V2_DEBUG_OVERRIDE = "use_v2_debug_override"
    private const val KEY_FORCE_SHOW_ALL_OPTIONS = "force_show_all_options"

    /** 服务端 AB 开关名；本地无覆盖时由它决定。 */
    private const val GB_FLAG_DETECTION_PREFERENCE_V2 = "detection_preference_v2"

    @JvmStatic
    fun isV2Enabled(): Boolean {
        val sp = preferences()
        // The key's presence, not its value, decides the source. A stored false disables v2 even
        // when the server flag is on.
        return if (sp.contains(KEY_USE_V2_DEBUG_OVERRIDE)) {
            sp.getBoolean(KEY_USE_V2_DEBUG_OVERRIDE, false)
        } else {
            ABTest.getInstance().isOn(GB_FLAG_DETECTION_PREFERENCE_V2)
        }
    }

    @JvmStatic
    fun isV2DebugOverrideActive(): Boolean {
        val sp = preferences()
        return sp.contains(KEY_USE_V2_DEBUG_OVERRIDE)
    }

    @JvmStatic
    fun isForceShowAllOptionsEnabled(): Boolean {
        return preferences().getBoolean(KEY_FORCE_SHOW_ALL_OPTIONS, false)
    }

    @JvmStatic
    fun setForceShowAllOptionsEnabled(enabled: Boolean) {
        CommonUtils.saveBooleanPreference(
            preferences(),
            KEY_FORCE_SHOW_ALL_OPTIONS,
            enabled,
        )
    }

    /** 传 null 则清除覆盖，回退到服务端 flag。 */
    @JvmStatic
    fun setV2DebugOverride(enabled: Boolean?) {
        // apply writes to disk in the background, but reads through the same SharedPreferences see
        // the new value at once.
        val editor = preferences().edit()
        if (enabled == null) {
            editor.remove(KEY_USE_V2_DEBUG_OVERRIDE)
        } else {
            editor.putBoolean(KEY_USE_V2_DEBUG_OVERRIDE, enabled)
        }
        editor.apply()
    }

    private fun preferences(): SharedPreferences {
        return MyApp.getInstance()
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
}
