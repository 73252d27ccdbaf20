/*
 * Request with a serial number and three flags that pick which attribute groups are returned.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

data class GetAttributesRequest(
    var serialNumber: String,
    var returnFixedAttributes: Boolean,
    var returnRealTimeAttributes: Boolean,
    var returnModifiableAttributes: Boolean
): BaseEntry()
