/*
 * Request body with nullable serialNumber, hubSn and timeoutMillis, each defaulting to null.
 */
package com.ai.addx.model.request

class FrpSdStartRequest(
    var serialNumber: String? = null,
    var hubSn: String? = null,
    var timeoutMillis: Int? = null
) : BaseEntry()
