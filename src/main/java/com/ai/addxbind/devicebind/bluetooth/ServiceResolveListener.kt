/*
 * Turns one NsdManager resolve callback into the result of a waiting coroutine, passed through the
 * continuation as a pair (resolved, device). A failed resolve gives (false, null). A successful
 * resolve gives true plus a WireDeviceModel built from the TXT attributes, host and port. The
 * device is null when the callback is no longer registered in udpManager.mdnsListeners. Each of
 * the two callbacks resumes the continuation exactly once.
 */
package com.ai.addxbind.devicebind.bluetooth

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

import com.belvovia.common.utils.LogUtils
import com.ai.addxbind.devicebind.model.WireDeviceModel

import kotlin.coroutines.Continuation

class ServiceResolveListener(
    private val callback: UdpManager.MdnsListener,
    private val continuation: Continuation<Pair<Boolean, WireDeviceModel?>>,
    private val udpManager: UdpManager
): NsdManager.ResolveListener {
    /**
     * No device is built on failure, so the waiting code gets false and null.
     */
    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        LogUtils.w("UdpManager", "Resolve failed: $errorCode   ,discoverListener:${callback.hashCode()}")
        // 通知外部等待的协程，解析操作结束
        continuation.resumeWith(Result.success(Pair(false, null)))
    }

    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
        LogUtils.d("UdpManager", "Resolve Succeeded.discoverListener:${callback.hashCode()}, $serviceInfo")
        // This loop only logs the registered listeners and has no effect on the result.
        for (discoveryListener in udpManager.mdnsListeners.keys()) {
            LogUtils.d("UdpManager", "discover listener : ${discoveryListener.hashCode()}")
        }
        var device: WireDeviceModel? = null
        // A device is built only while this callback is still a key in mdnsListeners. Otherwise the
        // result is (true, null).
        if (udpManager.mdnsListeners.containsKey(callback)) {
            device = WireDeviceModel()
            serviceInfo.attributes?.let {
                for (data in it) {
                    // Keys are matched ignoring case, so "sn" and "Sn" both match, and the value
                    // is decoded as UTF-8. A key with a null value gives an empty serial.
                    if (data.key.equals("SN", true)) {
                        device.userSn = data.value?.decodeToString() ?: ""
                    }
                    if (data.key.equals("RESET", true)) {
                        // toInt expects decimal text, so "1" gives 1, and a null value gives 0.
                        // The same rule applies to "D" below.
                        device.isReset = data.value?.decodeToString()?.toInt() ?: 0
                    }
                    if (data.key.equals("D", true)) {
                        device.discriminator = data.value?.decodeToString()?.toInt() ?: 0
                    }
                }
            }
            // host is the resolved address, and hostAddress is its textual IP form. The port is
            // stored as text, so 8080 becomes "8080".
            device.ip = serviceInfo.host.hostAddress
            device.port = serviceInfo.port.toString()
            device.discoveredType = 1
            LogUtils.i("UdpManager", "onServiceResolved , device:$device")
        }
        //通知外部等待的协程，解析操作结束
        continuation.resumeWith(Result.success(Pair(true, device)))
    }
}
