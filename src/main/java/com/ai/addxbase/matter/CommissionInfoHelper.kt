/*
 * Keeps commissioning records for Matter devices in a thread-safe in-memory map keyed by userSN,
 * backed by the list persisted in MatterCoreSP. Lookups check memory first and copy any record
 * found on disk into the map. Creating and saving write to the map and, for some methods, also to
 * disk. The two stores stay in step only through the callers: create and in-place edits touch
 * memory alone until saveMemInfoToLocal or saveToLocal writes them. One shared instance is reached
 * through get.
 */
package com.ai.addxbase.matter

import com.ai.addxbase.matter.model.MatterCommissionInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * 辅助类，用来获取配网的相关信息
 *  mCommissionInfoCache   key  : userSN value    : CommissionInfo
 *  备注:key不能为SN码，因为支持没有SN码(离线)设备和云设备的切换
 *  内存:
 *  CommissionInfoHelper  本地:MatterCoreSP
 */
class CommissionInfoHelper {
    /**
     * 内存缓存 配网信息 key:userSN
     */
    private var mCommissionInfos: ConcurrentHashMap<String, MatterCommissionInfo> =
        ConcurrentHashMap<String, MatterCommissionInfo>()


    /**
     * 从Matter中清除信息，包括本地缓存和内存缓存
     */
    fun clearAll() {
        // clearCommissionInfo clears every key in the preference file, so tokens and the device ID
        // counter are removed along with the records.
        mCommissionInfos.clear()
        MatterCoreSP.instance.clearCommissionInfo()

    }

    /**
     * 只从本地磁盘中获取配网信息MatterCommissionInfo
     */
    fun getAllInfos(): List<MatterCommissionInfo> {
        // Reads straight from disk, so records that exist only in memory after create are not
        // included.
        return MatterCoreSP.instance.matterCommissionInfo
    }

    /**
     * 只从本地磁盘中获取配网信息MatterCommissionInfo
     */

    fun getInfoBySNFromLocal(sn: String?): MatterCommissionInfo? {
        if (sn == null) {
            return null
        }
        return MatterCoreSP.instance.getCommissionInfoBySN(sn)
    }

    /**
     * 先从内存中获取配网信息MatterCommissionInfo，没有则从本地获取并放入内存
     */
    fun getMemInfo(userSN: String?): MatterCommissionInfo? {
        if (userSN == null) {
            return null
        }

        var info = mCommissionInfos[userSN]
        if (info == null) {
            info = MatterCoreSP.instance.getCommissionInfoByUserSN(userSN)
            if (info != null) {
                // Only a found record is cached, so a userSN with no record goes back to disk on
                // every call.
                mCommissionInfos.put(userSN, info)
            }
        }
        return info
    }

    /**
     *  get commissioninfo by device sn code
     *  if not exist, return null.
     *  if exist ,return it and copy it to memory cache.
     */
    fun getMemInfoBySN(sn: String?): MatterCommissionInfo? {
        if (sn == null) {
            return null
        }

        // The map has no serial-number index, so this scans every cached record; the first match
        // wins.
        for ((_, value) in mCommissionInfos) {
            if ((value.serialNumber == sn)) {
                return value
            }
        }

        //get from local
        val info = getInfoBySNFromLocal(sn)
        if (info != null) {
            val userSN = info.userSn
            // A record with a null userSn is cached under the empty-string key, the same key used
            // for offline devices, so it replaces any offline record already there.
            mCommissionInfos[userSN ?: ""] = info
            return info
        }

        return null
    }


    /**
     * 指定userSN的产品信息保存到本地
     *
     * @param userSN
     */
    fun saveMemInfoToLocal(userSN: String) {
        val info = mCommissionInfos[userSN]
        // Records flagged currentCXDevice are not written, and a userSN absent from memory does
        // nothing.
        if (info != null && !info.currentCXDevice) {
            MatterCoreSP.instance.putSingleCommissionInfo(info)
        }
    }

    /**
     * 清除之前的设备信息，并添加当前参数到新的缓存和本地中
     */
    fun saveToLocal(info: MatterCommissionInfo) {
        // A null userSn throws NullPointerException before either store changes; on disk, any
        // record with the same userSn is replaced.
        val userSN = info.userSn!!
        mCommissionInfos[userSN] = info
        MatterCoreSP.instance.putSingleCommissionInfo(info)
    }

    /**
     * 指定userSN，创建一个配网信息到内存中，和创建到本地
     *
     * @param type    模块类型
     * @param userSN 如果是云端设备，需要传入非空字符串的userSN，如果是离线设备，传入""
     * @return
     */
    fun createAndSaveLocal(userSN: String, type: Int): MatterCommissionInfo {
        val info = MatterCommissionInfo.create(type, userSN)
        mCommissionInfos.put(userSN, info)
        MatterCoreSP.instance.putSingleCommissionInfo(info)
        return info
    }


    /**
     * 指定userSN，创建一个配网信息到内存中
     *
     * @param type    模块类型
     * @param userSN 如果是云端设备，需要传入非空字符串的userSN，如果是离线设备，传入""
     * @return
     */
    fun create(userSN: String, type: Int): MatterCommissionInfo {
        val info = MatterCommissionInfo.create(type, userSN)
        // Memory only; the record is lost on restart unless saveMemInfoToLocal is later called
        // with the same userSN.
        mCommissionInfos[userSN] = info
        return info
    }

    companion object {
        /**
         * Built on the first get() under a lock, so concurrent first calls share one instance.
         */
        private val instance: CommissionInfoHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CommissionInfoHelper()
        }

        fun get(): CommissionInfoHelper {
            return instance
        }
    }

}
