package com.ai.addx.model.response;

/**
 * Response for zen desk. Only the result and msg of BaseResponse are read.
 */
public class ZenDeskResponse extends BaseResponse {
}
