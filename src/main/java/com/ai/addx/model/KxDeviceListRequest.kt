/*
 * Device list request whose serialNumber is null unless given.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

class KxDeviceListRequest(
    var serialNumber: String? = null,
) : BaseEntry()
