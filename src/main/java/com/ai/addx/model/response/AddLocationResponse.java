package com.ai.addx.model.response;

/**
 * Response for add location. Only the result and msg of BaseResponse are read.
 */
public class AddLocationResponse extends BaseResponse {
}
