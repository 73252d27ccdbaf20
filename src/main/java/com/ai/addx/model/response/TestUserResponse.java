package com.ai.addx.model.response;

/**
 * Response for test user. Only the result and msg of BaseResponse are read.
 */
public class TestUserResponse extends BaseResponse {
}
