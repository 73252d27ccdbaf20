package com.ai.addx.model.request

/**
 * The body of a location change: only the common fields.
 */
class UpdateLocationEntry : BaseEntry()
