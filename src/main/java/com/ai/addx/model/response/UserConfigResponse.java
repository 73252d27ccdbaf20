package com.ai.addx.model.response;

/**
 * Response for user config. Only the result and msg of BaseResponse are read.
 */
public class UserConfigResponse extends BaseResponse {
}
