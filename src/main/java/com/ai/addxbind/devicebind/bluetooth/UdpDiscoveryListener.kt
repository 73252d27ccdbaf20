/*
 * Receives NsdManager discovery callbacks for one service type on behalf of a UdpManager, and logs
 * each stage under the UdpManager tag. Each found service is passed straight to the manager's
 * nsdManager for resolution with a new TxtResolveListener, so resolved results go on through that
 * listener rather than through this class. Either discovery failure hands this listener back to
 * udpManager.stopDiscovery, while a lost service is only logged.
 */
package com.ai.addxbind.devicebind.bluetooth

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.ai.addxbind.devicebind.BindLogger
import com.ai.addxbind.devicebind.MessageFormatUtils

class UdpDiscoveryListener(private val udpManager: UdpManager) : NsdManager.DiscoveryListener {

    override fun onDiscoveryStarted(regType: String) {
        BindLogger.d(
            "UdpManager",
            MessageFormatUtils.concat("UdpManager: onDiscoveryStarted regType=", regType)
        )
    }

    override fun onDiscoveryStopped(serviceType: String) {
        BindLogger.i(
            "UdpManager",
            MessageFormatUtils.concat("UdpManager: onDiscoveryStopped serviceType=", serviceType)
        )
    }

    override fun onServiceFound(service: NsdServiceInfo) {
        BindLogger.d(
            "UdpManager",
            "UdpManager: onServiceFound service=" + service + ", serviceType=" + service.getServiceType()
        )
        // Each found service is resolved with its own listener, as NsdManager refuses one that is
        // still resolving. If nsdManager is null, the service is skipped with no error.
        udpManager.nsdManager?.resolveService(service, TxtResolveListener(udpManager))
    }

    /**
     * A lost service is only logged here; nothing is removed from or reported to udpManager.
     */
    override fun onServiceLost(service: NsdServiceInfo) {
        BindLogger.e("UdpManager", "UdpManager: onServiceLost service=" + service)
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        BindLogger.e(
            "UdpManager",
            "UdpManager: onStartDiscoveryFailed serviceType=" + serviceType + ", errorCode=" + errorCode
        )
        // The same instance must be passed, since NsdManager identifies a discovery session by its
        // listener object.
        udpManager.stopDiscovery(this)
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        BindLogger.e(
            "UdpManager",
            "UdpManager: onStopDiscoveryFailed serviceType=" + serviceType + ", errorCode=" + errorCode
        )
        udpManager.stopDiscovery(this)
    }
}
