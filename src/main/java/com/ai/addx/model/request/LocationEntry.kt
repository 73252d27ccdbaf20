package com.ai.addx.model.request

/**
 * The body of a new location: only the common fields.
 */
class LocationEntry : BaseEntry()
