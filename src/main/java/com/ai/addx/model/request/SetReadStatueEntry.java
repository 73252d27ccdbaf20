package com.ai.addx.model.request;

/**
 * Request body for set read statue. It carries only the common BaseEntry fields.
 */
public class SetReadStatueEntry extends BaseEntry {
}
