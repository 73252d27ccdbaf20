package com.ai.addx.model.response;

/**
 * Response for dynimic. Only the result and msg of BaseResponse are read.
 */
public class DynimicResponse extends BaseResponse {
}
