/*
 * Request body carrying an optional device serial number, built on BaseEntry.
 */
package com.ai.addxnet.model

import com.ai.addx.model.request.BaseEntry

class GetThreadConfigRequest(
    var serialNumber: String? = null
) : BaseEntry()
