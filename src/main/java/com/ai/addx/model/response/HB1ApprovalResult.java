package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * Outcome of a batch share approval (the payload of HandleBatchApprovalResponse).
 */
public class HB1ApprovalResult implements JsonBean {
}
