/*
 * Declares an empty final class with no fields or methods.
 */
package com.a4x.player;

public final class A4xAIProcessorKt {
}
