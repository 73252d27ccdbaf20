package com.ai.addx.model.response;

/**
 * Response for get bind device id. Only the result and msg of BaseResponse are read.
 */
public class GetBindDeviceIdResponse extends BaseResponse {
}
