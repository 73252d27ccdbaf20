package com.ai.addx.model.response

/**
 * The reply to a new location: the result alone.
 */
class AddLocationResponse : BaseResponse()
