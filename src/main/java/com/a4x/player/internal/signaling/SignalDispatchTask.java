/*
 * Defers one of two signaling notifications by capturing their arguments in a Runnable; the
 * constructor used sets the phase that run() switches on. Phase 0 carries a
 * RoutingLiveSignalSession$4 owner, a session, an opaque token, a PrepareCallback and an error
 * code to dispatchError. Phase 1 reuses the same generic slots for handleXLinkStatusChanged,
 * storing three XLinkStatus values in session, token and callback and an int in value, so the slot
 * names fit only the first use.
 */
package com.a4x.player.internal.signaling;

import com.norsaro.XLinkStatus;

public final class SignalDispatchTask implements Runnable {

    public final Object owner;
    public final Object session;
    public final Object token;
    public final int value;
    public final Object callback;
    // 0: RoutingLiveSignalSession$4 task, otherwise XLinkSignalConnection$1 task
    public final int phase;

    public SignalDispatchTask(RoutingLiveSignalSession$4 owner,
                  LiveSignalSession session,
                  Object token,
                  LiveSignalSession.PrepareCallback callback,
                  int errorCode) {
        this.phase = 0;
        this.owner = owner;
        this.session = session;
        this.token = token;
        this.callback = callback;
        this.value = errorCode;
    }

    @Override
    public final void run() {
        switch (phase) {
            case 0:
                RoutingLiveSignalSession$4.dispatchError((RoutingLiveSignalSession$4) owner, (LiveSignalSession) session,
                        token, (LiveSignalSession.PrepareCallback) callback, value);
                return;
            default:
                // Arguments come out in the order the phase-1 constructor stored them: session,
                // token, value, then callback.
                XLinkSignalConnection$1.handleXLinkStatusChanged((XLinkSignalConnection$1) owner, (XLinkStatus) session,
                        (XLinkStatus) token, value, (XLinkStatus) callback);
                return;
        }
    }

    public SignalDispatchTask(XLinkSignalConnection$1 owner,
                  XLinkStatus session,
                  XLinkStatus token,
                  int value,
                  XLinkStatus callback) {
        this.phase = 1;
        this.owner = owner;
        this.session = session;
        this.token = token;
        this.value = value;
        this.callback = callback;
    }
}
