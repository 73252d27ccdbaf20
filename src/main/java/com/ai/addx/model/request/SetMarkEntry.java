package com.ai.addx.model.request;

/**
 * Request body for set mark. It carries only the common BaseEntry fields.
 */
public class SetMarkEntry extends BaseEntry {
}
