package com.ai.addx.model.request;

/**
 * Constant holder; the private constructor leaves INSTANCE as the only instance.
 */
public final class StatusMarkKey {

    public static final String SMART_PUSH_PLUS = "smartAlertsProClick";
    public static final String SMART_PUSH_PLUS_RED_DOT = "smartAlertsProClickRedDot";
    public static final StatusMarkKey INSTANCE = new StatusMarkKey();

    private StatusMarkKey() {
    }
}
