// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.plugin.common;

import java.util.Map;

/** A method name with its arguments, as a MethodChannel delivers it. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /** The value under key when the arguments are a map; null when they are null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // Flutter's MethodCall also reads a key from a JSONObject argument; here every non-map
        // argument throws.
        throw new ClassCastException();
    }
}
