package com.ai.addx.model.response;

/**
 * Response for slot ids. Only the result and msg of BaseResponse are read.
 */
public class SlotIdsResponse extends BaseResponse {
}
