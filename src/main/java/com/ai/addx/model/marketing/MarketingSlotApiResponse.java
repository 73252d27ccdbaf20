package com.ai.addx.model.marketing;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response for marketing slot api. Only the result and msg of BaseResponse are read.
 */
public class MarketingSlotApiResponse extends BaseResponse {
}
