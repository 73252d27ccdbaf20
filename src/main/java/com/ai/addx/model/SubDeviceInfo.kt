/*
 * Holds a single nullable serial number string, which stays null until it is set.
 */
package com.ai.addx.model

/**
 * A device bound under a base station (DeviceBean.subDeviceList), named by its serial number.
 */
class SubDeviceInfo : JsonBean {
    var sn: String? = null
}
