package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response for payhistory. Only the result and msg of BaseResponse are read.
 */
public class PayhistoryResponse extends BaseResponse {
}
