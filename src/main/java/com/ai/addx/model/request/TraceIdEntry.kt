package com.ai.addx.model.request

/**
 * Names one event (a recording) by its trace id.
 */
data class TraceIdEntry(var traceId: String?) : BaseEntry()
