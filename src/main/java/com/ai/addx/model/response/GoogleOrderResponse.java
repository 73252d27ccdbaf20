package com.ai.addx.model.response;

/**
 * Response for google order. Only the result and msg of BaseResponse are read.
 */
public class GoogleOrderResponse extends BaseResponse {
}
