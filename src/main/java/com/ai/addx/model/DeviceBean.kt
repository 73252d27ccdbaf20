/*
 * Holds one device's state as sent by the server and as saved locally, and turns its raw codes
 * into booleans and label strings for the rest of the app. The nested DeviceSupport and
 * DeviceModel objects carry capability flags. Most support checks first null-check those objects,
 * then either compare an integer flag to 1 or read a boolean. firmwareStatus is read as a bit
 * field, signal values are bucketed into labels, and the free-license end time becomes a capped
 * day count. copy, copyApData and copyOther merge another instance field by field, and equality
 * uses only the serial number.
 */
package com.ai.addx.model

import ai.AiFeature
import android.text.TextUtils
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable
import java.util.Locale
import java.util.Objects

open class DeviceBean : Serializable {
    var mIp: String? = null
    var firmwareSupported: Boolean? = null
    var timeZone: String? = null
    var offlineTime: Long? = null
    var mPort: Int? = null
    var modelNo: String? = null
    var role: Int? = null // 角色

    // 如果硬件返回了displayModelNo这个字段，直接显示这个字段
    var displayModelNo: String? = null

    // sim卡相关字段
    @JvmField
    var simThirdParty: Int? = null // 是不是第三方的sim卡，0表示不是
    var iccid: String? = null  //  设备iccid
    var imei: String? = null  //  设备imei
    /**
     * Read by wifiStrengthValue, where only negative values can map to a strength; null and 0 both
     * give "no_signal".
     */
    var signalStrength: Int? = null // 设备wifi信号强度(dBm)
    /**
     * Read by sim4gStrengthValue, which labels only levels 1 to 4.
     */
    var signalLevel: Int? = null // 4g信号等级


    @JvmField
    var serialNumber: String? = null // 序列号
    var mcuNumber: String? = null //主板序列号

    @JvmField
    var locationId: Int? = null // 设备组id
    @JvmField
    var deviceName: String? = null // 设备名称
    var activatedTime: Int? = null
    var macAddress: String? = null // Mac 地址
    var activated: Int? = null // 激活
    var userId: Int? = null // 用户id
    @JvmField
    var adminId: Int? = null // 管理员id
    @JvmField
    var locationName: String? = null // 设备所在组名称
    @JvmField
    var homeId: Int? = null
    @JvmField
    var homeName: String? = null
    var statusCode: Int? = null  // 返回详细错误码
    /**
     * isDeviceOffline treats 0 as offline and isDeviceOnLine treats 1 as online. A null value
     * counts as neither, so stringEventValue falls through to its default.
     */
    @JvmField
    var online: Int? = null // 当前是否在线，1为在线
    @JvmField
    var awake: Int? = null // 0-sleep;1-awake
    /**
     * Treated as a bit field. Bit 0 is needOta, bit 1 userIgnoreOta, bit 2 isFirmwareUpdateing,
     * bit 3 needForceOta and bit 4 suggestOta. A null value reads as 0, so every bit check returns
     * false.
     */
    var firmwareStatus: Int? = null // 固件升级状态
    @JvmField
    var batteryLevel: Int? = null// 电池电量百分比
    var networkName: String? = null // 网络名称
    @JvmField
    var isCharging: Int? = null // 是否正在充电
    @JvmField
    var adminName: String? = null // 管理员名称
    var adminEmail: String? = null // 管理员邮箱
    @JvmField
    var adminPhone: String? = null //管理员手机号
    var roleName: String? = null // 角色名称
    var firmwareId: String? = null // 固件ID
    var manufacturerId: Any? = null // 生产商ID
    @JvmField
    var userSn: String? = null // 用户sn
    var personDetect: Int? = null
    var packagePush: Int? = null
    var ip: String? = null
    var wifiChannel: Int? = null
    var recResolution: String? = null
    @JvmField
    var sdCard: SDCardData? = null
    /**
     * Only copyApData carries this over; copy leaves it unchanged.
     */
    var isDelete = false
    var saveToLocalTime: Int? = null
    var isApSyncServer: Boolean? = null // 服务器和本地同步完成
    @JvmField
    var mApType: Boolean? = null
    var lastAct: Int? = null
    var apInfo: String? = null
    var apLanguage: String? = null // 保存ap模式成功后的语言
    var newestFirmwareId: String? = null // 需要升级到的固件编码
    var timeZoneArea: String? = null // 设备所在时区
    @JvmField
    var deviceModel: DeviceModel? = null // 设备的型号
    var deviceSupport: DeviceSupport? = null // 硬件是否支持某些功能
    var isAntiflickerSupport: Boolean? = null // 硬件是否支持防闪烁
    var displayGitSha: String? = null // 当前固件版本
    @JvmField
    var thumbImgTime:Long?=null // 当前图像时间
    @JvmField
    var thumbImgUrl:String?=null           // 图像访问url
    var quantityCharge: Boolean = false
    @JvmField
    var icon: String? = null // 设备图标url
    var smallIcon: String? = null // 设备小图标
    @JvmField
    var modelCategory: Int? = null // 设备型号类型：2-门铃 4-基站
    /**
     * Combined with online and the dormancy flag in isDeviceSleep and the isShutDown checks. The
     * codes compared there are 3, 11, 12 and 13.
     */
    var deviceStatus: Int? = null // 设备状态
    var deviceDormancyMessage: String? = null // sleep描述
    var deviceDormancyWakeTime: Long? = null // 当前dormancy wake 时间
    var pushIgnored: Boolean? = null
    var codec: String? = null // 设备的视频编码方式
    var codecSupported: Boolean? = null // 设备是否支持视频编码方式切换
    var defaultCodec: String? = null // 设备默认编码
    var showCodecChange: Boolean? = null // 设置页面是否显示视频编码方式
    var linkedPlatforms: String? = null // 支持的平台
    var liveAudioToggleOn: Boolean? = null // 直播音频开关是否打开
    var otaIgnored: Int? = null
    var wiredMacAddress: String? = null // 有线局域网mac地址
    var settings: DeviceConfigBean? = null

    var alarmWhenRemoveToggleOn: Boolean? = null
    var chargingMode: Int? = null // 充电模式
    var deviceInVip: Boolean? = null // 设备是否在会员套餐内
    var deviceNetType: Int? = null// 设备网络类型: 0: WLAN  3：4G
    var customerId: String? = null
    var enableLiveChat: Boolean? = null // 设备是否支持live chat

    @JvmField
    var apDeviceSSID: String? = null // 设备热点ssid
    @JvmField
    var apDeviceSSIDPassword: String? = null // 热点明码密码
    @JvmField
    var apDeviceSSIDSafePassword: String? = null // 热点暗码密码

    var manualFloodlightLuminance: Int? = null
    var manualFloodlightSwitch: Boolean? = null  //手动
    @JvmField
    var device4GDataVip: Boolean? = null // 是否已购买4G流量套餐
    var inBlackList: Boolean? = null // 是否在黑名单

    constructor()

    /**
     * Maps levels 1 and 2 to "weak", 3 to "medium" and 4 to "strong". Anything else, including
     * null, 0 or 5, gives "no_signal".
     */
    val sim4gStrengthValue:String
        get() {
            return when(signalLevel){
                1,2 -> "weak"
                3 -> "medium"
                4 -> "strong"
                else -> "no_signal"
            }
        }

    /**
     * Overwrites this bean's server-side fields with the values from other, and does nothing when
     * other is null. Nested objects such as sdCard, deviceModel, deviceSupport and subDeviceList
     * are assigned by reference, so afterwards both beans share those instances. The AP fields are
     * left to copyApData. Fields assigned in neither method, such as homeId, homeName, settings,
     * smallIcon and ai, keep their current values, so a newly added field is carried over only if
     * it is assigned here.
     */
    open fun copy(other: DeviceBean?) {
        if (other == null) {
            return
        }
        //设备信息
        serialNumber = other.serialNumber
        mcuNumber = other.mcuNumber
        locationId = other.locationId
        deviceName = other.deviceName
        activatedTime = other.activatedTime
        modelNo = other.modelNo
        macAddress = other.macAddress
        activated = other.activated

        //设备状态
        userId = other.userId
        adminId = other.adminId
        locationName = other.locationName
        statusCode = other.statusCode
        online = other.online
        awake = other.awake
        firmwareStatus = other.firmwareStatus
        batteryLevel = other.batteryLevel
        signalStrength = other.signalStrength
        networkName = other.networkName
        isCharging = other.isCharging

        // 用户信息
        adminName = other.adminName
        adminEmail = other.adminEmail
        adminPhone = other.adminPhone
        role = other.role
        roleName = other.roleName

        //固件信息
        firmwareId = other.firmwareId
        manufacturerId = other.manufacturerId
        userSn = other.userSn
        personDetect = other.personDetect
        packagePush = other.packagePush
        timeZone = other.timeZone
        timeZoneArea = other.timeZoneArea

        //摄像头信息
        ip = other.ip
        wifiChannel = other.wifiChannel
        recResolution = other.recResolution
        sdCard = other.sdCard
        deviceModel = other.deviceModel
        pushIgnored = other.pushIgnored
        displayModelNo = other.displayModelNo
        deviceSupport = other.deviceSupport
        isAntiflickerSupport = other.isAntiflickerSupport
        this.displayGitSha = other.displayGitSha
        thumbImgTime = other.thumbImgTime
        thumbImgUrl = other.thumbImgUrl
        quantityCharge = other.quantityCharge
        this.newestFirmwareId = other.newestFirmwareId
        deviceStatus = other.deviceStatus
        deviceDormancyMessage = other.deviceDormancyMessage
        deviceDormancyWakeTime = other.deviceDormancyWakeTime
        codec = other.codec
        firmwareSupported = other.firmwareSupported
        defaultCodec = other.defaultCodec
        showCodecChange = other.showCodecChange
        linkedPlatforms = other.linkedPlatforms
        codecSupported = other.codecSupported
        offlineTime = other.offlineTime
        deviceVipLevel = other.deviceVipLevel
        liveAudioToggleOn = other.liveAudioToggleOn
        otaIgnored = other.otaIgnored
        wiredMacAddress = other.wiredMacAddress
        icon = other.icon
        modelCategory = other.modelCategory
        chargingMode = other.chargingMode
        alarmWhenRemoveToggleOn = other.alarmWhenRemoveToggleOn
        deviceInVip = other.deviceInVip
        deviceNetType = other.deviceNetType
        customerId = other.customerId
        enableLiveChat = other.enableLiveChat
        iccid = other.iccid
        imei = other.imei
        signalLevel = other.signalLevel
        simThirdParty = other.simThirdParty
        device4GDataVip = other.device4GDataVip
        inBlackList = other.inBlackList
        manualFloodlightLuminance = other.manualFloodlightLuminance
        manualFloodlightSwitch = other.manualFloodlightSwitch

        freeLicenseId = other.freeLicenseId
        freeLicenseEndTime = other.freeLicenseEndTime
        supportBirdVip = other.supportBirdVip
        darkStatus = other.darkStatus
        subDeviceList = other.subDeviceList
        associationSn = other.associationSn
        supportedBindType = other.supportedBindType
        subDeviceMaxNum = other.subDeviceMaxNum


    }

    /**
     * Copies only the thumbnail time and URL. copy also sets these two fields.
     */
    fun copyOther(other: DeviceBean) {
        thumbImgTime = other.thumbImgTime
        thumbImgUrl = other.thumbImgUrl

    }

    /**
     * Copies the AP-mode connection data and the local bookkeeping flags that copy does not touch,
     * including the hotspot passwords and isDelete.
     */
    fun copyApData(device: DeviceBean) {
        //AP模式参数信息
        mIp = device.mIp
        mPort = device.mPort
        apDeviceSSID = device.apDeviceSSID
        apDeviceSSIDPassword = device.apDeviceSSIDPassword
        apDeviceSSIDSafePassword = device.apDeviceSSIDSafePassword
        saveToLocalTime = device.saveToLocalTime
        isApSyncServer = device.isApSyncServer
        isDelete = device.isDelete
        lastAct = device.lastAct
        apInfo = device.apInfo
        apLanguage = device.apLanguage
        mApType = device.mApType

    }

    //复制全部数据
    fun copyDeviceBeanAllData(bean: DeviceBean) {
        // Runs all three merges so that every field the three methods handle is taken from bean.
        // Unlike copy, this path does not accept null.
        copy(bean)
        copyApData(bean)
        copyOther(bean)
    }

    /**
     * Two beans are equal whenever their serial numbers match, whatever their other fields hold.
     * Two beans that both have a null serial number are also equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DeviceBean) {
            return false
        }
        return serialNumber == other.serialNumber
    }

    /**
     * Hashes only serialNumber, which keeps it consistent with equals, so sets and map keys treat
     * beans as the same device by serial number.
     */
    override fun hashCode(): Int {
        return Objects.hash(serialNumber)
    }

    /**
     * Returns an empty string when newestFirmwareId is null or empty, so callers never get null.
     */
    val firmwareVersionString: String
        get() {
            if (TextUtils.isEmpty(newestFirmwareId)) {
                return ""
            }
            return newestFirmwareId!!
        }

    /**
     * Shifts right by 2 and masks the lowest bit. For example, firmwareStatus 5 (binary 101) gives
     * true here, true for needOta and false for userIgnoreOta.
     */
    fun isFirmwareUpdateing(): Boolean {
        return ((firmwareStatus ?: 0) shr 2 and 0x01) == 1
    }

    fun userIgnoreOta(): Boolean {
        return ((firmwareStatus ?: 0) shr 1 and 0x01) == 1
    }

    /**
     * Checks bit 0 only, so 1, 3 and 5 all need OTA.
     */
    fun needOta(): Boolean {
        return ((firmwareStatus ?: 0) and 0x01) == 1
    }

    /**
     * Unlike the bit checks, this compares the whole value. It returns true only for exactly 1, so
     * 3 (need plus ignore) returns false.
     */
    fun otaIgnoredStatus(): Boolean {
        return firmwareStatus == 1
    }

    fun isfirmwareSupported(): Boolean? {
        return firmwareSupported
    }

    fun setfirmwareSupported(firmwareSupported: Boolean) {
        this.firmwareSupported = firmwareSupported
    }

    /**
     * Checks bit 4, so for example 16 or 17 returns true.
     */
    fun suggestOta(): Boolean {
        return ((firmwareStatus ?: 0) shr 4 and 0x01) == 1
    }

    /**
     * isAdmin compares userId with adminId using nullable equality, so a bean with both values
     * null also counts as admin here.
     */
    fun supportOtaTips(): Boolean {
        return needOta() && isAdmin
    }

    /**
     * Null reads as 0. The buckets are -50 to -1 for "strong", -70 to -51 for "medium" and -200 to
     * -71 for "weak". For example, -60 gives "medium", -75 gives "weak", and 0, positive values or
     * anything below -200 give "no_signal".
     */
    val wifiStrengthValue: String
        get() {
            if ((signalStrength ?: 0) >= -50 && (signalStrength ?: 0) < 0) {
                return "strong"
            }
            if ((signalStrength ?: 0) >= -70 && (signalStrength ?: 0) < -50) {
                return "medium"
            }
            if ((signalStrength ?: 0) >= -200 && (signalStrength ?: 0) < -70) {
                return "weak"
            }
            return "no_signal"
        }

    // 未配置supportSDCardslot时视为支持
    fun supportSDCardSlot(): Boolean {
        // Returns false when deviceSupport or its supportJson is missing. Only when supportJson is
        // present does an absent supportSDCardslot count as supported; otherwise the flag must
        // equal 1.
        if (deviceSupport != null && deviceSupport?.supportJson != null) {
            deviceSupport?.supportJson?.supportSDCardslot?.let {
                return it == 1
            }
            return true
        }
        return false
    }

    /**
     * Sleep is checked before online, so a sleeping device that also reports online=1 shows
     * "sleep". A null or unexpected online value falls through to "online".
     */
    val stringEventValue: String
        get() = if (isDeviceSleep) {
            "sleep"
        } else if (isDeviceOnLine) {
            "online"
        } else if (isDeviceOffline) {
            "offline"
        } else {
            "online"
        }

    val offlineTimeString: String
        get() = offlineTime?.toString() ?: ""

    /**
     * Requires an sdCard object, and then either its normal-state check or its needs-format check
     * must pass. A card that needs formatting therefore still counts.
     */
    fun hasSdCardAndSupport(): Boolean {
        return sdCard != null && (sdCard!!.isSdCardNormal() || sdCard!!.needFormat())
    }

    /**
     * Category 4 is the base-station type, per the modelCategory comment.
     */
    val isHomeBaseDevice: Boolean
        get() = modelCategory != null && modelCategory == 4

    /**
     * Integer flags are read as enabled only when equal to 1, except supportSdCardCooldown, which
     * isSupportSdCardCooldown compares with 2.
     */
    class DeviceSupport : Serializable {
        var supportMagicPix = false
        var supportWebrtc = 0 //    //"是否支持WebRTC"
        var killKeepAlive = false //    //"是否支持检测死连接关闭连接"
        var deviceSupportAlarm = false //    //"是否支持警报"
        var deviceDormancySupport = 0 //    //"是否支持dormancy"
        var supportPirCooldown = 0 //    //"是否支持PIR触发后的间隔时间"
        var deviceSupportMirrorFlip = false //是否支持录像的翻转
        var supportSdCardCooldown = 0
        var deviceSupportResolution: List<String>? = null //    //"支持分辨率"
        var deviceSupportResolutionV1: List<DeviceRatio>? = null //    //"支持分辨率V1"
        var supportDdps = 0 //    //"是否支持DDPS"
        var supportDdpsStartTime: Long = 0
        var supportHighFramerate = 0
        var supportHighFramerateResolution
                : List<String>? = null
        var supportVoiceVolume = 0
        var p2pConnMgtStrategy = 0

        var supportCryDetect = 0
        var supportAlarmVolume = 0
        var supportDeviceCall = 0 //是否支持设备呼叫,0不支持，1支持
        var supportAlarmWhenRemoveToggle = 0 //"是否支持门铃报警"
        var supportNuisanceAnimalDetect = 0 //是否支持害兽识别
        var supportNuisanceAnimalAlarm = 0 //是否支持害兽告警
        var supportShutterRemote = 0 //是否支持遥控快门
        var supportChargeAutoPowerOn = 0 // 是否支持充电自动开机
        var supportRecLamp = 0 // 是否支持录制指示灯开关
        /**
         * Defaults to 3 when an instance is built without a value. With that default, a rotating
         * model reports canPanAndTilt.
         */
        var motorCap: Int? = 3 // 马达能力：1-PAN，2-TILT，3-PAN和TILT
        var floodlightLuminanceRange: DeviceSupportIntRange? = null // 灯光亮度范围
        var supportStarlightSensor = false // 是否支持星光传感器
        var supportOtaAutoUpgrade = false // 是否支持自动升级
        var supportJson: DeviceSupportJson? = null
        var supportIndoor: Boolean? = null // 户内室外类型
        var supportTriggerFloodlightSwitch = false
        var supportPlanFloodlightSwitch = false
        var supportPlanFloodlightLuminance = false
        var supportManualFloodlightSwitch = false
        var supportManualFloodlightLuminance = false
        var supportMechanicalDingDong = false // 机械门铃
        var supportLiveSpeakerVolume: Int? = null
        var supportRtcConnectAcceleration = 0
        var supportRotateCalibration = false // 是否支持旋转校准
        var supportOverallLightSwitch: Boolean? = false // 是否支持整体灯光开关
        var triggerFloodlightCooldownTimeOptions: List<String>? = null // 触发灯光冷却时间选项
        var supportLiveAudioToggle: Int? = null //  是否支持直播音频开关
        var supportRecordingAudioToggle: Int? = null  //是否支持录像音频开关
        var supportVideo12Hours: Boolean? = false
        var audioSampleRate: Int?=16000
        var audioChannelCount:Int? = 1
        var supportBirdDetect: Int = 0  // 是否支持鸟儿检测
    }

    /**
     * The modelName getters below compare the name as an exact match (G1, G0) or as a substring
     * (CB).
     */
    class DeviceModel : Serializable {
        var streamProtocol: String? = null //"视频流协议类型"
        @JvmField
        var audioCodecType: String? = null // 音频编码类型
        var whiteLight: Boolean = false // 是否有白光
        @JvmField
        var canStandby: Boolean = false // 是否可以进入待机模式
        var isCanRotate: Boolean = false // 是否可以转动
        var liveApp: String? = null
        var recApp: String? = null
        var sdCardFeatures: Int = 0
        var devicePersonDetect: Boolean = false //是否支持人形检测
        var modelName: String? = null
        var supportMotionTrack: Boolean = false // 是否支持人形跟踪

        val isG1: Boolean
            get() = "G1" == modelName
        val isG0: Boolean
            get() = "G0" == modelName

         val isB0: Boolean
            get() = modelName != null && modelName!!.contains("CB")
    }

    // 未设置型号时返回空的默认型号
    fun getDeviceModel(): DeviceModel {
        // When no model is set, this returns a new empty DeviceModel on each call. Changes made to
        // that object are not stored on the bean.
        return deviceModel ?: DeviceModel()
    }

    fun setDeviceModel(deviceModel: DeviceModel?) {
        this.deviceModel = deviceModel
    }

    class DeviceRatio : Serializable {
        var resolution //    //分辨率
                : String? = null
        var resolutionLevel //    //"分辨率等级"
                : String? = null
        var resolutionDesc //    //"分辨率描述"
                : String? = null
    }

    class DeviceSupportIntRange : Serializable {
        var min = 0 //    //"最小值"
        var max = 0 //    //"最大值"
        var interval = 0 //    //间隔
    }

    /**
     * 判断是否为管理员
     *
     * @return
     */
    val isAdmin: Boolean
        get() = userId == adminId

    fun isSupportPersonDetect(): Boolean {
        return false
    }

    /**
     * Checks bit 3, so for example 8 or 9 returns true. A true value here also blocks
     * needBuySim4gPlan.
     */
    fun needForceOta(): Boolean {
        return ((firmwareStatus ?: 0) shr 3 and 0x01) == 1
    }

    /**
     * Prefers the phone when it is non-empty, otherwise returns the email, which may itself be
     * null.
     */
    val adminAccount: String?
        get() = if (!TextUtils.isEmpty(adminPhone)) {
            adminPhone
        } else adminEmail

    fun supportNuisanceAnimalDetect(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportNuisanceAnimalDetect == 1
    }

    fun supportNuisanceAnimalAlarm(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportNuisanceAnimalAlarm == 1
    }

    fun supportBirdDetect(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportBirdDetect == 1
    }

    /**
     * True only for net type 0. Null and 3 (4G) both return false.
     */
    fun supportWifiSingnal(): Boolean {
        return deviceNetType != null && deviceNetType == 0
    }

    /**
     * Carried over by copy along with the free-license and sub-device fields below.
     */
    var deviceVipLevel: Int? = null // 设备vip等级
    var supportBirdVip: Boolean? = null // 是否支持鸟儿会员
    var darkStatus: Int? = 0 // 设备是否处于暗黑模式, 0-不是黑暗模式，1-黑暗模式
    var freeLicenseId: Int? = null // FreeLicense ID
    /**
     * Stored in seconds; calculateRemainingDays multiplies it by 1000.
     */
    var freeLicenseEndTime // Free License 订阅结束时间(秒)
            : Long? = null

    /**
     * 是否在支持的plan周期内
     *
     * @return
     */
    fun supportFreeLicense(): Boolean {
        // calculateRemainingDays never returns a negative number, so this is true exactly when the
        // user is admin and freeLicenseEndTime is set, even after the license has expired.
        val result = freeLicenseRemainDays()
        return isAdmin && result != null && result >= 0
    }

    /**
     * Returns null only when no end time is set. Otherwise it returns 0 to 7.
     */
    fun freeLicenseRemainDays(): Int? {
        if (null == freeLicenseEndTime) {
            return null
        }
        return calculateRemainingDays(freeLicenseEndTime!!)
    }

    // 假设对于服务器返回的endtime是秒为单位
    private fun calculateRemainingDays(endTimeInSeconds: Long): Int {
        // The day count is computed in floating point and then truncated. For example, 2.5 days
        // left gives 2, 0.4 days gives 0, and 10 days is capped at 7.
        val endTimeInMillis = endTimeInSeconds * 1000 // 转换为毫秒
        val currentTimeMillis = System.currentTimeMillis() // 获取当前毫秒数

        // An end time already in the past returns 0 rather than a negative count.
        if (currentTimeMillis > endTimeInMillis) {
            return 0
        }
        val millisecondsInADay = 86400000.0 // 一天有多少毫秒
        val remainingDays = (endTimeInMillis - currentTimeMillis) / millisecondsInADay
        // 如果剩余天数大于7，则返回7
        return if (remainingDays > 7) {
            7
        } else {
            remainingDays.toInt()
        }
    }

    var associationSn: String? = null // 关联设备序列号

    var supportedBindType: Int = 0 // 0-没有配置，1-开启或者支持，-1-关闭或者不支持

    /**
     * 用于 supportedBindType为1的情况
     */
    var subDeviceMaxNum: Int = 0 // 子设备能绑定的总数。

    /**
     * 用于 supportedBindType为1的情况
     */
    var subDeviceList: List<SubDeviceInfo>? = null

    var ai: List<AiFeature>? = null

    fun isKillKeepAlive(): Boolean {
        return deviceSupport?.killKeepAlive ?: false
    }

    /**
     * True when the device reports online=1 but awake=0. Null in either field gives false.
     */
    val isLowPower: Boolean
        get() = if (online == 1 && awake == 0) {
            true
        } else false


    /**
     * 仅支持PAN操作
     *
     * @return
     */
    fun canOnlyPan(): Boolean {
        // Each rotation check requires a rotating model, a DeviceSupport object and a motorCap
        // equal to one of the companion constants. A non-rotating model returns false whatever
        // motorCap says.
        return (deviceModel != null && deviceModel!!.isCanRotate && deviceSupport != null && (deviceSupport!!.motorCap != null) && deviceSupport!!.motorCap == SUPPORT_PAN)

    }

    fun canOnlyTilt(): Boolean {
        return (deviceModel != null && deviceModel!!.isCanRotate && deviceSupport != null && (deviceSupport!!.motorCap != null) && deviceSupport!!.motorCap == SUPPORT_TILT)

    }

    /**
     * 同时支持PAN和TILT操作
     *
     * @return
     */
    fun canPanAndTilt(): Boolean {
        return ((deviceModel != null && deviceModel!!.isCanRotate && deviceSupport != null) && (deviceSupport!!.motorCap != null)) && deviceSupport!!.motorCap == SUPPORT_PAN_AND_TILT

    }

    /**
     * True for motorCap 1 or 2 but not 3, so this and canPanAndTilt never both return true.
     */
    fun canOnlyPanOrTilt(): Boolean {
        return (deviceModel != null && deviceModel!!.isCanRotate && deviceSupport != null) && (deviceSupport!!.motorCap != null) && (deviceSupport!!.motorCap == SUPPORT_TILT || deviceSupport!!.motorCap == SUPPORT_PAN)
    }

    /**
     * 是否支持旋转校准
     *
     * @return
     */
    @JSONField(serialize = false)
    fun supportRotateCalibration(): Boolean {
        // fastjson would otherwise treat this getter-style method as a property; serialize=false
        // keeps it out of the serialized JSON. The same holds for the other annotated checks
        // below.
        return deviceSupport != null && deviceSupport!!.supportRotateCalibration
    }

    fun supportBirdVip(): Boolean {
        return supportBirdVip == true
    }

    fun isInDarkStatus(): Boolean {
        return darkStatus != null && darkStatus == 1
    }

    fun supportShutterRemote(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportShutterRemote == 1
    }

    /**
     * Relies on SDCardData's own isNotSupported check, and returns false when sdCard is null.
     */
    fun supportSdCard(): Boolean {
        return sdCard != null && !sdCard!!.isNotSupported()
    }

    @JSONField(serialize = false)
    fun isSupportRocker(): Boolean {
        return deviceModel != null && deviceModel!!.isCanRotate
    }

    fun isSdCardNormal(): Boolean {
        return sdCard != null && sdCard!!.isSdCardNormal()
    }


    //0: WLAN  3：4G
    fun is4GDevice(): Boolean {
        // Either a non-empty ICCID or net type 3 marks the device as 4G, so a device that reports
        // an ICCID counts even when deviceNetType is 0.
        if (!TextUtils.isEmpty(iccid) || deviceNetType == 3) {
            return true
        }
        return false
    }

    /**
     * Requires simThirdParty to be exactly 0, so null returns false. The device must also have no
     * 4G data plan already and no forced OTA pending.
     */
    fun needBuySim4gPlan(): Boolean {
        return is4GDevice() && (simThirdParty ==0 && device4GDataVip != true && !needForceOta())

    }

    fun doorbellDevice(): Boolean {
        return modelCategory != null && modelCategory == 2
    }



    /**
     * Null counts as neither offline nor online, so both of these getters can be false at the same
     * time.
     */
    val isDeviceOffline: Boolean
        get() {
            return online != null && online == 0
        }

    val isDeviceOnLine: Boolean
        get() {
            return online != null && online == 1
        }


    /**
     * Falls back to the model name when displayModelNo is null or empty. getDeviceModel keeps this
     * from failing when deviceModel is null, in which case the result is null.
     */
    val deviceModelName: String?
        get() {
            return if (TextUtils.isEmpty(displayModelNo)) getDeviceModel().modelName else displayModelNo
        }

    val sleepMsg: String
        get() {
            return deviceDormancyMessage ?:""

        }


    fun isDeviceSupportMirrorFlip(): Boolean {
        return deviceSupport != null && deviceSupport!!.deviceSupportMirrorFlip
    }

    @JSONField(serialize = false)
    fun isSupportPirCooldown(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportPirCooldown == 1
    }

    @JSONField(serialize = false)
    fun supportStarlightSensor(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportStarlightSensor
    }

    fun isSupportRecLamp(): Boolean {
        return deviceSupport != null && isBoolean(deviceSupport!!.supportRecLamp)
    }

    /**
     * Returns a Boolean argument as is and compares anything else to 1 after a cast to Int. Every
     * caller here passes an Int field, so a value of any other type would throw
     * ClassCastException.
     */
    fun isBoolean(objRecLamp: Any): Boolean {
        return if (objRecLamp is Boolean) {
            objRecLamp
        } else {
            (objRecLamp as Int) == 1
        }
    }

    fun isSupportVoiceVolume(): Boolean {
        return deviceSupport != null && isBoolean(deviceSupport!!.supportVoiceVolume)
    }

    fun isSupportCryDetection(): Boolean {
        return deviceSupport != null && isBoolean(deviceSupport!!.supportCryDetect)
    }

    fun isSupportAlarmVolume(): Boolean {
        return deviceSupport != null && isBoolean(deviceSupport!!.supportAlarmVolume)
    }

    fun isSupportWebrtc(): Boolean {
        return deviceSupport != null && isBoolean(deviceSupport!!.supportWebrtc)
    }


    /**
     * A missing model or protocol counts as WebRTC. Otherwise the lowercased protocol must not
     * start with rtsp or rtmp; for example "RTSP" gives false and "webrtc" gives true.
     */
    fun isWebRTC(): Boolean {
        if (deviceModel == null || deviceModel!!.streamProtocol == null) {
            return true
        }
        return !(deviceModel!!.streamProtocol!!.lowercase(Locale.getDefault()).startsWith("rtsp") ||
                deviceModel!!.streamProtocol!!.lowercase(Locale.getDefault()).startsWith("rtmp"))
    }

    fun isSupportAlarm(): Boolean {
        return deviceSupport != null && deviceSupport!!.deviceSupportAlarm
    }

    /**
     * Checked in priority order. For example, a bird-VIP device that is also 4G is labelled
     * "bird_feeder", and a 4G device that can stand by is labelled "4g_cam" rather than
     * "battery_cam".
     */
    val deviceCategory: String
        get() {
            val deviceCategory = if (supportBirdVip()) {
                "bird_feeder"
            } else if (is4GDevice()) {
                "4g_cam"
            } else if (deviceModel != null && deviceModel!!.canStandby) {
                "battery_cam"
            } else {
                "wired_cam"
            }
            return deviceCategory
        }


    /**
     * Needs both deviceStatus 3 and dormancy support equal to 1. A status of 3 on a device without
     * that support is not reported as sleep.
     */
    @get:JSONField(serialize = false)
    val isDeviceSleep: Boolean
        get() {
            return deviceStatus == 3 && isSupportSleep()
        }

    @JSONField(serialize = false)
    fun isSupportSleep(): Boolean {
        if (deviceSupport != null && deviceSupport!!.deviceDormancySupport == 1) {
            return true
        }
        return false
    }

    /**
     * These three shutdown checks each need online 0 together with one specific deviceStatus code
     * (11, 12 or 13), so at most one of them is true at a time.
     */
    @JSONField(serialize = false)
    fun isShutDownLowPower(): Boolean {
        return online == 0 && deviceStatus == 11
    }

    @JSONField(serialize = false)
    fun isShutDownPressKey(): Boolean {
        return online == 0 && deviceStatus == 12
    }

    @JSONField(serialize = false)
    fun isShutDownSolarLowPower(): Boolean {
        return online == 0 && deviceStatus == 13
    }

    @JSONField(serialize = false)
    fun isSupportBattery(): Boolean {
        return deviceModel != null && deviceModel!!.canStandby
    }

    @JSONField(serialize = false)
    fun isSupportChargeAutoPowerOn(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportChargeAutoPowerOn == 1
    }

    @JSONField(serialize = false)
    fun isSupportOtaAutoUpgrade(): Boolean {
        return deviceSupport != null && deviceSupport!!.supportOtaAutoUpgrade
    }

    // 基站设备总是支持
    @JSONField(serialize = false)
    fun isSupportSdCardCooldown(): Boolean {
        // Base stations (category 4) return true without consulting deviceSupport. Other devices
        // need the flag to be 2.
        if (modelCategory == 4) {
            return true
        }
        return deviceSupport != null && deviceSupport!!.supportSdCardCooldown == 2
    }

    /**
     * 是否支持Ai 侦测
     */
    fun isSupportSmartPushPlus(userId: Int): Boolean {
        // Compares the passed userId with adminId, not with this bean's own userId. deviceInVip
        // must be true. 4G devices and bird-VIP devices are then excluded even for an admin.
        if (this.adminId != null && this.adminId == userId && deviceInVip != null && deviceInVip == true){
           return !is4GDevice() && !supportBirdVip()

        }
        return false
    }

    fun isSupportSportAuto(): Boolean {
        return deviceModel != null && deviceModel!!.supportMotionTrack
    }

    fun isSupportLight(): Boolean {
        return deviceModel != null && deviceModel!!.whiteLight
    }

    @get:JSONField(serialize = false)
    val isSupportMechanicalDingDong: Boolean
        get() = deviceSupport != null && deviceSupport!!.supportMechanicalDingDong

    /**
     * 是否支持设备呼叫
     *
     * @return
     */
    @get:JSONField(serialize = false)
    val isSupportDeviceCall: Boolean
        get() = deviceSupport != null && deviceSupport!!.supportDeviceCall == 1

    /**
     * 门铃告警开关是否支持
     *
     * @return true 显示开关
     */
    @get:JSONField(serialize = false)
    val isSupportDoorBellAlarm: Boolean
        get() = deviceSupport != null && deviceSupport!!.supportAlarmWhenRemoveToggle == 1

    /**
     * These values are compared with DeviceSupport.motorCap by the rotation checks above.
     */
    companion object {
        const val SUPPORT_PAN: Int = 1
        const val SUPPORT_TILT: Int = 2
        const val SUPPORT_PAN_AND_TILT: Int = 3
    }
}
