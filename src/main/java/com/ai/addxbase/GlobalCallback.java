/*
 * Holds only a single shared instance and declares no other members.
 */
package com.ai.addxbase;

public final class GlobalCallback {
    public static final GlobalCallback INSTANCE = new GlobalCallback();

    private GlobalCallback() {
    }
}
