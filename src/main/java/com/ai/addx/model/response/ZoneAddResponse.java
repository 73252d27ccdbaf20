package com.ai.addx.model.response;

/**
 * Response for zone add. Only the result and msg of BaseResponse are read.
 */
public class ZoneAddResponse extends BaseResponse {
}
