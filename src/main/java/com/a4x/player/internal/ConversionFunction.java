/*
 * Wraps several conversions in one java.util.function.Function, picked by the kind fixed at
 * construction. Kind 0 formats a Map.Entry and kind 1 builds an observer list from a String. Kinds
 * 2 to 4 turn a String or an Integer into JSON, and any other kind converts any object. The input
 * must match the cast for its kind, or apply throws ClassCastException.
 */
package com.a4x.player.internal;

import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.norsaro.idl.IDLSerializer;

import java.util.Map;
import java.util.function.Function;

public final class ConversionFunction implements Function {
    public final int kind;

    public ConversionFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object raw) {
        switch (kind) {
            case 0:
                return Utility.formatEntry((Map.Entry)raw);
            case 1:
                return XLinkSignalConnection.createObserverList((String)raw);
            case 2:
                return IDLSerializer.stringToJsonCompat((String)raw);
            case 3:
                return IDLSerializer.stringToJson((String)raw);
            case 4:
                return IDLSerializer.integerToJson((Integer)raw);
            default:
                return IDLSerializer.objectToJson(raw);
        }
    }
}
