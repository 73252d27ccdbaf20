/*
 * Request body with a serialNumber and a hubSn, both nullable and defaulting to null.
 */
package com.ai.addx.model.request

class FrpSdEndRequest(
    var serialNumber: String? = null,
    var hubSn: String? = null
) : BaseEntry()
