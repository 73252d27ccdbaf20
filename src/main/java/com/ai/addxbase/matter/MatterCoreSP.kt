/*
 * Wraps the private "matter_bind_sp" SharedPreferences file used by the Matter code. It stores the
 * full list of commission records as one JSON array string, along with tokens, the user account
 * and a counter for the next Matter device ID. Every record lookup or update parses the whole JSON
 * string again, and every update rewrites the whole array, so no list is held in memory here. The
 * single instance is created lazily from the application object under a lock, and change listeners
 * can be attached to the underlying preferences.
 */
package com.ai.addxbase.matter

import android.content.Context
import android.content.SharedPreferences
import app.util.CommonUtils
import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbase.matter.model.MatterCommissionInfo
import com.alibaba.fastjson.JSON

/**
 * MatterSDK内部使用的SP
 * 其中涉及到返回matterDeviceID  和用户的相关信息
 */
class MatterCoreSP private constructor(context: Context) {
    /** sp引用 */
    private val mPreference: SharedPreferences

    /**
     *
     * @return 返回保存在本地中的device的配网信息
     */
    var matterCommissionInfo: MutableList<MatterCommissionInfo>
        get() {
            // An absent key reads as an empty string; when parsing yields null, the ?: fallback
            // returns a new empty mutable list.
            val infosStr = mPreference.getString(KEY_MATTER_COMMISSION_INFO, "") ?: ""
            val deprecatedDevices: MutableList<MatterCommissionInfo> =
                ArrayList()
            val devices =
                JSON.parseArray(infosStr, MatterCommissionInfo::class.java)
            LogUtils.d(TAG, "local device list: $infosStr")
            return devices ?: deprecatedDevices
        }  /** 保存matter的配网信息到本地中  */
        set(commissionInfo) {
            // The whole list is serialized into one string. apply writes to disk asynchronously,
            // while later reads in this process already see the new value.
            val json = JSON.toJSONString(commissionInfo)

            // 保存下本地配网信息
            LogUtils.d(TAG, "local infos")
            mPreference
                .edit()
                .putString(KEY_MATTER_COMMISSION_INFO, json)
                .apply()
        }

    /**
     * 清除保存在SharedPreferences中的配网信息
     */
    fun clearCommissionInfo() {
        // clear() removes every key in this file, including tokens, account and the device ID
        // counter, not only the commission list.
        mPreference.edit().clear().apply()
    }

    /**
     *
     * @param userSn userSn
     * @return 通过user_sn来获取配网信息
     */
    fun getCommissionInfoByUserSN(userSn: String): MatterCommissionInfo? {
        val infos = matterCommissionInfo
        // Returns the first record whose userSn equals the argument, or null when none does.
        for (info in infos) {
            if (info.userSn == userSn) {
                return info
            }
        }
        return null
    }

    /**
     *
     * @param serialNumber serialNumber
     * @return 通过serialNumber来获取配网信息
     */
    fun getCommissionInfoBySN(serialNumber: String): MatterCommissionInfo? {
        val infos = matterCommissionInfo
        for (info in infos) {
            if (info.serialNumber == serialNumber) {
                return info
            }
        }
        return null
    }

    /**
     *
     * @param url Matter外部服务传入用于获取调用内部SDK所使用的token
     */
    var matterLinkToken: String
        get() = mPreference.getString(KEY_MATTER_LINK_TOKEN, "") ?: ""
        set(url) {
            CommonUtils.saveStringPreference(mPreference, KEY_MATTER_LINK_TOKEN, url)
        }

    /**
     * @param token 基于调用内部SDK中中物联云平台获取token，用于局域网连接时的身份信息
     */
    var matterLocalToken: String
        get() = mPreference.getString(KEY_MATTER_LOCAL_TOKEN, "") ?: ""
        set(token) {
            CommonUtils.saveStringPreference(mPreference, KEY_MATTER_LOCAL_TOKEN, token)
        }

    /**
     * @return 获取当前用户的账号
     */
    var account: String
        get() = mPreference.getString(KEY_USER_ACCOUNT, "") ?: ""
        set(account) {
            CommonUtils.saveStringPreference(mPreference, KEY_USER_ACCOUNT, account)
        }

    /**
     *
     * @param url 获取当前用户的token
     */
    var token: String
        get() = mPreference.getString(KEY_USER_TOKEN, "") ?: ""
        set(url) {
            CommonUtils.saveStringPreference(mPreference, KEY_USER_TOKEN, url)
        }

    /**
     *
     * @return 返回一个可用matterDeviceId
     */
    var avalibleMatterDeviceId: Long
        get() = mPreference.getLong(KEY_MATTER_DEVICE_ID, 1L)
        set(l: Long) {
            mPreference.edit().putLong(KEY_MATTER_DEVICE_ID, l).apply()
        }

    /** 添加或修改一个配网信息到本地  */
    fun putSingleCommissionInfo(info: MatterCommissionInfo) {
        // Removes every record with the same userSn, null matching null, then appends, so the new
        // record ends up last; e.g. [A, B] saved with B' becomes [A, B'].
        val infos: MutableList<MatterCommissionInfo> =
            matterCommissionInfo
        val iterator = infos.iterator()
        while (iterator.hasNext()) {
            val matterCommissionInfo = iterator.next()
            if (matterCommissionInfo.userSn == info.userSn) {
                iterator.remove()
            }
        }
        infos.add(info)
        // Assigning through the property setter serializes and persists the edited list.
        matterCommissionInfo = infos
        // Reading the property here parses the stored JSON again, so the log shows the list as
        // saved.
        LogUtils.d(
            TAG,
            "putSingleCommissionInfo matterCommissionInfos :  " + matterCommissionInfo
        )
    }

    fun registerChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        mPreference.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unRegisterChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        mPreference.unregisterOnSharedPreferenceChangeListener(listener)
    }

    companion object {
        /** MatterSDK使用的全局唯一的SP */
        private var sInstance: MatterCoreSP? = null
        private const val TAG = "MatterCoreSP"
        private const val PREF_NAME = "matter_bind_sp"
        private const val KEY_LOCAL_BASE_URL = "key_local_base_url"
        private const val KEY_MATTER_LINK_TOKEN = "key_matter_link_token"
        private const val KEY_MATTER_LOCAL_TOKEN = "key_matter_local_token"
        private const val KEY_MATTER_COMMISSION_INFO = "key_matter_commission_info" // 要存储的所有配网信息
        private const val KEY_USER_ACCOUNT = "key_user_account" // 当前用户帐号
        private const val KEY_USER_TOKEN = "key_user_token" // token
        private const val KEY_MATTER_DEVICE_ID = "key_matter_device_id" // 可用的matter设备ID

        /**
         * @return 获取MatterSDK内部使用的全局SP  用于记录相关信息 例如token和配网信息
         */
        @get:Synchronized
        val instance: MatterCoreSP
            get() {
                // The getter is synchronized, so threads calling it at the same time for the first
                // time still get one shared instance built from the application context.
                if (null == sInstance) {
                    sInstance = MatterCoreSP(MyApp.getInstance())
                }
                return sInstance!!
            }

        /**
         * 给可用的matterDevice增加一位
         */
        fun increaseMatterDeviceId() {
            // Reads the current value (1 if unset) and stores it plus one, e.g. 1 becomes 2.
            instance.avalibleMatterDeviceId = instance.avalibleMatterDeviceId + 1
        }
    }

    /** 禁止构造 */
    init {
        // MODE_PRIVATE limits the file to this app.
        mPreference = context.getSharedPreferences(
            PREF_NAME,
            Context.MODE_PRIVATE
        )
    }
}
