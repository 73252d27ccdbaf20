package com.ai.addx.model.request;

/**
 * Request body for test user. It carries only the common BaseEntry fields.
 */
public class TestUserEntry extends BaseEntry {
}
