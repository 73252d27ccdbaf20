package com.ai.addx.model.response;

/**
 * Response for register. Only the result and msg of BaseResponse are read.
 */
public class RegisterResponse extends BaseResponse {
}
