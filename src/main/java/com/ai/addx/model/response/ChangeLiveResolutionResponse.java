package com.ai.addx.model.response;

/**
 * Response for change live resolution. Only the result and msg of BaseResponse are read.
 */
public class ChangeLiveResolutionResponse extends BaseResponse {
}
