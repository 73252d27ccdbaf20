package com.ai.addx.model.response;

/**
 * Response for notify label. Only the result and msg of BaseResponse are read.
 */
public class NotifyLabelResponse extends BaseResponse {
}
