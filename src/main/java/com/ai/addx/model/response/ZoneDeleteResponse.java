package com.ai.addx.model.response;

/**
 * Response for zone delete. Only the result and msg of BaseResponse are read.
 */
public class ZoneDeleteResponse extends BaseResponse {
}
