/*
 * Receives NSD discovery events, queues each found service together with its MdnsListener in
 * udpManager.pendingServices, and starts resolving if udpManager is not already resolving. Start
 * or stop failures hand this listener back to udpManager to stop discovery, and the other events
 * are only logged.
 */
package com.ai.addxbind.devicebind.bluetooth

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

import com.belvovia.common.utils.LogUtils

class NsdDiscoveryListener(
    private val udpManager: UdpManager,
    private val callback: UdpManager.MdnsListener
): NsdManager.DiscoveryListener {
    override fun onDiscoveryStarted(regType: String) {
        LogUtils.e("UdpManager", "Service discovery started")
    }

    override fun onDiscoveryStopped(serviceType: String) {
        LogUtils.e("UdpManager", "Discovery stopped: $serviceType")
    }

    override fun onServiceFound(service: NsdServiceInfo) {
        LogUtils.e("UdpManager", "Service discovery success $service")
        udpManager.pendingServices[service] = callback
        // The resolving flag gates startResolve, so a service found while a resolve is running is
        // only queued and no second resolve is started here.
        if (!udpManager.resolving) {
            udpManager.startResolve()
        }
    }

    override fun onServiceLost(service: NsdServiceInfo) {
        LogUtils.e("UdpManager", "service lost: $service")
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        LogUtils.e("UdpManager", "Discovery failed: Error code:$errorCode")
        // The listener passes itself, so udpManager can tell which discovery to stop.
        udpManager.stopNsdDiscovery(this)
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        LogUtils.e("UdpManager", "Discovery failed: Error code:$errorCode")
        udpManager.stopNsdDiscovery(this)
    }
}
