/*
 * Open request body pairing a nullable serial number with a required model number.
 */
package com.ai.addx.model.request

open class SerialNoAndModelNoEntry(val serialNumber: String?, val modelNo: String) : BaseEntry()
