package com.ai.addx.model.response;

/**
 * Response for account linked. Only the result and msg of BaseResponse are read.
 */
public class AccountLinkedResponse extends BaseResponse {
}
