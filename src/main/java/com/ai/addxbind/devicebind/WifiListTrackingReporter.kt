package com.ai.addxbind.devicebind

import com.a4x.ble.bean.WifiInfoBean

/**
 * 为 WiFi 列表项报告跟踪事件。
 *
 * 遍历 `wifiList`，获取 ssid 和 vendor（默认空字符串），构造跟踪键
 * `"${ssid}-${vendor}"`，如果键尚未在 `trackedWifiList` 中，则
 * 将其添加并通过 `BindUtil.bindSDKSelfTrack("bind_get_wifi_list_success", "em" to em, "rssi" to rssi, "vendor" to vendor)` 发出跟踪调用，其中 `em` 和 `rssi` 默认为空
 * 字符串和 0。如果 `wifiList` 为 null，则不报告任何内容。
 */
private class WifiListTrackingReporter(
    private val wifiList: List<WifiInfoBean>?,
    private val trackedWifiList: MutableSet<String>
) {

    operator fun invoke() {
        wifiList?.forEach { wifiInfoBean ->
            val ssid = wifiInfoBean.ssid.orEmpty()
            val vendor = wifiInfoBean.vendor.orEmpty()
            // Entries with the same ssid and vendor share one key, so only the first one's em and
            // rssi are tracked.
            val key = "$ssid-$vendor"
            // Keys are never removed here, so a caller that reuses the set skips networks already
            // reported by earlier calls.
            if (!trackedWifiList.contains(key)) {
                trackedWifiList.add(key)
                BindUtil.bindSDKSelfTrack(
                    "bind_get_wifi_list_success",
                    "em" to wifiInfoBean.em.orEmpty(),
                    "rssi" to (wifiInfoBean.rssi ?: 0),
                    "vendor" to vendor
                )
            }
        }
    }
}
