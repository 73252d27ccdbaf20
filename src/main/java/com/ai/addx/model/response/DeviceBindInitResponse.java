package com.ai.addx.model.response;

/**
 * Response for device bind init. Only the result and msg of BaseResponse are read.
 */
public class DeviceBindInitResponse extends BaseResponse {
}
