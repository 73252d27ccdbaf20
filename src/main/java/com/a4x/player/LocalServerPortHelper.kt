/*
 * Keeps the port of the local HTTP agent set up through A4xSafeRtc and tells registered callbacks
 * when it changes. Callers run fetchLocalPort, which stores a positive port that differs from
 * localPort and then notifies each listener with it.
 */
package com.a4x.player

import com.a4x.player.internal.Logger
import com.a4x.player.safertc.A4xSafeRtc
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Description: 获取本地服务端口号
 */
class LocalServerPortHelper {
    companion object {
        val TAG = "LocalServerPortHelper"
        val sInstance: LocalServerPortHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = {
            LocalServerPortHelper()
        })
    }

    /**
     * Volatile so that a port stored by fetchLocalPort on one thread is read fresh on other
     * threads; it stays 15000 until a fetch returns a different positive port.
     */
    @Volatile
    var localPort = 15000


    private val localServerPortListeners = CopyOnWriteArrayList<LocalServerPortChangeCallback>()

    fun addLocalServerPortListener(listener: LocalServerPortChangeCallback) {
        Logger.d(TAG, "addLocalServerPortListener:$listener")
        // The contains check means a repeated add of an equal listener is ignored, so one callback
        // is not notified twice.
        if (!localServerPortListeners.contains(listener)) {
            localServerPortListeners.add(listener)
        }
    }


    fun removeLocalServerPortListener(listener: LocalServerPortChangeCallback) {
        localServerPortListeners.remove(listener)
    }

    fun fetchLocalPort() {
        val listenPort = A4xSafeRtc.instance().setupHttpAgent()
        if (listenPort > 0 && localPort != listenPort) {
            Logger.d(TAG, "setupHttpAgent listenPort:${listenPort}localPort:$localPort")
            this.localPort = listenPort
            localServerPortListeners.forEach { callback ->
                callback.onUrlChange(localPort)
            }
        }
    }

    interface LocalServerPortChangeCallback {
        fun onUrlChange(port: Int)
    }
}
