/*
 * Holds the parameters for configuring a device over a socket: the user serial, the device serial,
 * the Wi-Fi SSID and password, two flags and a timeout. The companion factories fill it from the
 * locally stored AP device record, from explicit strings or from a DeviceBean. Custom readObject
 * and writeObject serialize the fields in a fixed order and leave out the transient timeout
 * callback.
 */
package com.ai.addxbase.bluetooth

import com.ai.addx.model.DeviceBean
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class SocketMessageConfig: Serializable {
    // local key默认用该值
    var userSN: String = ""
    var serialNumber: String = ""
    var ssid: String = ""
    var password: String? = ""
    // 要不要依赖同一个用户下绑定设备的离线/在线状态，默认依赖
    var dependLogin : Boolean = true
    // 是否连接指定ssid的wifi BSSID 默认true
    var connectWifiWithBSSID = true
    // 配置的超时
    var timeOut = 50 * 1000L

    // 当配网超时，通知配网超时
    @Transient
    var timeOutRunnable: Runnable? = null

    companion object {
        @JvmStatic
        fun defaultConfig(userSN: String): SocketMessageConfig {
            // Throws IllegalArgumentException when no local record exists for userSN or when the
            // record's SSID is null, so a returned config always comes from a record with an SSID.
            val item = APDeviceManager.INSTANCE.getLocalApDeviceInfo(userSN) ?: throw IllegalArgumentException("local userSN $userSN not exist")
            if (item.apDeviceSSID == null) {
                throw java.lang.IllegalArgumentException("local userSN $userSN not exist")
            }
            val config = SocketMessageConfig()
            config.ssid = item.apDeviceSSID ?: ""
            config.password = item.apDeviceSSIDPassword
            config.userSN = item.userSn ?: ""
            config.serialNumber = item.serialNumber ?: ""
            return config
        }

        @JvmStatic
        fun defaultConfig(userSN: String, serialNumber: String, ssid: String, password: String) : SocketMessageConfig {
            val config = SocketMessageConfig()
            config.userSN = userSN
            config.serialNumber = serialNumber
            config.ssid = ssid
            config.password = password
            return config
        }

        @JvmStatic
        fun default(device: DeviceBean): SocketMessageConfig {
            val config = SocketMessageConfig()
            // Null string fields on the device become empty strings, while the password is copied
            // as it is and may stay null.
            config.userSN = device.userSn ?: ""
            config.serialNumber = device.serialNumber ?: ""
            config.ssid = device.apDeviceSSID ?: ""
            config.password = device.apDeviceSSIDPassword
            return config
        }
    }

    /**
     * Reads fields in exactly the order writeObject writes them, so changing one method without
     * the other breaks deserialization; timeOutRunnable is not read and is null afterwards.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        userSN = ois.readObject() as String
        serialNumber = ois.readObject() as String
        ssid = ois.readObject() as String
        password = ois.readObject() as String?
        dependLogin = ois.readBoolean()
        connectWifiWithBSSID = ois.readBoolean()
        timeOut = ois.readLong()
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(userSN)
        oos.writeObject(serialNumber)
        oos.writeObject(ssid)
        oos.writeObject(password)
        oos.writeBoolean(dependLogin)
        oos.writeBoolean(connectWifiWithBSSID)
        oos.writeLong(timeOut)
    }
}
