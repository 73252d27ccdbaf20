/*
 * Decides whether a Bluetooth LE scan can start and, if it cannot, returns the first blocking
 * reason for the running Android version. isBleScanPermissionOk just compares that result with
 * NONE. Android 12 and later check Bluetooth, then the nearby-device permissions. Android 6 to 11
 * check the location service, the location permission and then Bluetooth, and earlier versions
 * check Bluetooth only.
 */
package com.ai.addxbind.devicebind.permission

import androidx.core.content.ContextCompat
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.ai.addxbase.util.AppUtils

class PermissionHelper {
    companion object {
        /**
         * Despite the name, this is true only when Bluetooth is on and, on Android 6 to 11,
         * location services are on too.
         */
        fun isBleScanPermissionOk(activity: Context): Boolean =
            getBleScanBlockReason(activity) == BleScanBlockReason.NONE

        /**
         * 返回阻止蓝牙扫描的原因
         */
        fun getBleScanBlockReason(context: Context): BleScanBlockReason {
            // Read once before branching, so every branch tests the same adapter state.
            val isBTOpen = isPhoneBluetoothOpen()
            var isPermissionOk = true
            var isLocationOpen = true

            // On Android 12 and later the location service is never consulted, and isLocationOpen
            // stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //这里判断Android 12以上的权限情况
                isPermissionOk = isPermissionsAllGranted(
                    context, arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                )

                // Bluetooth is checked before permissions here, so with Bluetooth off and both
                // permissions denied the result is BLUETOOTH_OFF, not NEARBY_PERMISSION_MISSING.
                if (!isBTOpen) return BleScanBlockReason.BLUETOOTH_OFF

                if (!isPermissionOk) return BleScanBlockReason.NEARBY_PERMISSION_MISSING

            } else {
                // On Android 6 to 11, the checks run in this order: location service, then
                // location permission, then Bluetooth. Only the first failing check is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //这里判断Android 10、11的权限情况
                    isLocationOpen = AppUtils.isLocationEnabled(context)
                    isPermissionOk = isPermissionsAllGranted(
                        context,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    )

                    if (!isLocationOpen) return BleScanBlockReason.LOCATION_SERVICE_OFF
                    if (!isPermissionOk) return BleScanBlockReason.LOCATION_PERMISSION_MISSING
                    if (!isBTOpen) return BleScanBlockReason.BLUETOOTH_OFF
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //这里判断Android 6至9的权限情况
                    isLocationOpen = AppUtils.isLocationEnabled(context)
                    // Android 6 to 9 check the coarse location permission, while Android 10 and 11
                    // require the fine one.
                    isPermissionOk = isPermissionsAllGranted(
                        context,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
                    )
                    if (!isLocationOpen) return BleScanBlockReason.LOCATION_SERVICE_OFF
                    if (!isPermissionOk) return BleScanBlockReason.LOCATION_PERMISSION_MISSING
                    if (!isBTOpen) return BleScanBlockReason.BLUETOOTH_OFF
                } else {
                    // Below Android 6 there are no runtime permissions to check, so only the
                    // adapter state matters.
                    if (!isBTOpen) return BleScanBlockReason.BLUETOOTH_OFF
                }
            }
            // Reached only when every check for the running version passed.
            return BleScanBlockReason.NONE
        }

        fun isPermissionsAllGranted(context: Context, permissions: Array<String>): Boolean {
            // all returns true for an empty array, so passing no permissions counts as granted.
            return permissions.all { permission ->
                ContextCompat.checkSelfPermission(
                    context, permission
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        fun isPhoneBluetoothOpen(): Boolean {
            // A null default adapter, as on hardware without Bluetooth, is reported as off, which
            // getBleScanBlockReason turns into BLUETOOTH_OFF.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
            return bluetoothAdapter.isEnabled
        }

        /**
         * Each value besides NONE names the single check that failed first in
         * getBleScanBlockReason.
         */
        enum class BleScanBlockReason {
            NONE,
            BLUETOOTH_OFF,
            NEARBY_PERMISSION_MISSING,
            LOCATION_SERVICE_OFF,
            LOCATION_PERMISSION_MISSING,
        }
    }
}
