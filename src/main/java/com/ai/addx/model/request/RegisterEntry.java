package com.ai.addx.model.request;

/**
 * Request body for register. It carries only the common BaseEntry fields.
 */
public class RegisterEntry extends BaseEntry {
}
