package com.ai.addx.model.response;

/**
 * Response for handler share request. Only the result and msg of BaseResponse are read.
 */
public class HandlerShareRequestResponse extends BaseResponse {
}
