/*
 * Holds one device's settings as nullable properties on top of the BaseEntry request fields, so a
 * caller fills in only the settings it means to change and leaves the rest null. The nested
 * Cooldown groups a value with a user switch. Unlike every other property, Cooldown is created
 * together with the bean instead of starting null. The companion constants are two-letter language
 * codes for deviceLanguage.
 */
package com.ai.addx.model

/**
 * A device's user settings, sent to updateUserConfig and to an AP-mode device, and cached per
 * serial number. Switches are 1 for on and 0 for off; null fields are left out of the JSON.
 */
class DeviceConfigBean : com.ai.addx.model.request.BaseEntry() {
    var serialNumber: String? = null
    var deviceLanguage: String? = null
    var timeZone: String? = null
    var otaAutoUpgrade: Boolean? = null
    var coolDownEnable: Boolean? = null
    var coolDownCurrentValue: Int? = null
    /**
     * The type is non-null, so this object can be replaced but never removed; a fresh bean always
     * carries one, with value and userEnable both null.
     */
    var cooldown: Cooldown = Cooldown()
    var videoSeconds: Int? = null
    var alarmSeconds: Int? = null
    var whiteLightScintillation: Int? = null
    var chargeAutoPowerOnCapacity: Int? = null
    var chargeAutoPowerOnSwitch: Int? = null
    var mirrorFlip: Int? = null
    var motionSensitivity: Int? = null
    var needMotion: Int? = null
    var motionTrack: Int? = null
    var motionTrackMode: Int? = null
    var cryDetectLevel: Int? = null
    var cryDetect: Int? = null
    var antiflicker: Int? = null
    var antiflickerSwitch: Int? = null
    var mechanicalDingDongSwitch: Int? = null
    var mechanicalDingDongDuration: Int? = null
    var nightThresholdLevel: Int? = null
    var needNightVision: Int? = null
    var nightVisionMode: Int? = null
    var recLamp: Int? = null
    var needAlarm: Int? = null
    var needVideo: Int? = null
    var devicePersonDetect: Int? = null
    var deviceCallToggleOn: Int? = null
    var alarmVolume: Int? = null
    var voiceVolume: Int? = null
    var voiceVolumeSwitch: Int? = null

    class Cooldown : JsonBean {
        var value: Int? = null
        var userEnable: Boolean? = null
    }

    companion object {
        const val LANGUAGE_EN = "en"
        const val LANGUAGE_JA = "ja"
        const val LANGUAGE_DE = "de"
        const val LANGUAGE_FR = "fr"
        const val LANGUAGE_IT = "it"
    }
}
