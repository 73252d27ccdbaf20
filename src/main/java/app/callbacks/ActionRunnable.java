/*
 * Defers one call on a session controller for a fixed request, chosen by kind, so it can be handed
 * to any executor or handler as a plain Runnable.
 */
package app.callbacks;

import session.Request;
import session.SessionController;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final SessionController owner;
    public final Request request;

    public ActionRunnable(SessionController owner, Request request, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        // Kind 0 prepares and kind 1 releases the request; every other value, negatives included,
        // cancels it.
        switch (this.kind) {
            case 0:
                this.owner.prepare(this.request);
                break;
            case 1:
                this.owner.release(this.request);
                break;
            default:
                this.owner.cancel(this.request);
                break;
        }
    }
}
