package com.ai.addx.model.response;

/**
 * Response for voice talk. Only the result and msg of BaseResponse are read.
 */
public class VoiceTalkResponse extends BaseResponse {
}
