package com.ai.addx.model.request;

/**
 * Request body for check v code. It carries only the common BaseEntry fields.
 */
public class CheckVCodeEntry extends BaseEntry {
}
