/*
 * Packages one deferred signaling callback as a Runnable so its arguments travel with it to
 * whatever thread later runs it. Each constructor fixes the phase. The first stores an
 * XLinkSignalConnection$1 with a source code, sn and message for handleNeedReAuth. The second
 * stores an XLinkSignalConnection with a client, source and AuthRefreshResult for
 * completeAuthInfoRequestOn. The untyped fields are cast back in run(), so each phase depends on
 * the fields its own constructor filled.
 */
package com.a4x.player.internal.signaling;

import com.norsaro.AuthRefreshResult;
import com.norsaro.XLinkClient;

public final class SignalCallTask implements Runnable {

    public final Object owner;
    public final int code;
    public final Object subject;
    public final Object detail;
    // 0: XLinkSignalConnection$1 task, otherwise XLinkSignalConnection task
    public final int phase;

    public SignalCallTask(XLinkSignalConnection$1 owner,
                   int source,
                   String sn,
                   String message) {
        this.phase = 0;
        this.owner = owner;
        this.code = source;
        this.subject = sn;
        this.detail = message;
    }

    @Override
    public final void run() {
        switch (phase) {
            case 0:
                XLinkSignalConnection$1.handleNeedReAuth((XLinkSignalConnection$1) owner, code, (String) subject,
                        (String) detail);
                return;
            default:
                XLinkSignalConnection.completeAuthInfoRequestOn((XLinkSignalConnection) owner, (XLinkClient) subject,
                        code, (AuthRefreshResult) detail);
                return;
        }
    }

    public SignalCallTask(XLinkSignalConnection owner,
                   XLinkClient client,
                   int source,
                   AuthRefreshResult result) {
        this.phase = 1;
        this.owner = owner;
        this.subject = client;
        this.code = source;
        this.detail = result;
    }
}
