package com.ai.addx.model.response;

/**
 * Response for app transfer. Only the result and msg of BaseResponse are read.
 */
public class AppTransferResponse extends BaseResponse {
}
