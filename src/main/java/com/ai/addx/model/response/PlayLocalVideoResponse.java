package com.ai.addx.model.response;

/**
 * Response for play local video. Only the result and msg of BaseResponse are read.
 */
public class PlayLocalVideoResponse extends BaseResponse {
}
