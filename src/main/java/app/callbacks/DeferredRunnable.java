/*
 * Defers a submit or process call on a session controller, carrying the request, its timestamp and
 * a listener so the call can run later on another thread.
 */
package app.callbacks;

import listeners.RequestListener;

import session.Request;
import session.SessionController;

public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final RequestListener listener;
    public final SessionController owner;
    public final Request request;
    public final long timestamp;

    public DeferredRunnable(SessionController owner, Request request, long timestamp, RequestListener listener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
        this.timestamp = timestamp;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Kind 0 submits and every other kind processes; both use the timestamp captured at
        // construction, not the time run executes.
        switch (this.kind) {
            case 0:
                this.owner.submit(this.request, this.timestamp, this.listener);
                break;
            default:
                this.owner.process(this.request, this.timestamp, this.listener);
                break;
        }
    }
}
