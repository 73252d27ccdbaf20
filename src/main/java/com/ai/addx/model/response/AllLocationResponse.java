package com.ai.addx.model.response;

/**
 * Response for all location. Only the result and msg of BaseResponse are read.
 */
public class AllLocationResponse extends BaseResponse {
}
