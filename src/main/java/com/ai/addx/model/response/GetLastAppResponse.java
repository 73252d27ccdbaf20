package com.ai.addx.model.response;

/**
 * Response for get last app. Only the result and msg of BaseResponse are read.
 */
public class GetLastAppResponse extends BaseResponse {
}
