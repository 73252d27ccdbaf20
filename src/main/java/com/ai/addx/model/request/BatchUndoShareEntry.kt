/*
 * Request entry pairing a target user id with one serial number.
 */
package com.ai.addx.model.request

class BatchUndoShareEntry(
    val targetUserId: Int,
    val hbSerialNumber: String
) : BaseEntry()
