package com.ai.addx.model

/**
 * A device bound under a base station (DeviceBean.subDeviceList).
 */
class SubDeviceInfo : JsonBean
