package com.ai.addx.model.response;

/**
 * Response for password encrypt. Only the result and msg of BaseResponse are read.
 */
public class PasswordEncryptResponse extends BaseResponse {
}
