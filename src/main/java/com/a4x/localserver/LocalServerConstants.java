/*
 * Declares a final class with no members; its private constructor prevents instances.
 */
package com.a4x.localserver;

public final class LocalServerConstants {
    private LocalServerConstants() {}
}
