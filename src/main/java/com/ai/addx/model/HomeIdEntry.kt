/*
 * Request body wrapping a home id that is null when omitted.
 */
package com.ai.addx.model

import com.ai.addx.model.request.BaseEntry

class HomeIdEntry(
    var homeId : Int? = null
) : BaseEntry()
