package com.ai.addx.model.response;

/**
 * Response for all fireware. Only the result and msg of BaseResponse are read.
 */
public class AllFirewareResponse extends BaseResponse {
}
