/*
 * Persists two string-to-string maps in the private "a4x_bind" SharedPreferences file, each kept
 * as one JSON object string under its own key. A save reads the whole JSON, sets one entry and
 * writes it back with apply(); a read parses the JSON and returns the entry or an empty string. A
 * synchronized lazy singleton built on MyApp.instance holds the preferences, and change listeners
 * can be attached to them.
 */
package com.ai.addxbase.bluetooth

import android.content.Context
import android.content.SharedPreferences
import com.ai.addxbase.contentprovider.MyApp
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * @ClassName BindSharePrefrence
 */
class BindSharePrefrence private constructor(context: Context) {

    private val mPreference: SharedPreferences

    companion object {
        private var sInstance: BindSharePrefrence? = null
        private const val PREF_NAME = "a4x_bind"
        val INSTANCE: BindSharePrefrence by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BindSharePrefrence(MyApp.instance)
        }

        const val SAVE_WIFI_BSSID = "save_wifi_bssid"
        const val SAVE_WIFI_USER_SN_BSSID = "save_wifi_user_sn_bssid"
    }

    init {
        mPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 保存ssid对应的bssid
     */
    fun saveWifiBssid(ssid: String, bssid: String) {
        val ssiList =
            mPreference.getString(SAVE_WIFI_BSSID, "")
        val result: JSONObject = if (ssiList.isNullOrEmpty()) {
            JSONObject()
        } else {
            JSON.parseObject(ssiList)
        }
        // An existing key is overwritten, so each ssid keeps only its latest bssid.
        result[ssid] = bssid
        mPreference.edit()
            .putString(SAVE_WIFI_BSSID, result.toJSONString()).apply()
    }

    fun getWifiBssid(ssid: String): String {
        val blessidList =
            mPreference.getString(SAVE_WIFI_BSSID, "")
        return if (blessidList.isNullOrEmpty()) {
            ""
        } else {
            // A missing key or a non-string value yields "". Example: stored {"A":"x"},
            // getWifiBssid("B") returns "".
            val blessid = JSON.parseObject(blessidList)[ssid] as? String
            if (blessid == null) {
                ""
            } else blessid
        }
    }

    /**
     * 保存SN对应的SSID
     */
    fun saveWifiSsidByUserSn(usersn: String, bssid: String) {
        val blessidList =
            mPreference.getString(SAVE_WIFI_USER_SN_BSSID, "")
        val result: JSONObject = if (blessidList.isNullOrEmpty()) {
            JSONObject()
        } else {
            JSON.parseObject(blessidList)
        }
        // The value stored for usersn is whatever is passed as bssid, and a repeat save for the
        // same serial overwrites it.
        result[usersn] = bssid
        mPreference.edit()
            .putString(SAVE_WIFI_USER_SN_BSSID, result.toJSONString()).apply()
    }

    fun getWifiSsidByUserSn(usersn: String): String {
        val blessidList =
            mPreference.getString(SAVE_WIFI_USER_SN_BSSID, "")
        return if (blessidList.isNullOrEmpty()) {
            ""
        } else {
            val blessid = JSON.parseObject(blessidList)[usersn] as? String
            if (blessid == null) {
                ""
            } else blessid
        }
    }

    /**
     * Because each map sits under one key, any save notifies with SAVE_WIFI_BSSID or
     * SAVE_WIFI_USER_SN_BSSID, not the individual ssid or serial.
     */
    fun registerChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        mPreference.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unRegister(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        mPreference.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
