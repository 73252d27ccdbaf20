package com.ai.addx.model.request;

/**
 * Request body for token. It carries only the common BaseEntry fields.
 */
public class TokenEntry extends BaseEntry {
}
