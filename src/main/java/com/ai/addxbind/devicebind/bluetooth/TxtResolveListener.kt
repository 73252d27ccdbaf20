/*
 * Resolve listener that reads the "res" TXT attribute as UTF-8 text and passes non-empty text to
 * udpManager.resolveTxt. A failed resolve, missing attributes or empty text are only logged, and
 * no retry is made from here.
 */
package com.ai.addxbind.devicebind.bluetooth

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

import com.ai.addxbind.devicebind.BindLogger

import java.nio.charset.StandardCharsets

class TxtResolveListener(private val udpManager: UdpManager) : NsdManager.ResolveListener {
    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        BindLogger.e(
            "UdpManager",
            "UdpManager: onResolveFailed serviceInfo=$serviceInfo, errorCode=$errorCode"
        )
    }

    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
        BindLogger.d("UdpManager", "UdpManager: onServiceResolved serviceInfo=$serviceInfo")
        serviceInfo.attributes?.let {
            // A missing "res" key and a key with a null value both give an empty string, so they
            // take the same empty-record branch below.
            val txtRecordSize = it["res"]?.let { String(it, StandardCharsets.UTF_8) } ?: ""
            BindLogger.e("UdpManager", "Resolve Succeeded txtRecordSize. $txtRecordSize")
            if (txtRecordSize.isNotEmpty()) {
                BindLogger.d("UdpManager", "UdpManager: onServiceResolved txtRecord=$txtRecordSize")
                try {
                    // Any exception from resolveTxt is caught and logged, so it does not escape
                    // the NSD callback.
                    udpManager.resolveTxt(txtRecordSize)
                } catch (e: Exception) {
                    BindLogger.e("UdpManager", "UdpManager: resolveTxt failed", e)
                }
            } else {
                BindLogger.e("UdpManager", "UdpManager: onServiceResolved failed - txtRecord is empty")
            }
        } ?: run {
            BindLogger.e("UdpManager", "UdpManager: onServiceResolved failed - attributes is null")
        }
    }

}
