/*
 * Wraps one deferred call on a RoutingLiveSignalSession$1 as a Runnable. The constructor captures
 * a session, an argument, an int value and an action selector, and run later passes the first
 * three to one of two static dispatch methods of that class.
 */
package com.a4x.player.internal.signaling;

/** Action {@code 0} runs {@code dispatchState}; any other action runs {@code dispatchClose}. */
public final class SessionCallbackTask implements Runnable {

    public final RoutingLiveSignalSession$1 session;
    public final Object argument;
    public final int value;
    /**
     * Read only in run; every value except 0, including negatives, takes the close path.
     */
    public final int action;

    public SessionCallbackTask(RoutingLiveSignalSession$1 session, Object argument, int value, int action) {
        this.action = action;
        this.session = session;
        this.argument = argument;
        this.value = value;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                RoutingLiveSignalSession$1.dispatchState(session, argument, value);
                return;
            default:
                RoutingLiveSignalSession$1.dispatchClose(session, argument, value);
        }
    }
}
