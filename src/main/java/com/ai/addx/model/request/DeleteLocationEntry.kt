package com.ai.addx.model.request

/**
 * The body of a location removal: only the common fields.
 */
class DeleteLocationEntry : BaseEntry()
