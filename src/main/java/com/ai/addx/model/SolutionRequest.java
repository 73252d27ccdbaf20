package com.ai.addx.model;

import com.ai.addx.model.request.BaseEntry;

/**
 * Request body for SolutionRequest; it carries only the common BaseEntry fields.
 */
public class SolutionRequest extends BaseEntry {
}
