package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response of ExchangeCodeDetail; only the result and msg of BaseResponse are read.
 */
public class ExchangeCodeDetail extends BaseResponse {
}
