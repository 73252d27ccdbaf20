package com.ai.addx.model.request;

/**
 * Request body for status mark. It carries only the common BaseEntry fields.
 */
public class StatusMarkEntry extends BaseEntry {
}
