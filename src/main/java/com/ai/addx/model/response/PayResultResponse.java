package com.ai.addx.model.response;

/**
 * Response for pay result. Only the result and msg of BaseResponse are read.
 */
public class PayResultResponse extends BaseResponse {
}
