package com.ai.addx.model.response;

/**
 * Response for zone update. Only the result and msg of BaseResponse are read.
 */
public class ZoneUpdateResponse extends BaseResponse {
}
