package com.ai.addx.model;

import java.io.Serializable;

/**
 * Marks a class read from or written to JSON; beans are also kept in the serialized caches.
 */
public interface JsonBean extends Serializable {
}
