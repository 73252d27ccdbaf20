/*
 * Lets an implementer accept a render event observer passed as any Object.
 */
package com.a4x.player;

public interface A4xRenderEventObserverHolder {
    void setA4xRenderEventObserver(Object observer);
}
