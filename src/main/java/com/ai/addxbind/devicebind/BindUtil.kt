/*
 * Collects the shared analytics fields for device binding and sends tracking events, and adds two
 * small helpers: a bind code built from the clock and a Base64-to-Bitmap decoder. bindSDKSelfTrack
 * fills a fresh map through withBindTrackBase. That map takes its fields from the bind state held
 * in BindCoreHelper, the saved download code, the location and Bluetooth permission state and the
 * BLE firmware version. The masked caller parameters are then added on top, and the map is logged
 * and passed to EventTracker. The private permission checks are used only to set the
 * ble_permission field.
 */
package com.ai.addxbind.devicebind

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Base64
import com.a4x.ble.A4xBluetoothManager
import com.a4x.ble.utils.sensitive.maskSensitiveInfo
import com.belvovia.common.EventTracker
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbase.helper.SharePreManager
import com.ai.addxbase.util.AppUtils
import com.ai.addxbind.devicebind.permission.PermissionHelper

object BindUtil {

    //判断定位和蓝牙权限
    private fun isBleScanPermissionOk(context : Context): Boolean {
        // Android 12 and later checks only the Bluetooth runtime permissions. Android 10–11 also
        // needs location services on and fine location. Android 6 to 9 need coarse location. Older
        // versions check only the adapter state.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.S) {//12
            // A false result can mean a missing grant or Bluetooth switched off, because every
            // branch also checks the adapter.
            if (!PermissionHelper.isPermissionsAllGranted(context, scanPermission())
                || !isPhoneBluetoothOpen()
            ) {
                return false
            }
        } else if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q) {
            if (!AppUtils.isLocationEnabled(context)
                || !PermissionHelper.isPermissionsAllGranted(
                    context,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                ) || !isPhoneBluetoothOpen()
            ) {
                return false
            }
        } else if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            if (!AppUtils.isLocationEnabled(context)
                || !PermissionHelper.isPermissionsAllGranted(
                    context,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
                ) || !isPhoneBluetoothOpen()
            ) {
                return false
            }
        } else {
            // Before Android 6 no permission is checked, so the result is just whether Bluetooth
            // is on.
            return isPhoneBluetoothOpen()
        }
        // Reached only when the version branch found all its required grants and Bluetooth on.
        return true
    }

    private fun isPhoneBluetoothOpen(): Boolean {
        // Reads the default adapter's enabled flag on every call, so nothing is cached between
        // checks.
        return BluetoothAdapter.getDefaultAdapter().isEnabled
    }

    //扫描权限
    private fun scanPermission(): Array<String> {
        // Both entries must be granted for the Android 12 branch to pass, and the array is rebuilt
        // on each call.
        return arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
    }

    /**
     * Builds the event map in two layers: the base fields first, then the caller's pairs. A caller
     * pair whose key matches a base key, such as bind_mode, replaces the base value, and duplicate
     * caller keys keep the last pair, as toMap does.
     */
    fun bindSDKSelfTrack(eventKey: String, vararg params: Pair<String, Any?>) {
        //使用 mutableMapOf 来创建可变的 Map
        val map = mutableMapOf<String, Any?>()
        withBindTrackBase(map)
        @Suppress("UNCHECKED_CAST")
        map.putAll((params.toMap() as Map<String, Any>).maskSensitiveInfo())
        BindLogger.instance.i(
            "BindUtil",
            "bindSDKSelfTrack ---> bind onReport key: $eventKey arg: $map"
        )
        // The map that was just logged is the same instance that is tracked, so the log line shows
        // exactly what is sent.
        @Suppress("UNCHECKED_CAST")
        EventTracker.Companion.shared.track(eventKey, map as Map<String, Any>)
    }


    @SuppressLint("DefaultLocale")
    fun getBindCodeByLocal(): String {
        // 获取毫秒级时间戳，作为唯一值
        val timestamp = System.currentTimeMillis()
        // 定义62进制字符集
        val chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        // Gives a radix of 62, so each character encodes one base-62 digit of the timestamp.
        val radix = chars.length  // 62进制
        // 转换为62进制字符串
        var number = timestamp
        val sb = StringBuilder()
        // The do-while emits at least one digit, so a zero value still yields "0". Digits come out
        // least significant first: 125 gives '1' (125 % 62), then '2' (125 / 62 = 2), and
        // reversing gives "21", padded to "00000021".
        do {
            sb.append(chars[(number % radix).toInt()])
            number /= radix
        } while (number > 0)
        // 反转字符串并保证长度至少 8 位（不足补零）
        return sb.reverse().toString().padStart(8, '0')
    }


    /**
     * 将 Base64 字符串解码为 Bitmap
     *
     * @param base64String Base64 编码的图片字符串
     * @return Bitmap 对象
     */
    fun parseBitmapFromBase64(base64String: String): Bitmap {
        val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
        // Decodes the whole byte array from offset 0 with default decoding options.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    /**
     * Writes the shared bind fields into the given map and returns that same map, so callers can
     * pass a fresh map or chain on the result. Entries already in the map under these keys are
     * overwritten.
     */
    fun withBindTrackBase(segmentation: MutableMap<String, Any?>): MutableMap<String, Any?> {
        val downloadCode =
            SharePreManager.getInstance(
                MyApp.instance
            ).downloadCode

        // Blank or missing codes add no key at all, so some events have no download_code field.
        if (!downloadCode.isNullOrBlank()) {
            segmentation["download_code"] = downloadCode
        }

        // These two keys are always present, as an empty string when BindCoreHelper holds null.
        segmentation["bind_session"] = BindCoreHelper.bindSession ?: ""
        segmentation["bind_code_local"] = BindCoreHelper.bindCodeLocal ?: ""
        val bindType = BindCoreHelper.bindType
        // Each bind type maps to a label with its number, e.g. WIRELESS gives "AP(1)". UNKNOWN
        // writes an empty label, and types not listed here leave bind_mode out of the map.
        when (bindType) {
            BindType.QR -> {
                segmentation["bind_mode"] = "QR(0)"
            }

            BindType.WIRELESS -> {
                segmentation["bind_mode"] = "AP(1)"
            }

            BindType.WIRE -> {
                segmentation["bind_mode"] = "WIRE(2)"
            }

            BindType.AP_DIRECT -> {
                segmentation["bind_mode"] = "AP_DIRECT(3)"
            }

            BindType.BLUETOOTH -> {
                segmentation["bind_mode"] = "BLUETOOTH(4)"
            }

            BindType.SIM4G -> {
                segmentation["bind_mode"] = "SIM4G(5)"
            }

            BindType.SIM4G_QR -> {
                segmentation["bind_mode"] = "SIM4G_QR(6)"
            }

            BindType.WIRE_QR -> {
                segmentation["bind_mode"] = "WIRE_QR(7)"
            }

            BindType.UNKNOWN -> {
                segmentation["bind_mode"] = ""
            }
            BindType.MATTER_DNS -> {
                segmentation["bind_mode"] = "MATTER_DNS(8)"
            }
            BindType.MATTER_BLE -> {
                segmentation["bind_mode"] = "MATTER_BLE(9)"
            }
            BindType.MATTER_QR -> {
                segmentation["bind_mode"] = "MATTER_QR(10)"
            }
            BindType.PRE_BIND -> {
                segmentation["bind_mode"] = "PRE_BIND(11)"
            }
            else -> {}
        }

        //是否授予位置定位权限
        val isLocationAuthorized = AppUtils.isLocationEnabled(MyApp.instance)
        // Fine and coarse location must both be granted and location services must be on for
        // "open". One grant alone gives "close".
        val isPermissionsAllGranted = PermissionHelper.isPermissionsAllGranted(
            MyApp.instance, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )

        segmentation["location_permission"] =
            if (isLocationAuthorized && isPermissionsAllGranted) "open" else "close"

        // isBleScanPermissionOk checks the adapter again, so both conditions depend on Bluetooth
        // being on.
        val isBluetoothOpen = BluetoothAdapter.getDefaultAdapter().isEnabled
        //是否授予蓝牙权限
        val isBluetoothPermissionOK =
            isBleScanPermissionOk(
                MyApp.instance
            )
        segmentation["ble_permission"] =
            if (isBluetoothOpen && isBluetoothPermissionOK) "open" else "close"

        // Taken from the BLE manager singleton on each call, whatever the bind type.
        segmentation["firmware_id"] = A4xBluetoothManager.getInstance().getCurVersion()

        // When device info exists, its four string fields are always written, with empty strings
        // for nulls.
        val deviceInfo = BindCoreHelper.bindDeviceInfo
        if (deviceInfo != null) {

            segmentation["sn"] = deviceInfo.serialNumber ?: ""
            segmentation["operation_id"] = deviceInfo.operationId ?: ""
            segmentation["model_no"] = deviceInfo.userModelNo ?: ""
            segmentation["user_sn"] = deviceInfo.userSn ?: ""

            // 仅在 4G 模式下记录 SIM 卡相关信息
            if (BindCoreHelper.bindType == BindType.SIM4G) {
                // Only for SIM4G, not SIM4G_QR. These two values are stored as they come, with no
                // empty-string default.
                segmentation["sim_status"] = deviceInfo.simStatus
                segmentation["single_value"] = deviceInfo.singleValue
            }

        } else {
            // Without device info only user_sn is set, from the separately held bindUserSn, and
            // sn, operation_id and model_no are left out.
            segmentation["user_sn"] = BindCoreHelper.bindUserSn ?: ""
        }
        //绑定来源
        segmentation["bind_from"] = BindCoreHelper.bindFrom ?: ""
        // Written as false on every call, whatever bindType is.
        segmentation["is_pre_bind_device"] = false
        return segmentation
    }
}
