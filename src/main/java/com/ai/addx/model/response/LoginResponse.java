package com.ai.addx.model.response;

/**
 * Response for login. Only the result and msg of BaseResponse are read.
 */
public class LoginResponse extends BaseResponse {
}
