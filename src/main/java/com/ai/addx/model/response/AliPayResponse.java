package com.ai.addx.model.response;

/**
 * Response for ali pay. Only the result and msg of BaseResponse are read.
 */
public class AliPayResponse extends BaseResponse {
}
