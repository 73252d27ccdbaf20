/*
 * Sends device-setting requests (attribute reads and writes, cover images, chime audition, motion
 * tracking, rotation calibration, language) as RxJava calls that run on the io scheduler and
 * deliver their results on the Android main thread to a CallBack. Each Subscription these methods
 * return is also added to one shared CompositeSubscription, so cleared() can cancel every request
 * still in flight. A separate path updates a device over the local websocket: getNewConfig turns
 * one named attribute into a DeviceConfigBean merged with the cached config, catchDeviceConfig
 * writes fields back to the cache, and the merged bean is sent as an APSetDeviceMessage. A lazily
 * built singleton is exposed through getInstance.
 */
package com.ai.settingcore

import com.belvovia.common.utils.EntityUtil
import com.ai.addx.model.CommonSNRequest
import com.ai.addx.model.DeviceConfigBean
import com.ai.addx.model.GetAttributesRequest
import com.ai.addx.model.request.ApDeviceAttributeModel
import com.ai.addx.model.request.AttributesEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.DeviceAttributesBean
import com.ai.addx.model.response.DeviceAttributesResponse
import com.ai.addx.model.response.DeviceCoverImageModel
import com.ai.addx.model.response.DeviceThumbImageResponse
import com.ai.addxbase.CallBack
import com.ai.addxbase.DeviceConfigHelp
import com.ai.addxbase.bluetooth.APDeviceManager
import com.ai.addxbase.bluetooth.APRequestKey
import com.ai.addxbase.bluetooth.LocalWebSocketClient
import com.ai.addxbase.bluetooth.request.APSetDeviceMessage
import com.ai.addxbase.bluetooth.response.BaseResponseData
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber
import com.ai.settingcore.model.request.RotateCalibrationRequest
import com.ai.settingcore.model.response.RotateCalibrationResponse
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class DeviceSettingCore {
    /**
     * Holds every Subscription created by the request methods below, so that all of them can be
     * cancelled together from cleared().
     */
    private val mSubscription = CompositeSubscription()

    /**
     * In RxJava 1, clear() unsubscribes and drops every held Subscription but leaves the composite
     * usable, so requests started after this call are still tracked. A pending request whose
     * subscription is dropped here never reaches its CallBack.
     */
    fun cleared() {
        mSubscription.clear()
    }

    /**
     * Asks for all three attribute groups, because the one-argument call resolves to the
     * Observable overload below, whose flags all default to true.
     */
    fun getDeviceAttributes(
        serialNumber: String,
        back: CallBack<DeviceAttributesBean>?
    ): Subscription =
        getDeviceAttributes(serialNumber).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<DeviceAttributesResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    back?.onError(code, msg)
                }

                override fun doOnNext(response: DeviceAttributesResponse) {
                    // The CallBack is nullable, so a caller may pass null to start the request
                    // without hearing its outcome. The third onSuccess argument is the response's
                    // data, not the response itself.
                    back?.onSuccess(response.result, response.msg, response.data)
                }
            }).also { mSubscription.add(it) }

    /**
     * Same request as getDeviceAttributes, but only the fixed group is asked for (flags true,
     * false, false).
     */
    fun getFixedAttributes(
        serialNumber: String,
        back: CallBack<DeviceAttributesBean>?
    ): Subscription =
        getDeviceAttributes(serialNumber, true, false, false).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<DeviceAttributesResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    back?.onError(code, msg)
                }

                override fun doOnNext(response: DeviceAttributesResponse) {
                    back?.onSuccess(response.result, response.msg, response.data)
                }
            }).also { mSubscription.add(it) }

    /**
     * Only the real-time group is asked for (flags false, true, false); the CallBack handling is
     * the same as for getDeviceAttributes.
     */
    fun getRealTimeAttributes(
        serialNumber: String,
        back: CallBack<DeviceAttributesBean>?
    ): Subscription =
        getDeviceAttributes(serialNumber, false, true, false).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<DeviceAttributesResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    back?.onError(code, msg)
                }

                override fun doOnNext(response: DeviceAttributesResponse) {
                    back?.onSuccess(response.result, response.msg, response.data)
                }
            }).also { mSubscription.add(it) }

    /**
     * Only the modifiable group is asked for (flags false, false, true).
     */
    fun getModifiableAttributes(
        serialNumber: String,
        back: CallBack<DeviceAttributesBean>?
    ): Subscription =
        getDeviceAttributes(serialNumber, false, false, true).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<DeviceAttributesResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    back?.onError(code, msg)
                }

                override fun doOnNext(response: DeviceAttributesResponse) {
                    back?.onSuccess(response.result, response.msg, response.data)
                }
            }).also { mSubscription.add(it) }

    /**
     * Convenience form for a single change: the name and value are wrapped in a one-element list
     * of Modifiable entries and sent with the same modifyDeviceAttributes call as the list
     * overload.
     */
    fun updateAttribute(
        serialNumber: String,
        name: String,
        value: Any,
        callBack: CallBack<BaseResponse>
    ): Subscription {
        val entry = AttributesEntry().also {
            it.serialNumber = serialNumber
            it.modifiableAttributes = listOf(AttributesEntry.Modifiable().also { item ->
                item.name = name
                // The value is typed Any, so its form is not checked here and is passed on inside
                // the entry as given.
                item.value = value
            })
        }
        return DeviceSettingApiClient.sInstance.modifyDeviceAttributes(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    // Unlike the attribute reads, this hands the whole BaseResponse to onSuccess
                    // as the data argument.
                    callBack.onSuccess(response.result, response.msg, response)
                }
            }).also { mSubscription.add(it) }
    }

    /**
     * Sends several attribute changes for one device in one request; the list is attached as
     * given, without any copy or check for duplicate names.
     */
    fun updateAttribute(
        serialNumber: String,
        modifiable: List<AttributesEntry.Modifiable>,
        callBack: CallBack<BaseResponse>
    ): Subscription {
        val entry = AttributesEntry().also {
            it.serialNumber = serialNumber
            it.modifiableAttributes = modifiable
        }
        return DeviceSettingApiClient.sInstance.modifyDeviceAttributes(entry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            }).also { mSubscription.add(it) }
    }

    /**
     * Builds the Observable without subscribing to it, so nothing is sent until a caller
     * subscribes. A subscription made this way is not added to mSubscription. For example,
     * getDeviceAttributes("sn", false, true, false) asks only for real-time attributes.
     */
    fun getDeviceAttributes(
        serialNumber: String,
        fixedAttributes: Boolean = true,
        realTimeAttributes: Boolean = true,
        modifiableAttributes: Boolean = true
    ): Observable<DeviceAttributesResponse> =
        DeviceSettingApiClient.sInstance.getDeviceAttributes(
            GetAttributesRequest(
                serialNumber,
                fixedAttributes,
                realTimeAttributes,
                modifiableAttributes
            )
        )

    /**
     * Fetches thumbnails for all devices and optionally narrows them to the given serial numbers.
     * A null list returns every entry unchanged.
     */
    fun getRecentCoverImage(
        list: List<String>?,
        callBack: CallBack<List<DeviceCoverImageModel>>
    ): Subscription = DeviceSettingApiClient.sInstance.deviceThumbImage()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : HttpSubscriber<DeviceThumbImageResponse>() {
            override fun doOnError(code: Int, msg: String) {
                callBack.onError(code, msg)
            }

            override fun doOnNext(response: DeviceThumbImageResponse) {
                // A negative result or a missing data list is reported through onError with the
                // server's own result code and message, even though the HTTP call itself
                // succeeded.
                if (response.result >= 0 && response.data != null) {
                    callBack.onSuccess(
                        response.result,
                        response.msg,
                        if (list != null) {
                            // Keeps the entries whose serialNumber appears in the list. For
                            // example, a list ["A"] and data for devices A and B yields only A's
                            // entry. An empty list yields an empty result.
                            response.data?.filter { list.contains(it.serialNumber) } ?: arrayListOf()
                        } else {
                            response.data
                        }
                    )
                } else {
                    callBack.onError(response.result, response.msg)
                }
            }
        }).also { mSubscription.add(it) }

    /**
     * Asks the server to play the doorbell chime for the device identified by serialNumber. The
     * raw response goes to the CallBack.
     */
    fun doorBellDingDongAudition(
        serialNumber: String,
        callBack: CallBack<BaseResponse>
    ): Subscription = DeviceSettingApiClient.sInstance
        .audition(CommonSNRequest(serialNumber))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : HttpSubscriber<BaseResponse>() {
            override fun doOnError(code: Int, msg: String) {
                callBack.onError(code, msg)
            }

            override fun doOnNext(response: BaseResponse) {
                callBack.onSuccess(response.result, response.msg, response)
            }
        }).also { mSubscription.add(it) }

    /**
     * Goes through ApiClient.updateUserConfig rather than DeviceSettingApiClient. Only
     * serialNumber and motionTrack are set on the bean, with enabled mapped to 1 and disabled
     * mapped to 0.
     */
    fun setMotionTrack(
        serialNumber: String,
        enabled: Boolean,
        callBack: CallBack<BaseResponse>
    ): Subscription {
        val bean = DeviceConfigBean().also {
            it.serialNumber = serialNumber
            it.motionTrack = if (enabled) 1 else 0
        }
        return ApiClient.getInstance().updateUserConfig(bean).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            }).also { mSubscription.add(it) }
    }

    /**
     * Sends RotateCalibrationRequest with true to start calibration; getRotateCalibrationStatus
     * sends the same request with false to poll it.
     */
    fun startRotateCalibration(
        serialNumber: String,
        callBack: CallBack<RotateCalibrationResponse>
    ): Subscription =
        DeviceSettingApiClient.sInstance.rotateCalibration(RotateCalibrationRequest(serialNumber, true))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<RotateCalibrationResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: RotateCalibrationResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            }).also { mSubscription.add(it) }


    /**
     * Same endpoint as startRotateCalibration, but the false flag asks for the current calibration
     * state.
     */
    fun getRotateCalibrationStatus(
        serialNumber: String,
        callBack: CallBack<RotateCalibrationResponse>
    ): Subscription =
        DeviceSettingApiClient.sInstance.rotateCalibration(
            RotateCalibrationRequest(
                serialNumber,
                false
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<RotateCalibrationResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: RotateCalibrationResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            }).also { mSubscription.add(it) }


    /**
     * Like setMotionTrack, this sends a DeviceConfigBean with only serialNumber and deviceLanguage
     * set through updateUserConfig.
     */
    fun updateDeviceLanguage(
        serialNumber: String,
        language: String,
        callBack: CallBack<BaseResponse>
    ): Subscription {
        val bean = DeviceConfigBean().also {
            it.serialNumber = serialNumber
            it.deviceLanguage = language
        }
        return ApiClient.getInstance().updateUserConfig(bean).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpSubscriber<BaseResponse>() {
                override fun doOnError(code: Int, msg: String) {
                    callBack.onError(code, msg)
                }

                override fun doOnNext(response: BaseResponse) {
                    callBack.onSuccess(response.result, response.msg, response)
                }
            }).also { mSubscription.add(it) }
    }

    /**
     * Updates a device over the local websocket instead of over HTTP. No Subscription is returned
     * or tracked, so cleared() does not affect this call.
     */
    fun updateApDeviceInfo(
        serialNumber: String,
        modifiable: ApDeviceAttributeModel,
        callBack: CallBack<String>
    ) {
        // Without a connected socket, nothing is built, cached or sent, and the CallBack receives
        // -10401 with an empty message.
        if (!LocalWebSocketClient.INSTANCE.isConnected()) {
            callBack.onError(-10401, "")
            return
        }
        val listener = object : LocalWebSocketClient.Callback<BaseResponseData>() {
            override fun onFailed() {
                callBack.onError(-10404, "")
            }

            override fun onSuccessMessage(result: BaseResponseData, message: String) {
                // Success is reported as code 0 with an empty message. The contents of the
                // BaseResponseData reply are not inspected.
                callBack.onSuccess(0, "")
            }
        }
        // The listener is registered under the REQUEST_SET_INFO key before the message is sent, so
        // that a reply arriving right after the send has a listener to reach.
        LocalWebSocketClient.INSTANCE.addListener(APRequestKey.REQUEST_SET_INFO.nameValue, listener)
        val config = getNewConfig(serialNumber, modifiable)
        // The serial number is passed as the tag, and the cache is rewritten here before the
        // device has answered, so the cached config already holds the merged values when the reply
        // arrives.
        catchDeviceConfig(serialNumber, config)
        val message = APSetDeviceMessage(config)
        // The full merged config is sent, not just the changed attribute.
        LocalWebSocketClient.INSTANCE.sendMessage(message)
    }

    /**
     * Maps one AP attribute name and value onto the matching DeviceConfigBean field, then merges
     * the result with the cached config for the same serial number. Names not listed leave only
     * serialNumber set before the merge.
     */
    fun getNewConfig(
        sn: String,
        modifiable: ApDeviceAttributeModel
    ): DeviceConfigBean {
        return DeviceConfigBean().also {
            it.serialNumber = sn
            when (modifiable.name) {
                "alarmVolume" -> {
                    // Integer-valued attributes are taken only when the value really is an Int;
                    // any other type stores null instead of throwing.
                    it.alarmVolume = if (modifiable.value is Int) {
                        modifiable.value as Int
                    } else {
                        null
                    }
                }
                "pirSensitivity" -> {
                    // Text-valued attributes use an unchecked cast, so a non-String value here
                    // throws ClassCastException.
                    val value: String = modifiable.value as String
                    it.motionSensitivity = DeviceSettingCoreHelper.getAPMotionByText(value)
                }
                "pirSwitch" -> {
                    // Switch values go to DeviceSettingCoreHelper.getAPBooleanByText uncast, so
                    // that helper receives whatever type the model holds.
                    it.needMotion =
                        DeviceSettingCoreHelper.getAPBooleanByText(modifiable.value)
                }
                "pirCooldownTime" -> {
                    val value: String = modifiable.value as String
                    // The cooldown, record-time and alarm-duration texts all go through
                    // getAPRemoveSecondsText before they are stored.
                    it.coolDownCurrentValue =
                        DeviceSettingCoreHelper.getAPRemoveSecondsText(value)
                }
                "pirRecordTime" -> {
                    val value: String = modifiable.value as String
                    it.videoSeconds =
                        DeviceSettingCoreHelper.getAPRemoveSecondsText(value)
                }
                "pirCooldownSwitch" -> {
                    // The cooldown switch is stored only when the value is a Boolean; any other
                    // type stores null.
                    it.coolDownEnable = if (modifiable.value is Boolean) {
                        modifiable.value as Boolean
                    } else {
                        null
                    }
                }
                "alarmDuration" -> {
                    val value: String = modifiable.value as String
                    it.alarmSeconds =
                        DeviceSettingCoreHelper.getAPRemoveSecondsText(value)
                }
                "alarmFlashLightSwitch" -> {
                    it.whiteLightScintillation =
                        DeviceSettingCoreHelper.getAPBooleanByText(modifiable.value)
                }
                "voiceVolume" -> {
                    it.voiceVolume = if (modifiable.value is Int) {
                        modifiable.value as Int
                    } else {
                        null
                    }
                }
                "motionAlertSwitch" -> {
                    it.needAlarm =
                        DeviceSettingCoreHelper.getAPBooleanByText(modifiable.value)
                }
                "liveAudioSwitch" -> {
                }
                "recLampSwitch" -> {
                    it.recLamp = DeviceSettingCoreHelper.getAPBooleanByText(modifiable.value)
                }
                "recordingAudioSwitch" -> {
                }
                "nightVisionMode" -> {
                    val value: String = modifiable.value as String
                    it.nightVisionMode =
                        DeviceSettingCoreHelper.getAPNightVisionModeByText(value)
                }
                "nightVisionSensitivity" -> {
                    val value: String = modifiable.value as String
                    // Night-vision sensitivity uses the same text mapping as pirSensitivity, but
                    // the result is stored in nightThresholdLevel.
                    it.nightThresholdLevel =
                        DeviceSettingCoreHelper.getAPMotionByText(value)
                }
                "nightVisionSwitch" -> {
                    it.needNightVision =
                        DeviceSettingCoreHelper.getAPBooleanByText(modifiable.value)
                }
                "antiDisassemblyAlarmSwitch" -> {
                }
                "motionTrackingSwitch" -> {
                    it.motionTrack = DeviceSettingCoreHelper.getAPBooleanByText(modifiable.value)
                }
                "videoAntiFlickerSwitch" -> {
                    it.antiflickerSwitch =
                        DeviceSettingCoreHelper.getAPBooleanByText(modifiable.value)
                }
                "videoAntiFlickerFrequency" -> {
                    val value: String = modifiable.value as String
                    // The flicker frequency text is converted by getAntiFlickerRateBy and stored
                    // in antiflicker.
                    it.antiflicker = DeviceSettingCoreHelper.getAntiFlickerRateBy(value)
                }
            }
        }.let {
            // The new bean and the cached config for its serial number are passed to
            // EntityUtil.combineSydwCore. The result is cast back to DeviceConfigBean, and that
            // cast throws if the returned object is of another type.
            EntityUtil.combineSydwCore(
                it,
                DeviceConfigHelp.getCacheConfig(it.serialNumber)
            ) as DeviceConfigBean
        }
    }

    /**
     * Copies the one field that tag selects from config into the cached config for config's serial
     * number, then saves the cache. Any tag not listed below changes nothing but serialNumber
     * before the save.
     */
    fun catchDeviceConfig(tag: String, config: DeviceConfigBean) {
        val sn = config.serialNumber
        // The serial number comes from config, not from tag, so tag only selects which field is
        // copied.
        val cacheConfig = DeviceConfigHelp.getCacheConfig(sn)
        cacheConfig.serialNumber = config.serialNumber
        when (tag) {
            "KEY_SHOOTING_INTERVAL" -> {
                // The cooldown interval is stored in a different place depending on the AP
                // connection: the flat coolDownCurrentValue field while getApConn() is true, and
                // otherwise the nested cooldown value.
                if (APDeviceManager.INSTANCE.getApConn()) {
                    cacheConfig.coolDownCurrentValue = config.coolDownCurrentValue
                } else {
                    cacheConfig.cooldown.value = config.cooldown.value
                }
            }
            "KEY_SHOOTING_INTERVAL_SWITCH" -> {
                if (APDeviceManager.INSTANCE.getApConn()) {
                    cacheConfig.coolDownEnable = config.coolDownEnable
                } else {
                    // The cached cooldown object is only updated when it is present; when it is
                    // null, the switch state is not cached at all.
                    cacheConfig.cooldown?.let {
                        it.userEnable = config.cooldown.userEnable
                    }
                }
            }
            "KEY_VIDEO_SECONDS" -> {
                cacheConfig.videoSeconds = config.videoSeconds
            }
            "KEY_ALARM_SECONDS" -> {
                cacheConfig.alarmSeconds = config.alarmSeconds
            }
            "KEY_LANGUAGE" -> {
                cacheConfig.deviceLanguage = config.deviceLanguage
            }
            "KEY_FLASH_ENABLE" ->
                cacheConfig.whiteLightScintillation = config.whiteLightScintillation
            "KEY_AUTO_ON_CAPACITY" ->
                cacheConfig.chargeAutoPowerOnCapacity = config.chargeAutoPowerOnCapacity
            "KEY_AUTO_ON" ->
                //充电自动开机
                cacheConfig.chargeAutoPowerOnSwitch = config.chargeAutoPowerOnSwitch
            "KEY_AUTO_OTA" ->
                cacheConfig.otaAutoUpgrade = config.otaAutoUpgrade
            "KEY_VIDEO_REVERSE_SWITCH" ->
                cacheConfig.mirrorFlip = config.mirrorFlip
            "KEY_MOTION_SENSITIVITY" ->
                cacheConfig.motionSensitivity = config.motionSensitivity
            "KEY_NEED_MOTION" -> {
                cacheConfig.needMotion = config.needMotion
                // The sensitivity is copied only when config carries one, so a null in config does
                // not erase the cached sensitivity.
                config.motionSensitivity?.also { cacheConfig.motionSensitivity = it }
            }
            "KEY_SPORT_TRACK" -> {
                cacheConfig.motionTrack = config.motionTrack
                // The same rule holds here: the cached track mode is replaced only by a non-null
                // mode from config.
                config.motionTrackMode?.also { cacheConfig.motionTrackMode = it }
            }
            "KEY_CRY_DETECTION_LEVEL" ->
                cacheConfig.cryDetectLevel = config.cryDetectLevel
            "KEY_CRY_DETECTION_SWITCH" ->
                cacheConfig.cryDetect = config.cryDetect
            "KEY_ANTI_FLICKER_RATE" ->
                cacheConfig.antiflicker = config.antiflicker
            "KEY_ANTI_FLICKER" ->
                cacheConfig.antiflickerSwitch = config.antiflickerSwitch
            "KEY_SPORT_TRACK_MODE" ->
                cacheConfig.motionTrackMode = config.motionTrackMode
            "KEY_RING_TONE" ->
                cacheConfig.mechanicalDingDongSwitch = config.mechanicalDingDongSwitch
            "KEY_NIGHT_SENSITIVITY" ->
                cacheConfig.nightThresholdLevel = config.nightThresholdLevel
            "KEY_NEED_NIGHT_VISION" ->
                cacheConfig.needNightVision = config.needNightVision
            "KEY_NIGHT_MODE" ->
                cacheConfig.nightVisionMode = config.nightVisionMode
            "KEY_RECORD_LIGHT_SET" ->
                cacheConfig.recLamp = config.recLamp
            "KEY_NEED_ALARM" ->
                cacheConfig.needAlarm = config.needAlarm
            "KEY_NEED_VIDEO" ->
                cacheConfig.needVideo = config.needVideo
            "KEY_PERSON_DETECTION_ENABLE" ->
                cacheConfig.devicePersonDetect = config.devicePersonDetect
            "KEY_DEVICE_CALL" ->
                cacheConfig.deviceCallToggleOn = config.deviceCallToggleOn
            "KEY_RING_RONE_VOICE_SIZE" ->
                cacheConfig.mechanicalDingDongDuration = config.mechanicalDingDongDuration
            "KEY_SETUP_DEVICE_RING_SIZE" ->
                cacheConfig.alarmVolume = config.alarmVolume
            "KEY_SETUP_DEVICE_VOICE_SIZE" ->
                cacheConfig.voiceVolume = config.voiceVolume
            "KEY_SETUP_DEVICE_VOICE" ->
                cacheConfig.voiceVolumeSwitch = config.voiceVolumeSwitch
            "KEY_DEVICE_TIME_ZONE" ->
                cacheConfig.timeZone = config.timeZone
        }
        // The cache is saved on every call, including when the tag matched no branch.
        DeviceConfigHelp.cacheConfig(cacheConfig)
    }

    companion object {
        /**
         * SYNCHRONIZED lazy initialisation builds a single shared instance on first access, even
         * when several threads reach it at once. The constructor stays public, though, and any
         * instance made directly keeps its own separate mSubscription.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceSettingCore()
        }
        @JvmStatic fun getInstance() = INSTANCE
    }
}
