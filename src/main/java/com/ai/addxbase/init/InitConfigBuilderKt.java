/*
 * Holds only a private log tag constant; the class declares no methods.
 */
package com.ai.addxbase.init;

public final class InitConfigBuilderKt {
    private static final String TAG = "InitConfig";
}
