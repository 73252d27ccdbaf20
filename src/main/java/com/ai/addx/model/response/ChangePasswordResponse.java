package com.ai.addx.model.response;

/**
 * Response for change password. Only the result and msg of BaseResponse are read.
 */
public class ChangePasswordResponse extends BaseResponse {
}
