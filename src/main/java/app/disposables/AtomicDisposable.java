/*
 * Holds one Disposable and disposes it at most once by atomically swapping in the DISPOSED
 * sentinel.
 */
package app.disposables;

import app.reactive.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference implements Disposable {
    @Override
    public final boolean isDisposed() {
        return get() == DisposedState.DISPOSED;
    }

    @Override
    public final void dispose() {
        if (get() != DisposedState.DISPOSED) {
            // getAndSet hands the previous value to exactly one caller, so concurrent dispose
            // calls dispose it once; empty content is skipped.
            Disposable andSet = (Disposable) getAndSet(DisposedState.DISPOSED);
            if (andSet != DisposedState.DISPOSED && andSet != null) {
                andSet.dispose();
            }
        }
    }
}
