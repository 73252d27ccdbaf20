/*
 * Holds, as one mutable bag of properties, the data needed to commission a Matter device in either
 * cloud or local work mode. Callers can start from create, which sets only the work mode and
 * userSn, then fill the other fields one by one. cloudMode reads workMode to tell which path
 * applies.
 */
package com.ai.addxbase.matter.model

import com.ai.addxbase.matter.WorkMode

/** 添加matter设备需要的信息， */
class MatterCommissionInfo {
    var operationId: String? = null
    var serialNumber: String? = null
    var linkToken: String? = null
    var modelNo: String? = null
    var iotLocalRequestToken: String? = null
    var bxAPSSID: String? = null
    var bxAPPassword: String? = null
    /**
     * Stays null until a caller sets it, unlike the numeric fields below, which start at zero.
     */
    var matterDiscriminator: Int? = null
    var matterUsePase: Boolean = true

    /** cloud modeValue or local modeValue */
    var workMode: Int = WorkMode.IOT_CLOUD.modeValue
    var ssidForNet: String? = null
    var passwordForNet: String? = null

    //---------------------for local
    var localAccount: String? = null
    var localPassword: String? = null
    var nsdPort: Int = 0
    var nsdHostAddress: String = ""


    var matterPinCode: Long = 0L
    var matterDeviceId: Long = 0L
    var userSn: String? = null
    var imageUrl: String? = null
    var bleConnectId: Int = 0
    var currentCXDevice = false
    var bxUserSN: String = ""


    var matterQRCode: String? = null
    /**
     * Nullable, but starts at 0 rather than null.
     */
    var userId: Int? = 0

    companion object {
        /**
         * All fields other than workMode and userSn keep their declared defaults, so matterUsePase
         * is true and matterPinCode is 0.
         */
        fun create(workMode: Int,userSn:String) :MatterCommissionInfo{
            val matterCommissionInfo = MatterCommissionInfo()
            matterCommissionInfo.workMode = workMode
            matterCommissionInfo.userSn = userSn
            return matterCommissionInfo
        }
    }


    /**
     * Only an exact match with IOT_CLOUD's modeValue counts as cloud; any other int, even one no
     * WorkMode uses, returns false. A freshly built instance returns true.
     */
    fun cloudMode(): Boolean {
        if (workMode == WorkMode.IOT_CLOUD.modeValue) {
            return true
        }
        return false
    }


    /**
     * Each field goes on its own line ending in a space and CRLF, and null values print as "null".
     */
    override fun toString(): String {
        return "operationId: ${operationId} \r\n" +
                "serialNumber: ${serialNumber} \r\n" +
                "linkToken: ${linkToken} \r\n" +
                "modelNo: ${modelNo} \r\n" +
                "iotLocalRequestToken: ${iotLocalRequestToken} \r\n" +
                "bxAPSSID: ${bxAPSSID} \r\n" +
                "bxAPPassword: ${bxAPPassword} \r\n" +
                "matterDiscriminator: ${matterDiscriminator} \r\n" +
                "matterUsePase: ${matterUsePase} \r\n" +
                "workMode: ${workMode} \r\n" +
                "passwordForNet: ${passwordForNet} \r\n" +
                "ssidForNet: ${ssidForNet} \r\n" +
                "localAccount: ${localAccount} \r\n" +
                "localPassword: ${localPassword} \r\n" +
                "nsdPort: ${nsdPort} \r\n" +
                "nsdHostAddress: ${nsdHostAddress} \r\n" +
                "matterPinCode: ${matterPinCode} \r\n" +
                "matterDeviceId: ${matterDeviceId} \r\n" +
                "userSn: ${userSn} \r\n" +
                "imageUrl: ${imageUrl} \r\n" +
                "bleConnectId: ${bleConnectId} \r\n" +
                "currentCXDevice: ${currentCXDevice} \r\n" +
                "matterQRCode: ${matterQRCode} \r\n" +
                "bxUserSN: ${bxUserSN} \r\n" +
                "userId: ${userId} \r\n"
    }
}
