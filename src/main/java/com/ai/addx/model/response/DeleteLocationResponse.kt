package com.ai.addx.model.response

/**
 * The reply to a location removal: the result alone.
 */
class DeleteLocationResponse : BaseResponse()
