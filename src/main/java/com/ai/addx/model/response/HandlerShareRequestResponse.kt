package com.ai.addx.model.response

/**
 * The reply to accepting or refusing a share request: the result alone.
 */
class HandlerShareRequestResponse : BaseResponse()
