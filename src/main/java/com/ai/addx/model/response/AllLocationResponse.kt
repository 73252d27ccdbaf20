package com.ai.addx.model.response

/**
 * The reply to the location list: the result alone.
 */
class AllLocationResponse : BaseResponse()
