package com.ai.addx.model.response;

/**
 * Response for the tier list (v2); only the result and msg of BaseResponse are read.
 */
public class TierListResponseV2 extends BaseResponse {
}
