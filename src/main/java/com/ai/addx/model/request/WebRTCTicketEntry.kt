/*
 * Request body with an optional serial number, which stays null when not set.
 */
package com.ai.addx.model.request

class WebRTCTicketEntry(
    var serialNumber: String? = null
): BaseEntry()
