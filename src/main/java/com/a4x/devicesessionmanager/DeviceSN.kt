package com.a4x.devicesessionmanager

/** A device serial number. */
typealias DeviceSN = String
