/*
 * Adapts three dispatchers to Executor: a wrapped executor, a handler wrapper or a plain Android
 * Handler.
 */
package app.callbacks;

import android.os.Handler;

import java.util.concurrent.Executor;

import threading.HandlerWrapper;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Object delegate;

    public HandlerExecutor(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.kind) {
            case 0:
                ExecutorWrapper wrapper = (ExecutorWrapper) this.delegate;
                // The command is wrapped, so it runs through the wrapper rather than bare on the
                // inner executor.
                wrapper.executor.execute(new CallbackRunnable(3, wrapper, command));
                break;
            case 1:
                ((HandlerWrapper) this.delegate).post(command);
                break;
            default:
                ((Handler) this.delegate).post(command);
                break;
        }
    }
}
