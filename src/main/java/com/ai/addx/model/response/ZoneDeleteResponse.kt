package com.ai.addx.model.response

/**
 * The reply to an activity zone removal: the result alone.
 */
class ZoneDeleteResponse : BaseResponse()
