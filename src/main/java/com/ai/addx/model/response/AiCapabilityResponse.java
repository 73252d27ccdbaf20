package com.ai.addx.model.response;

/**
 * Response for ai capability. Only the result and msg of BaseResponse are read.
 */
public class AiCapabilityResponse extends BaseResponse {
}
