package com.ai.addx.model.marketing;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response for marketing empty. Only the result and msg of BaseResponse are read.
 */
public class MarketingEmptyResponse extends BaseResponse {
}
