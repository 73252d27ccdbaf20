package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response for payment service. Only the result and msg of BaseResponse are read.
 */
public class PaymentServiceResponse extends BaseResponse {
}
