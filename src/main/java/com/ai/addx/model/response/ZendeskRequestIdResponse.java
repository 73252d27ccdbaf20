package com.ai.addx.model.response;

/**
 * Response for zendesk request id. Only the result and msg of BaseResponse are read.
 */
public class ZendeskRequestIdResponse extends BaseResponse {
}
