/*
 * Static helpers for live video: building a timestamped .mp4 recording path, and turning a
 * device's reported resolution strings into player resolution values. parseLiveResolution fills a
 * map owned by the caller, using parseResolution for each entry, but only when the device reports
 * at least two resolutions. It signals through a callback when one of those resolutions is auto.
 * parseResolution can also be called on its own for a single string.
 */
package com.ai.addxvideo.addxvideoplay

import com.a4x.player.A4xCommonEntity
import com.ai.addx.model.DeviceBean
import com.ai.addxbase.DirManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class BaseLiveHelper {

    companion object {

        @JvmStatic
        fun getRecordPath(): String {
            // The timestamp is to the second in the default locale, so two calls within the same
            // second return the same path.
            val dateF = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            val path = DirManager.getInstance().recordVideoPath + dateF.format(Date()) + ".mp4"
            return path
        }


        /**
         * True only when the device reports at least two supported resolutions; a null support
         * block, a null list or a single entry gives false.
         */
        private fun mShouldUseDeviceUploadRatio(bean: DeviceBean): Boolean {
            if (bean.deviceSupport != null && bean.deviceSupport?.deviceSupportResolution != null
                && (bean.deviceSupport?.deviceSupportResolution?.size ?: 0) >= 2
            ) {
                return true
            }
            return false
        }

        fun parseLiveResolution(
            mDeviceRatioList: HashMap<Int, String?>,
            dataSourceBean: DeviceBean,
            callback: (Boolean) -> Unit = {}
        ) {
            // The caller's map is cleared first, so a device that fails the two-resolution check
            // leaves it empty. Example: ["P720","auto"] fills {0: the 1280x720 value, 1: the auto
            // value} and calls back with true.
            mDeviceRatioList.clear()
            if (mShouldUseDeviceUploadRatio(dataSourceBean)) {
                var deviceSupportResolution: List<String>? =
                    dataSourceBean.deviceSupport?.deviceSupportResolution
                dataSourceBean.deviceSupport?.supportHighFramerate
                dataSourceBean.deviceSupport?.supportHighFramerateResolution

                if (deviceSupportResolution.isNullOrEmpty()) deviceSupportResolution =
                    emptyList()

                if (!deviceSupportResolution.isNullOrEmpty()) {
                    var hasAuto = false
                    deviceSupportResolution.forEachIndexed { index, item ->
                        var parseResolution = parseResolution(item)
                        if (parseResolution == A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.value) {
                            hasAuto = true
                        }
                        mDeviceRatioList.put(index, parseResolution)
                    }

                    // The callback only ever receives true, and it is not called at all when no
                    // entry is auto.
                    if (hasAuto) {
                        callback.invoke(true)
                    }

                }
            }
        }

        @JvmStatic
        fun parseResolution(value: String): String {
            when (value) {
                "640x480", "480P", "P480" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_640x480.value
                "640x360", "360P", "P360" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_640x360.value
                "1280x720", "720P", "P720" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_1280x720.value
                "1920x1080", "P1080", "1080P" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_1920x1080.value
                "2304x1296", "1296P", "P1296" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_2304x1296.value
                "2048x1536", "1536P", "P1536" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_2048x1536.value
                "2560\u00d71440", "1440P", "P1440" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_2560x1440.value
                "auto", "AUTO" -> return A4xCommonEntity.VideoResolution.VIDEO_SIZE_AUTO.value
            }
            // Unmatched strings, including other casing such as "720p", come back unchanged.
            return value
        }

    }


}
