package com.ai.addx.model.response;

/**
 * Response for switch en code. Only the result and msg of BaseResponse are read.
 */
public class SwitchEnCodeResponse extends BaseResponse {
}
