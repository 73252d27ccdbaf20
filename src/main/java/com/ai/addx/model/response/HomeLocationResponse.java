package com.ai.addx.model.response;

/**
 * Response for home location. Only the result and msg of BaseResponse are read.
 */
public class HomeLocationResponse extends BaseResponse {
}
