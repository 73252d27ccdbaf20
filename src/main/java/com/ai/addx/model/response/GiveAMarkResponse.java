package com.ai.addx.model.response;

/**
 * Response for give a mark. Only the result and msg of BaseResponse are read.
 */
public class GiveAMarkResponse extends BaseResponse {
}
