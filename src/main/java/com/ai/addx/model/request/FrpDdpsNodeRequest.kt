/*
 * Request body pairing a serialNumber with a linkToken, both nullable and defaulting to null.
 */
package com.ai.addx.model.request

class FrpDdpsNodeRequest(
    var serialNumber: String? = null,
    var linkToken: String? = null
) : BaseEntry()
