/*
 * Creates either the starting scaled state from the owner's bounds or an E_2 built from the
 * owner's current state value.
 */
package app.callbacks;

import camerasupport.ScaledState;

import kotlin.jvm.functions.Function0;

public final class LiveDataFactory implements Function0 {
    public final int kind;
    public final ScaledStateHolder owner;

    public LiveDataFactory(ScaledStateHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 starts the value at 1.0, bounded by the owner's minimum and maximum.
                return new ScaledState(1.0f, this.owner.minValue, this.owner.maxValue);
            default:
                return new androidx.lifecycle.E_2(((ScaledState) this.owner.state.getValue()));
        }
    }
}
