/*
 * Holds one extension name constant; the private constructor leaves INSTANCE as the only instance.
 */
package com.ai.addx.model.request;

public final class ExtensionName {

    public static final String SMART_PUSH_PLUS = "smartAlertsPro";
    public static final ExtensionName INSTANCE = new ExtensionName();

    private ExtensionName() {
    }
}
