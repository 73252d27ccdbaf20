/*
 * Keeps one process-wide, disk-backed map of AP devices keyed by "<userId>_<userSn>", so entries
 * for several accounts share the map and most per-user queries filter by the current user's key
 * prefix. The constructor loads the map from the disk cache and keeps it only when the preference
 * flag read through apCacheLinkedHashMode is true. Local edits change the stored bean, stamp
 * saveToLocalTime in seconds, clear isApSyncServer and then call
 * updateInternalApDeviceBeanToLocal, which writes the whole map back; several of them also post a
 * list-refresh event. Server data comes in through serverApDeviceSyncToLocal and
 * setApDeviceSynced, which compare timestamps and set isApSyncServer.
 */
package com.ai.addxbase.bluetooth

import android.text.TextUtils

import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.NetworkUtils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.response.ApDeviceListResponse
import com.ai.addxbase.AccountManager
import com.ai.addxbase.DeviceCacheManager
import com.ai.addxbase.VideoSharePreManager
import com.ai.addxbase.cache.CacheDiskUtils
import com.ai.addxbase.contentprovider.MyApp
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter
import com.blankj.rxbus.RxBus

import java.util.Collections
import java.util.LinkedHashMap

class APDeviceManager private constructor() {

    companion object {
        private const val TAG = "APDeviceManager"
        @JvmStatic
        val INSTANCE: APDeviceManager by lazy { APDeviceManager() }
        /**
         * Single disk-cache key under which the entire map is stored, not one entry per device.
         */
        const val KEY_LOCAL_CACHE_KEY_AP_DEVICES = "key_local_cache_key_ap_devices"

        // keeps the AP passwords (also those inside apInfo) out of the logs
        private val LOG_FILTER = SimplePropertyPreFilter().apply {
            excludes.addAll(listOf("apDeviceSSIDPassword", "apDeviceSSIDSafePassword", "apInfo"))
        }
    }

    /**
     * Read and written by two accessor pairs, getApConn/setApConn and getMIsApConn/setMIsApConn,
     * which share this one field.
     */
    private var mIsApConn = false


    /**
     * Insertion order matters: getAPDeviceListExcludeIsDeleted reverses it, and
     * saveAPDeviceToLocal removes a key before putting it back so a re-saved device moves to the
     * end.
     */
    var mDataMap: LinkedHashMap<String, DeviceBean> = linkedMapOf()
    /**
     * Example: userId 42 and userSn "A1" give "42_A1"; a null userSn is rendered as "null", giving
     * "42_null".
     */
    private fun getMapKey(userSn: String?): String {
        return "${AccountManager.getInstance().userId}_${userSn}"
    }


    /**
     * Three cases: no cache, so set the flag and start empty; cache present and flag true, so
     * reuse the cached map; cache present but flag false, so delete the cached entry, set the flag
     * and start empty.
     */
    init {
        val serializable =
            CacheDiskUtils.getInstance(false).getSerializable(
                KEY_LOCAL_CACHE_KEY_AP_DEVICES
            )
        mDataMap = if (serializable == null) {
            LogUtils.d(TAG, "serializable NULL to save")
            VideoSharePreManager.getInstance().setApCacheLinkedHashMode()
            linkedMapOf()
        } else {
            val boolean = VideoSharePreManager.getInstance().apCacheLinkedHashMode
            if (boolean) {
                LogUtils.d(TAG, "mDataMap---init-----")
                // Only the LinkedHashMap type is checked at runtime; the key and value types are
                // not.
                serializable as LinkedHashMap<String, DeviceBean>
            } else {
                LogUtils.d(
                    TAG,
                    "mDataMap---init---remove--KEY_LOCAL_CACHE_KEY_AP_DEVICES"
                )
                CacheDiskUtils.getInstance(false).remove(KEY_LOCAL_CACHE_KEY_AP_DEVICES)
                VideoSharePreManager.getInstance().setApCacheLinkedHashMode()
                linkedMapOf()
            }
        }
    }


    fun getApConn(): Boolean {
        return mIsApConn
    }

    fun setApConn(b: Boolean) {
        mIsApConn = b
    }

    fun isApDevice(device: DeviceBean?): Boolean {
        return (device?.mApType == true)
    }


    /**
     * 解析设备的AP配置信息
     */
    fun parseServerDeviceApInfo(serverDataBean: ApDeviceListResponse.DataBean): DeviceBean? {
        // Any exception, such as malformed settings JSON or a port that is not numeric, is caught
        // and gives null.
        try {
            val parseObject = JSON.parseObject(serverDataBean.settings, DeviceBean::class.java)
            val currentTimeMillis = System.currentTimeMillis()
            // Epoch milliseconds become seconds; for example, 12_345_678 ms becomes 12_345.
            parseObject.saveToLocalTime = (currentTimeMillis / 1000).toInt()
            // Marked as coming from the server, so serverApDeviceSyncToLocal may later remove it
            // if the server stops listing it.
            parseObject.isApSyncServer = true
            parseObject.lastAct = serverDataBean.lastAct
            parseObject.apLanguage = serverDataBean.language
            if (parseObject.apInfo != null) {
                // apInfo holds a nested JSON string. A missing key yields the text "null" through
                // Any?.toString(), so a missing asideServerPort makes toInt() throw and the method
                // return null.
                val apInfo = JSON.parseObject(parseObject.apInfo)
                parseObject.apDeviceSSID = apInfo["ssid"].toString()
                parseObject.apDeviceSSIDPassword = apInfo["password"].toString()
                parseObject.apDeviceSSIDSafePassword = apInfo["safePassword"].toString()
                parseObject.mIp = apInfo["asideServerIp"].toString()
                parseObject.mPort = apInfo["asideServerPort"].toString().toInt()
            }
            return parseObject
        } catch (e: Exception) {
            LogUtils.d(TAG, "parseServerDeviceApInfoInSetting----exception")
        }
        return null
    }

    /**
     * 解析设备的AP配置信息
     */
    fun parseLocalDeviceApInfo(deviceBean: DeviceBean): String {
        // Unlike the log calls, this applies no LOG_FILTER, so the output includes the password
        // fields and apInfo.
        val jsonString = JSON.toJSONString(deviceBean)
        return jsonString
    }

    /**
     * 获取已保存所有AP设备
     */
    fun getLocalAPDeviceList(): List<DeviceBean> {
        val userId = AccountManager.getInstance().userId
        val dataL = mutableListOf<DeviceBean>()
        // The trailing underscore in the prefix stops userId 4 from matching keys that begin with
        // "42_".
        mDataMap.forEach {
            val key = it.key
            if (key.startsWith("${userId}_")) {
                dataL.add(it.value)
            }
        }
        LogUtils.d(TAG, "getAPDeviceList----list: ${JSON.toJSONString(dataL, LOG_FILTER)}")
        return dataL
    }

    /**
     * 排除isDelete状态的才需要返回到界面
     */
    fun getAPDeviceListExcludeIsDeleted(): List<DeviceBean> {
        val userId = AccountManager.getInstance().userId
        val dataL = mutableListOf<DeviceBean>()
        mDataMap.forEach {
            if (!it.value.isDelete) {
                val key = it.key
                if (key.startsWith("${userId}_")) {
                    dataL.add(it.value)
                }
            }
        }
        // Reversed so the most recently inserted devices come first.
        Collections.reverse(dataL)
        LogUtils.d(TAG, "getAPDeviceListExcludeIsDeleted----list: ${JSON.toJSONString(dataL, LOG_FILTER)}")
        return dataL
    }

    /**
     * get Local AP Device Info
     * @param userSn
     */
    fun getLocalApDeviceInfo(userSn: String): DeviceBean? {
        LogUtils.d(
            TAG,
            "aplist---getLocalApDeviceInfo--bean:${JSON.toJSONString(mDataMap[getMapKey(userSn)], LOG_FILTER)}"
        )
        // The key is built from the current userId, so another account's entry with the same
        // userSn is not returned.
        return mDataMap[getMapKey(userSn)]
    }

    /**
     * get Local AP DeviceBean By sn
     * @param userSn
     */
    fun getLocalApDeviceByUserSnIgnoreUserId(userSn: String?): DeviceBean? {
        // Searches the entries of every account and returns the first match in insertion order.
        if (userSn.isNullOrEmpty()) {
            return null
        }
        return mDataMap.values.find {
            it.userSn == userSn
        }
    }

    /**
     * get Local AP Device Info by sn
     * @param sn
     */
    fun getLocalApDeviceInfoBySn(sn: String): DeviceBean? {
        val userId = AccountManager.getInstance().userId
        mDataMap.forEach {
            // Returns the first entry in insertion order that matches the serial number and
            // belongs to the current user.
            if (it.value.serialNumber == sn) {
                val key = it.key
                if (key.startsWith("${userId}_")) {
                    return it.value
                }
            }
        }
        return null
    }

    /**
     * save this AP dev to local
     * @param bean
     */
    fun saveAPDeviceToLocal(bean: DeviceBean): Boolean {
        val userSN = bean.userSn
        if (userSN.isNullOrEmpty()) {
            LogUtils.d(TAG, "saveAPDeviceToLocal userSN is null")
            return false
        }
        LogUtils.d(TAG, "aplist---saveAPDeviceToLocal input:${JSON.toJSONString(bean, LOG_FILTER)}")
        val key = getMapKey(userSN)
        // Removing before the put moves the entry to the end of insertion order, which makes it
        // first in getAPDeviceListExcludeIsDeleted.
        if (mDataMap.containsKey(key)) {
            LogUtils.d(
                TAG,
                "aplist---saveAPDeviceToLocal local contain this device origin:${
                    JSON.toJSONString(
                        mDataMap[key],
                        LOG_FILTER
                    )
                }"
            )
            mDataMap.remove(key)
        }
        // Whatever address and port the caller set are overwritten with these fixed values.
        bean.mIp = "192.168.1.2"
        bean.mPort = 443
        val currentTimeMillis = System.currentTimeMillis()
        bean.saveToLocalTime = (currentTimeMillis / 1000).toInt()
        LogUtils.d(TAG, "aplist---saveAPDeviceToLocal end:${JSON.toJSONString(bean, LOG_FILTER)}")
        mDataMap[getMapKey(userSN)] = bean
        // Persists the whole map; unlike the delete and update methods, this posts no refresh
        // event.
        updateInternalApDeviceBeanToLocal()
        return true
    }

    /**
     * copy device ap data
     */
    fun wrapWholeApDeviceInfo(sourceFromDevice: DeviceBean) {
        // Does nothing when no entry is stored for this userSn; otherwise calls copyApData on the
        // passed bean with the stored bean as its argument.
        val bean = mDataMap[getMapKey(sourceFromDevice.userSn)] ?: return
        sourceFromDevice.copyApData(bean)
    }


    /**
     * copy device other data
     */
    fun copyServerDeviceInfo(dst: DeviceBean, apDevBean: DeviceBean?) {
        // Every field is assigned even when apDevBean is null, so a null source sets all of them
        // to null.
        dst.serialNumber = apDevBean?.serialNumber
        dst.userSn = apDevBean?.userSn
        dst.modelNo = apDevBean?.modelNo
        dst.icon = apDevBean?.icon
        dst.smallIcon = apDevBean?.smallIcon
        dst.apDeviceSSID = apDevBean?.apDeviceSSID
        dst.apDeviceSSIDPassword = apDevBean?.apDeviceSSIDPassword
        dst.apDeviceSSIDSafePassword = apDevBean?.apDeviceSSIDSafePassword
        dst.apInfo = apDevBean?.apInfo
        dst.apLanguage = apDevBean?.apLanguage
    }

    fun deleteApDeviceFromLocal(userSn: String, isAPDevice: Boolean = true) {
        val localKey = getMapKey(userSn)
        if (mDataMap.containsKey(localKey)) {
            // The !! throws if the stored bean has no serial number, and this happens before the
            // map is changed.
            DeviceCacheManager.getInstance().deleteDeviceCache(mDataMap[localKey]?.serialNumber!!)
            // An AP device is soft-deleted: it stays in the map with isDelete set and is marked
            // unsynced. getAPDeviceListExcludeIsDeleted hides it, but getLocalAPDeviceList still
            // returns it. Any other device is removed outright.
            if (isAPDevice) {
                mDataMap[localKey]?.isDelete = true
                mDataMap[localKey]?.saveToLocalTime =
                    (System.currentTimeMillis() / 1000).toInt()
                mDataMap[localKey]?.isApSyncServer = false
            } else {
                mDataMap.remove(localKey)
            }
            updateInternalApDeviceBeanToLocal()
            // Posts an empty payload tagged "EVENT_AP_DEVICE_LIST_REFRESH".
            RxBus.getDefault().post("", "EVENT_AP_DEVICE_LIST_REFRESH")
        }
    }

    /**
     * update appassword to local
     */
    fun updateAPPassword(userSn: String, password: String) {
        // With no matching entry the safe calls do nothing, yet the map is still written and the
        // event is still posted.
        val localKey = getMapKey(userSn)
        mDataMap[localKey]?.apDeviceSSIDPassword = password
        mDataMap[localKey]?.saveToLocalTime =
            (System.currentTimeMillis() / 1000).toInt()
        mDataMap[localKey]?.isApSyncServer = false
        updateInternalApDeviceBeanToLocal()
        RxBus.getDefault().post("", "EVENT_AP_DEVICE_LIST_REFRESH")
    }

    /**
     * update internalApDevice name to local
     */
    fun updateLocalApDeviceName(userSn: String?, name: String) {
        // Rejects only an empty name; a null userSn still builds the key "<userId>_null".
        if (TextUtils.isEmpty(name)) {
            LogUtils.w(TAG, "updateLocalApDeviceName---name is null")
            return
        }
        val localKey = getMapKey(userSn)
        mDataMap[localKey]?.deviceName = name
        mDataMap[localKey]?.saveToLocalTime =
            (System.currentTimeMillis() / 1000).toInt()
        mDataMap[localKey]?.isApSyncServer = false
        updateInternalApDeviceBeanToLocal()
        RxBus.getDefault().post("", "EVENT_AP_DEVICE_LIST_REFRESH")
    }


    /**
     * update APDevice real info from internal Device to local APdevice
     * @param bean
     */
    fun updateAPDeviceFromDevcieToLocal(bean: DeviceBean): Boolean {
        val userSN = bean.userSn
        if (userSN.isNullOrEmpty()) {
            LogUtils.d(TAG, "updateAPDeviceFromDevcieToLocal userSN is null")
            return false
        }
        LogUtils.d(
            TAG,
            "aplist---updateAPDeviceFromDevcieToLocal input bean:${JSON.toJSONString(bean, LOG_FILTER)}"
        )
        val key = getMapKey(userSN)
        val localDeviceBean = mDataMap[key]
        LogUtils.d(
            TAG,
            "aplist---updateAPDeviceFromDevcieToLocal begin localDeviceBean:${
                JSON.toJSONString(
                    localDeviceBean,
                    LOG_FILTER
                )
            }"
        )
        if (localDeviceBean == null) {
            LogUtils.d(
                TAG,
                "aplist---updateAPDeviceFromDevcieToLocal local not exist this device userSn:${bean.userSn}"
            )
            return false
        }
        // The stored identity fields, AP credentials, name and AP data overwrite the incoming
        // bean's values. The merged bean then replaces the value under the same key, so its
        // position in insertion order does not change.
        copyServerDeviceInfo(bean, localDeviceBean)
        bean.deviceName = localDeviceBean.deviceName
        bean.copyApData(localDeviceBean)
        LogUtils.d(
            TAG,
            "aplist---updateAPDeviceFromDevcieToLocal end:${JSON.toJSONString(bean, LOG_FILTER)}"
        )
        mDataMap[key] = bean
        updateInternalApDeviceBeanToLocal()
        return true
    }

    /**
     * update InternalApDeviceBean to Local Obj Cache
     */
    fun updateInternalApDeviceBeanToLocal() {
        LogUtils.d(
            TAG,
            "updateInternalApDeviceBeanToLocal---------------list${
                JSON.toJSONString(
                    mDataMap.values,
                    LOG_FILTER
                )
            }"
        )
        // Serializes the entire map on every call, so the cost grows with the number of stored
        // devices of all accounts.
        CacheDiskUtils.getInstance(false)
            .put(
                KEY_LOCAL_CACHE_KEY_AP_DEVICES,
                mDataMap
            )
    }

    /**
     * Finds the current user's local AP device by its SSID.
     * @param ssid
     */
    fun getApDeviceInfoBySsid(ssid: String): DeviceBean? {
        // An empty SSID returns null instead of matching entries whose apDeviceSSID is empty.
        if (ssid.isEmpty()) {
            return null
        }
        val userId = AccountManager.getInstance().userId
        mDataMap.forEach {
            if (ssid == it.value.apDeviceSSID) {
                if (it.key.startsWith("${userId}_")) {
                    return it.value
                }
            }
        }
        return null
    }

    /**
     * Marks the given AP devices as synced with the server.
     *
     * @param beanList
     */
    fun setApDeviceSynced(beanList: List<DeviceBean>) {
        LogUtils.d(
            TAG,
            "----aplist----setApDeviceSynced------beanList:${JSON.toJSONString(beanList, LOG_FILTER)}"
        )
        // An empty list returns early without writing the cache.
        if (beanList.isEmpty()) {
            return
        }
        val iterator = beanList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Scans the whole map for each bean; keys are built with the current userId, so only
            // the current user's entries are flagged.
            val iterator2 = mDataMap.iterator()
            while (iterator2.hasNext()) {
                val mutableEntry = iterator2.next()
                if (getMapKey(next.userSn) == mutableEntry.key) {
                    mutableEntry.value.isApSyncServer = true
                }
            }
        }
        updateInternalApDeviceBeanToLocal()
    }

    /**
     * Merges the server's AP devices into the local map:
     * 1: a server entry replaces the local one unless the local one is newer
     * 2: synced local entries the server no longer has are removed
     */
    fun serverApDeviceSyncToLocal(serverBeanList: List<DeviceBean>) {
        LogUtils.d(
            TAG,
            "----aplist----serverApDeviceSyncToLocal---serverBeanList:${JSON.toJSONString(serverBeanList, LOG_FILTER)}"
        )
        // An empty server list merges and removes nothing, so local entries survive; the map is
        // still written below.
        if (serverBeanList.isEmpty()) {
            LogUtils.d(TAG, "----aplist----serverApDeviceSyncToLocal--empty list, skip remove local")
        } else {
            val serverIDs = mutableListOf<String>()
            serverBeanList.forEach {
                if (it.userSn != null) {
                    serverIDs.add(it.userSn!!)
                }
            }
            val serverUserIds = serverIDs.toHashSet()
            serverBeanList.forEach { server ->
                val key = getMapKey(server.userSn)
                if (mDataMap.containsKey(key)) {
                    // Local seconds are compared with the server's lastAct. For example, local 100
                    // and server 150 means the server bean replaces the local one; with 150 and
                    // 150 the local bean is kept.
                    val localTime = mDataMap[key]?.saveToLocalTime ?: 0
                    val serverTime = server.lastAct ?: 0
                    if (localTime < serverTime) {
                        mDataMap[key] = server
                    } else {
                        //local have the more updated data,so go ahead with local DeviceBean
                        LogUtils.d(TAG, "----aplist----serverApDeviceSyncToLocal---local time > server time--")
                    }
                } else {
                    // An unknown device is added; a server bean with a null userSn lands under
                    // "<userId>_null".
                    mDataMap[key] = server
                }
            }
            //synced local devices missing on the server were deleted elsewhere
            val removedKeys = mutableListOf<String>()
            // Only the current user's entries that were synced and are missing from the server
            // list are removed. Local edits clear isApSyncServer, so entries changed since the
            // last sync survive.
            mDataMap.filter {
                it.key.startsWith("${AccountManager.getInstance().userId}_") &&
                    it.value.isApSyncServer == true && !serverUserIds.contains(it.value.userSn)
            }.forEach {
                removedKeys.add(it.key)
            }
            removedKeys.forEach { key ->
                mDataMap[key]?.serialNumber?.let {
                    DeviceCacheManager.getInstance().deleteDeviceCache(it)
                }
                mDataMap.remove(key)
                LogUtils.d(
                    TAG,
                    "----aplist----serverApDeviceSyncToLocal--remove local (deleted on other device): $key"
                )
            }
            // The refresh event is posted only when something was removed.
            if (removedKeys.isNotEmpty()) {
                RxBus.getDefault().post("", "EVENT_AP_DEVICE_LIST_REFRESH")
            }
        }
        updateInternalApDeviceBeanToLocal()
    }


    /**
     * Second accessor pair for the same mIsApConn field as getApConn and setApConn.
     */
    fun getMIsApConn(): Boolean {
        return mIsApConn
    }

    fun setMIsApConn(mIsApConn: Boolean) {
        this.mIsApConn = mIsApConn
    }


    fun getApDeviceInfoByCurrentWifi(): DeviceBean? {
        // The SSID comes from the preferences entry for the connected BSSID, not from the SSID the
        // Wi-Fi reports. As a side effect, the reported SSID and BSSID pair is saved. Without
        // Wi-Fi info the empty pair leads to null.
        val (ssid, _) = NetworkUtils.getWifiInfo(MyApp.getInstance())?.let {
            LogUtils.d(
                TAG,
                "getApDeviceInfoByCurrentWifi---it.bssid  : ${it.bssid}  ---ssid:${it.ssid}--id:${it.networkId}"
            )
            val bssid = it.bssid
            val ssid = VideoSharePreManager.getInstance().getApDeviceSsidByBssid(bssid)
            BindSharePrefrence.INSTANCE
                .saveWifiBssid(it.ssid, it.bssid)
            Pair(ssid, bssid)
        } ?: kotlin.run {
            Pair("", "")
        }
        LogUtils.d(TAG, "getApDeviceInfoByCurrentWifi---------ssid: $ssid")
        if (ssid.isEmpty()) {
            return null
        }

        return getApDeviceInfoBySsid(ssid)
    }
}
