package com.ai.addx.model;

/**
 * Common base of the library's record beans.
 */
public class BaseRecordBean implements JsonBean {
}
