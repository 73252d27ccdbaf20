package com.ai.addx.model.response;

/**
 * Response for filter tag list. Only the result and msg of BaseResponse are read.
 */
public class FilterTagListResponse extends BaseResponse {
}
