package com.ai.addx.model.response

/**
 * The reply to an activity zone change: the result alone.
 */
class ZoneUpdateResponse : BaseResponse()
