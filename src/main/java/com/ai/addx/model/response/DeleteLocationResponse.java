package com.ai.addx.model.response;

/**
 * Response for delete location. Only the result and msg of BaseResponse are read.
 */
public class DeleteLocationResponse extends BaseResponse {
}
