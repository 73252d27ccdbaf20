package com.ai.addx.model.request;

/**
 * Request body for birds. It carries only the common BaseEntry fields.
 */
public class BirdsEntry extends BaseEntry {
}
