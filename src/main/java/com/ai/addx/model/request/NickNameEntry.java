package com.ai.addx.model.request;

/**
 * Request body for nick name. It carries only the common BaseEntry fields.
 */
public class NickNameEntry extends BaseEntry {
}
