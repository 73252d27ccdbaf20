/*
 * Converts device setting values between the text form used in settings and the integer or string
 * form used in requests, and defines the string keys that name device attributes. All members live
 * in the companion object, so they are used without creating an instance.
 */
package com.ai.settingcore

class DeviceSettingCoreHelper {
    companion object {
        /**
         * Returns 1 only for a real Boolean true. null, false and non-Boolean values such as the
         * string "true" all give 0.
         */
        fun getAPBooleanByText(value: Any?): Int {
            return if (value as? Boolean == true) 1 else 0
        }

        /**
         * Exact, case-sensitive match: "high"→1, "mid"→2, "low"→3, "auto"→4. Any other text, e.g.
         * "High" or "medium", falls back to 1, the same as high.
         */
        fun getAPMotionByText(value: String): Int {
            return when (value) {
                HIGH -> {
                    1
                }
                LOW -> {
                    3
                }
                MID -> {
                    2
                }
                AUTO -> {
                    4
                }
                else -> {
                    1
                }
            }
        }

        fun getAPNightVisionModeByText(value: String): Int {
            // Only the exact text "infrared" gives 0. "white" and every other value give 1.
            return if (value == INFRARED) 0 else 1
        }

        fun getAPRecordDuration(value: Int): String {
            // USERCONFIG_AUTO (-1) becomes "auto". Any other value gets an "s" suffix, e.g.
            // 30→"30s". This is the inverse of getAPRemoveSecondsText.
            return if (value == USERCONFIG_AUTO) AUTO else "${value}s"
        }

        fun getAPRemoveSecondsText(value: String): Int {
            // "auto"→-1. Otherwise every "s" is removed and the rest parsed, e.g. "30s"→30; text
            // that is not numeric after removal throws NumberFormatException.
            return if (value == AUTO) USERCONFIG_AUTO else value.replace("s", "").toInt()
        }

        fun getAntiFlickerRateBy(value: String?): Int? {
            // null→null and "50Hz"→50. A value with any other unit left in it throws
            // NumberFormatException.
            return value?.replace("Hz", "")?.toInt()
        }

        val HIGH = "high"
        val LOW = "low"
        val MID = "mid"
        val AUTO = "auto"
        /**
         * Stands for "auto" in record-duration conversions, so a real duration must never be -1.
         */
        val USERCONFIG_AUTO = -1
        val WHITE = "white"
        val INFRARED = "infrared"


        const val doorBellRing = "doorBellRing"
        const val hubSirenSwitch = "hubSirenSwitch"
        const val hubSirenDuration = "hubSirenDuration"
        const val videoAntiFlickerSwitch ="videoAntiFlickerSwitch"
        const val videoAntiFlickerFrequency ="videoAntiFlickerFrequency"
        const val overallLightSwitch ="overallLightSwitch"
        const val nuisanceAnimalAlarmSwitch ="nuisanceAnimalAlarmSwitch"
        const val wirelessShutterSwitch ="shutterRemoteFeatureSwitch"
        const val antiDisassemblyAlarmSwitch ="antiDisassemblyAlarmSwitch"
        const val liveAudioSwitch ="liveAudioSwitch"
        const val liveSpeakerVolume ="liveSpeakerVolume"
        const val recordingAudioSwitch ="recordingAudioSwitch"
        const val voiceVolume ="voiceVolume"
        const val videoFlipSwitch ="videoFlipSwitch"
        const val starLightSensor ="starLightSensor"
        const val logoWatermarkSwitch ="logoWatermarkSwitch"
        const val timeWatermarkSwitch ="timeWatermarkSwitch"
        const val video12HourSwitch ="video12HourSwitch"
        const val liveStreamCodec ="liveStreamCodec"
        const val videoResolution ="videoResolution"
        const val videoResolutionHighFramerate ="videoResolutionHighFramerate"
        const val videoWdrSwitch ="videoWdrSwitch"
        const val nightVisionSwitch ="nightVisionSwitch"
        const val nightVisionSensitivity ="nightVisionSensitivity"
        const val nightVisionMode ="nightVisionMode"
        const val pirSwitch ="pirSwitch"
        const val pirAi ="pirAi"
        const val recLampSwitch ="recLampSwitch"
        const val alarmFlashLightSwitch ="alarmFlashLightSwitch"
        const val pirSensitivity ="pirSensitivity"
        const val pirCooldownSwitch ="pirCooldownSwitch"
        const val pirCooldownTime ="pirCooldownTime"
        const val pirRecordTime ="pirRecordTime"
        const val floodlightScheduleSwitch ="floodlightScheduleSwitch"
        const val floodlightMode ="floodlightMode"
        const val floodlightSchedulePlan ="floodlightSchedulePlan"
        const val motionTriggeredFloodlightSwitch ="motionTriggeredFloodlightSwitch"
        const val motionFloodlightTimer ="motionFloodlightTimer"
        /**
         * The stored key differs from the constant's name here, as it also does for
         * wirelessShutterSwitch and sdCardSaveTarget.
         */
        const val sleepSwitch ="KEY_SLEEP_STATE_SWITCH"

        const val motionAlertSwitch ="motionAlertSwitch"
        const val motionTrackingSwitch ="motionTrackingSwitch"

        const val burstShootDuration ="burstShootDuration"
        const val nuisanceAnimalAlarmDuration ="nuisanceAnimalAlarmDuration"
        const val alarmVolume ="alarmVolume"
        const val alarmDuration ="alarmDuration"
        const val shutterMode ="shutterMode"
        const val setShootSettings ="setShootSettings"
        const val sdCardVideoModes ="sdCardVideoModes"
        /**
         * These two hold plan values rather than attribute keys; the first has the same text as
         * AUTO.
         */
        const val floodlightSchedulePlan_1 ="auto"
        const val floodlightSchedulePlan_2 ="always"
        const val sdCardSaveTarget ="storeSwitch"
        const val sdCardCooldownSwitch ="sdCardCooldownSwitch"
        const val sdCardCooldownSeconds ="sdCardCooldownSeconds"
        const val sdCardPirRecordTime ="sdCardPirRecordTime"
        const val pirRecordingImageQuality ="pirRecordingImageQuality"
        const val darkWithoutIvs ="darkWithoutIvs"
        const val timedDormancySwitch ="timedDormancySwitch"
        const val voiceLanguage ="voiceLanguage"
    }
}
