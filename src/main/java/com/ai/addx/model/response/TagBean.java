package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * The video search options (tags) of the library.
 */
public class TagBean implements JsonBean {
}
