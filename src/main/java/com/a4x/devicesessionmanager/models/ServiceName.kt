/*
 * Turns a configured service-name string into a set of device kinds.
 */
package com.a4x.devicesessionmanager.models

import java.util.EnumSet

enum class ServiceName {
    CAMERA,
    HUB;

    companion object {
        val hubCamera: EnumSet<ServiceName> = EnumSet.of(CAMERA, HUB)

        /**
         * Checks hub, then camera, then hubCamera, and null or unmatched input gives an empty set.
         * Null input returns early, so null config entries never match. With the fallback config,
         * "bch" yields CAMERA and HUB.
         */
        fun from(
            serviceName: String?,
            config: DeviceSessionServerConfig = DeviceSessionServerConfig.default
        ): EnumSet<ServiceName> = if (serviceName == null) EnumSet.noneOf(ServiceName::class.java)
        else if (serviceName == config.serviceNameEnum.hub)
            EnumSet.of(HUB)
        else if (serviceName == config.serviceNameEnum.camera)
            EnumSet.of(CAMERA)
        else if (serviceName == config.serviceNameEnum.hubCamera)
            EnumSet.of(CAMERA, HUB)
        else EnumSet.noneOf(ServiceName::class.java)
    }
}
