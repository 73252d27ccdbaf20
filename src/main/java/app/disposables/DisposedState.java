/*
 * A sentinel Disposable with one constant that always reports itself disposed and ignores dispose;
 * AtomicDisposable uses it to mark a slot as used up.
 */
package app.disposables;

import app.reactive.Disposable;

public enum DisposedState implements Disposable {
    DISPOSED;

    @Override
    public final boolean isDisposed() {
        switch (this.ordinal()) {
            case 0:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void dispose() {
        switch (this.ordinal()) {
            case 0:
                return;
        }
    }
}
