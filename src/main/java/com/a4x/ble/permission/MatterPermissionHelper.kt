/*
 * Decides whether the device is ready for a Bluetooth LE scan. It combines the runtime permission
 * needed on the running Android version, the location switch and the Bluetooth adapter state.
 * isBleScanPermissionOk picks the permission set by API level, then relies on
 * isPermissionsAllGranted and isPhoneBluetoothOpen for the answer.
 */
package com.a4x.ble.permission

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.ai.addxbase.util.AppUtils

class MatterPermissionHelper {

    companion object {

        private fun scanPermission(): Array<String> {
            return arrayOf(Manifest.permission.BLUETOOTH_SCAN)
        }

        fun isBleScanPermissionOk(activity: Context): Boolean {
            val permission: Array<String>
            val hasOpenLocalPermission: Boolean
            // On API 31 and up only BLUETOOTH_SCAN is checked and the location switch is treated
            // as on. API 29–30 need fine location and API 23–28 need coarse location, each with
            // the location switch enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permission = scanPermission()
                hasOpenLocalPermission = true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permission = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
                hasOpenLocalPermission = AppUtils.isLocationEnabled(activity)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
                hasOpenLocalPermission = AppUtils.isLocationEnabled(activity)
            } else {
                // Older versions only need Bluetooth to be switched on
                return isPhoneBluetoothOpen()
            }
            // Short-circuits in order: location switch first, then permissions, then Bluetooth
            // state.
            return hasOpenLocalPermission && isPermissionsAllGranted(
                activity,
                permission
            ) && isPhoneBluetoothOpen()
        }

        //判断是否权限时候够
        fun isPermissionsAllGranted(context: Context, permissions: Array<String>): Boolean {
            // Returns false at the first permission not granted; an empty array yields true.
            permissions.forEach {
                if (ContextCompat.checkSelfPermission(
                        context,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return true
        }

        fun isPhoneBluetoothOpen(): Boolean = BluetoothAdapter.getDefaultAdapter().isEnabled
    }
}
