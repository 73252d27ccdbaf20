/*
 * Remembers, for the life of the process, the last DeviceConfigBean passed in for each device,
 * keyed by serial number. cacheConfig writes an entry and getCacheConfig reads it back. When
 * nothing is stored, getCacheConfig returns a fresh bean and does not store it.
 */
package com.ai.addxbase

import com.ai.addx.model.DeviceConfigBean
import java.util.concurrent.ConcurrentHashMap

/**
 * The last known user config of each device, by serial number, kept in memory.
 */
object DeviceConfigHelp {
    /**
     * ConcurrentHashMap rejects null keys, which is why both methods check the serial number
     * before touching it.
     */
    private val configs = ConcurrentHashMap<String, DeviceConfigBean>()

    /**
     * The cached config of the device, or a new one holding only the serial number when none is
     * cached.
     */
    @JvmStatic
    fun getCacheConfig(serialNumber: String?): DeviceConfigBean =
        serialNumber?.let { configs[it] } ?: DeviceConfigBean().also { it.serialNumber = serialNumber }

    /**
     * Keeps the config under its serial number; a null config or one without a serial number is
     * not kept.
     */
    @JvmStatic
    fun cacheConfig(config: DeviceConfigBean?) {
        val serialNumber = config?.serialNumber ?: return
        // The object itself is stored, not a copy, so later changes to it show through
        // getCacheConfig.
        configs[serialNumber] = config
    }
}
