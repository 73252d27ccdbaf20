package com.ai.addx.model.response;

/**
 * Response for switch wifi. Only the result and msg of BaseResponse are read.
 */
public class SwitchWifiResponse extends BaseResponse {
}
