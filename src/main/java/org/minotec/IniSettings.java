/*
 * Reads and writes settings held by a native object whose handle is in _nativeObj, created by the
 * constructor and freed by Delete. Each typed getter serializes the key, hands the caller's
 * default to native code along with it, and returns the native result. getString also serializes
 * the default and deserializes the returned text. setValue sends a whole map of string pairs in
 * one call under a SettingPriority, and clearValue takes only a priority. Native callbacks arrive
 * through OnRecievedCppRequests and are dispatched by name through funcNameToFunc.
 */
package org.minotec;

public class IniSettings {
    public  IniSettings() {
        _nativeObj = Create_IDLJNIInternal(this, 0);
    }
    /**
     * The Java side does no fallback of its own; defaultValue is passed to native code with the
     * key.
     */
    public  boolean getBool(final String key, boolean defaultValue) {
        final String key_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_string(key);
        return getBool_IDLJNIInternal(_nativeObj, key_ref1, defaultValue, 0);
    }
    public  float getFloat(final String key, float defaultValue) {
        final String key_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_string(key);
        return getFloat_IDLJNIInternal(_nativeObj, key_ref1, defaultValue, 0);
    }
    public  int getInt(final String key, int defaultValue) {
        final String key_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_string(key);
        return getInt_IDLJNIInternal(_nativeObj, key_ref1, defaultValue, 0);
    }
    public  String getString(final String key, final String defaultValue) {
        final String key_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_string(key);
        // The key uses IDLSerialize_string, but the default uses IDLSerialize_stdstring and the
        // result is decoded with IDLDeserialize_stdstring.
        final String defaultValue_ref2 = com.norsaro.idl.IDLSerializer.IDLSerialize_stdstring(defaultValue);
        return com.norsaro.idl.IDLSerializer.IDLDeserialize_stdstring(getString_IDLJNIInternal(
            _nativeObj,
            key_ref1,
            defaultValue_ref2,
            0
        ));
    }
    //  可设置配置
    public  void setValue(final java.util.Map<String, String> values, org.minotec.SettingPriority priority) {
        // A JsonStringFunction is passed for keys and another for values, so the whole map crosses
        // to native code as one string in a single call.
        final String values_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_map(values, new org.minotec.JsonStringFunction(), new org.minotec.JsonStringFunction());
        // Only the numeric value of the priority is sent; a null priority throws
        // NullPointerException before the native call.
        long priority_ref2 = priority.value;
        setValue_IDLJNIInternal(
            _nativeObj,
            values_ref1,
            priority_ref2,
            0
        );
    }
    public  void clearValue(org.minotec.SettingPriority priority) {
        // Same numeric conversion as setValue; a null priority throws NullPointerException here.
        long priority_ref1 = priority.value;
        clearValue_IDLJNIInternal(_nativeObj, priority_ref1, 0);
    }
    public  void Delete() {
        Delete_IDLJNIInternal(_nativeObj, 0);
        // Zeroing after the native delete means later calls pass 0 instead of the freed handle.
        _Reset();
    }

    /**
     * Native handle: the value from Create_IDLJNIInternal, or 0 after Delete or _Reset.
     */
    long _nativeObj;

    public  void UnrefFunctor_(java.util.Map<String, Object> arg) {
        // The id is read from key functorId; if that key is absent, null is passed to Remove.
        com.norsaro.idl.FunctorUtil.Remove((String) arg.get("functorId"));
    }

    static java.util.Map<String, java.util.function.BiConsumer<IniSettings, java.util.Map<String, Object>>> funcNameToFunc = new java.util.HashMap<String, java.util.function.BiConsumer<IniSettings, java.util.Map<String, Object>>>() {{
        this.put("UnrefFunctor_", (obj, arg) -> obj.UnrefFunctor_(arg));
    }};

    public long RawNative() {
        return RawNative_IDLJNIInternal(_nativeObj, 0);
    }

    public void _Reset() {
        
        _nativeObj = 0;
    }

    //  按函数名分发来自原生层的请求
    public void OnRecievedCppRequests(String functionName, String params) {
        java.util.Map<String, Object> arguments = com.norsaro.idl.IDLSerializer.IDLDeserialize_json(params);
        java.util.function.BiConsumer<IniSettings, java.util.Map<String, Object>> func = funcNameToFunc.get(functionName);
        // An unknown function name is silently ignored after its params are parsed.
        if (func != null) {
            func.accept(this, arguments);
        }
    }

    public static native long Create_IDLJNIInternal(IniSettings owner, int callback);

    public native boolean getBool_IDLJNIInternal(long _nativeObj, String key_ref1, boolean defaultValue, int callback);

    public native float getFloat_IDLJNIInternal(long _nativeObj, String key_ref1, float defaultValue, int callback);

    public native int getInt_IDLJNIInternal(long _nativeObj, String key_ref1, int defaultValue, int callback);

    public native String getString_IDLJNIInternal(long _nativeObj, String key_ref1, String defaultValue_ref2, int callback);

    public native void setValue_IDLJNIInternal(long _nativeObj, String values_ref1, long priority_ref2, int callback);

    public native void clearValue_IDLJNIInternal(long _nativeObj, long priority_ref1, int callback);

    public native void Delete_IDLJNIInternal(long _nativeObj, int callback);

    public native long RawNative_IDLJNIInternal(long _nativeObj, int callback);

    private static final Object _dylib = org.minotec.NativeLibraryLoader.loadLibrary("IniSettings");
}
