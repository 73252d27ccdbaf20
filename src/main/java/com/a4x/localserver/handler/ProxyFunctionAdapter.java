/*
 * Adapts a Kotlin Function1 to java.util.function.Function: apply passes the stored callback and
 * the input to a static ProxyServerHandler helper, access$mapToListFunction when mode is 0 and
 * access$mapToListFunctionAlt for any other mode.
 */
package com.a4x.localserver.handler;

import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public final class ProxyFunctionAdapter implements Function {

    @Override
    public final Object apply(Object input) {
        switch (this.mode) {
            case 0:
                return ProxyServerHandler.access$mapToListFunction(this.callback, input);
            default:
                return ProxyServerHandler.access$mapToListFunctionAlt(this.callback, input);
        }
    }
    public final int mode;
    public final Function1 callback;

    public ProxyFunctionAdapter(int mode, Function1 callback) {
        this.mode = mode;
        this.callback = callback;
    }
}
