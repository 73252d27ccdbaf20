package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response of RedeemAiBirdDevice; only the result and msg of BaseResponse are read.
 */
public class RedeemAiBirdDevice extends BaseResponse {
}
