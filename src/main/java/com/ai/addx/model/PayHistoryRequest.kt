/*
 * Request data extending BaseEntry with one tier service type, defaulting to 0.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

class PayHistoryRequest (
        var tierServiceType:Int = 0
    ): BaseEntry()
