/*
 * Wraps one deferred call as a Runnable whose caller-supplied phase picks its target, either
 * handleXLinkError with a String or retryEnsureReadyAfterInit with an Android Context. The single
 * constructor takes plain Objects, so an owner or context that does not match the phase fails with
 * ClassCastException only when run() executes.
 */
package com.a4x.player.internal.signaling;

import android.content.Context;

public final class SignalContextTask implements Runnable {

    public final Object owner;
    public final int code;
    public final Object context;
    // 0: XLinkSignalConnection$1 task, otherwise XLinkSignalConnection task
    public final int phase;

    public SignalContextTask(int code,
                      int phase,
                      Object owner,
                      Object context) {
        this.phase = phase;
        this.owner = owner;
        this.code = code;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (phase) {
            case 0:
                XLinkSignalConnection$1.handleXLinkError((XLinkSignalConnection$1) owner, code, (String) context);
                return;
            default:
                XLinkSignalConnection.retryEnsureReadyAfterInit((XLinkSignalConnection) owner, code, (Context) context);
                return;
        }
    }
}
