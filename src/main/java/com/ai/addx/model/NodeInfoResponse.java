package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

/**
 * Response for node info. Only the result and msg of BaseResponse are read.
 */
public class NodeInfoResponse extends BaseResponse {
}
