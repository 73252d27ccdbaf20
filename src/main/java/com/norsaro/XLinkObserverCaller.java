/*
 * Adapts ObservableFunctor's generic consumer calls to XLinkObserver callbacks. Every accept casts
 * its first argument to XLinkObserver and the remaining ones to the callback's parameter types, so
 * a wrong type throws ClassCastException. The number of arguments picks the callback. Only the
 * three-argument form reads selector, which is fixed at construction.
 */
package com.norsaro;

import org.minotec.ObservableFunctor;

public final class XLinkObserverCaller implements ObservableFunctor.Consumer2, ObservableFunctor.Consumer0, ObservableFunctor.Consumer1, ObservableFunctor.Consumer4, ObservableFunctor.Consumer3 {
    public final int selector;
    public XLinkObserverCaller(int selector) {
        this.selector = selector;
    }
    @Override
    public void accept(Object arg0) {
        ((XLinkObserver)arg0).OnReceiveInvalidPacket();
    }
    @Override
    public void accept(Object arg0, Object arg1) {
        ((XLinkObserver)arg0).OnXLinkError(
            (ErrorCode)  arg1);
    }
    @Override
    public void accept(Object arg0, Object arg1, Object arg2) {
        // Selector 0 reports a status change and 3 a sent message. Every other value, such as 1 or
        // 2, reports a re-authentication request. The default label placed before case 3 does not
        // capture 3, because Java matches case labels regardless of their order.
        switch (this.selector) {
            case 0: {
                ((XLinkObserver)arg0).OnXLinkStatusChanged(
                    (XLinkStatus)  arg1,
                    (XLinkStatus)  arg2);
            }
            break;
            default: {
                ((XLinkObserver)arg0).OnNeedReAuth(
                    (ErrorCode)  arg1,
                    (String)  arg2);
            }
            break;
            case 3: {
                ((XLinkObserver)arg0).OnMessageSent(
                    (String)  arg1,
                    (byte[])  arg2);
            }
            break;
        }
    }
    @Override
    public void accept(Object arg0, Object arg1, Object arg2, Object arg3) {
        ((XLinkObserver)arg0).OnKicked(
            (String)  arg1,
            (Integer)  arg2,
            (String)  arg3);
    }
    @Override
    public void accept(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        ((XLinkObserver)arg0).OnReceivePOD(
            (Integer)  arg1,
            (String)  arg2,
            (String)  arg3,
            (byte[])  arg4);
    }
}
