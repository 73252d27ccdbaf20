/*
 * Wraps a native object whose handle is stored in _nativeObj by the constructor and cleared by
 * Delete. LogOneMessage and Alarm are static: they send only serialized text, plus a severity
 * number for logging, to native code, so they need no instance. Native code calls back through
 * OnRecievedCppRequests, which parses the JSON params and dispatches by name through
 * funcNameToFunc; UnrefFunctor_ is the only registered name.
 */
package org.minotec;

public class IDLUtil {
    public  IDLUtil() {
        _nativeObj = Create_IDLJNIInternal(this, 0);
    }
    public  void Delete() {
        Delete_IDLJNIInternal(_nativeObj, 0);
        // Zeroing after the native delete means later calls pass 0 instead of the freed handle.
        _Reset();
    }
    //  发送消息日志
    public static  void LogOneMessage(LoggingSeverity severity, String message) {
        final String message_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_string(message);
        // Only the numeric value of the LoggingSeverity crosses to native code; a null severity
        // throws NullPointerException before the native call.
        LogOneMessage_IDLJNIInternal(severity.value, message_ref1, 0);
    }
    //  发送警报消息
    public static  void Alarm(String message) {
        final String message_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_string(message);
        Alarm_IDLJNIInternal(message_ref1, 0);
    }

    /**
     * Native handle: the value from Create_IDLJNIInternal, or 0 after Delete or _Reset.
     */
    long _nativeObj;

    public  void UnrefFunctor_(java.util.Map<String, Object> arg) {
        // The id is read from key functorId; if that key is absent, null is passed to Remove.
        com.norsaro.idl.FunctorUtil.Remove((String) arg.get("functorId"));
    }

    static java.util.Map<String, java.util.function.BiConsumer<IDLUtil, java.util.Map<String, Object>>> funcNameToFunc = new java.util.HashMap<String, java.util.function.BiConsumer<IDLUtil, java.util.Map<String, Object>>>() {{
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
        java.util.function.BiConsumer<IDLUtil, java.util.Map<String, Object>> func = funcNameToFunc.get(functionName);
        // An unknown function name is silently ignored after its params are parsed.
        if (func != null) {
            func.accept(this, arguments);
        }
    }

    public static native long Create_IDLJNIInternal(IDLUtil owner, int callback);

    public native void Delete_IDLJNIInternal(long _nativeObj, int callback);

    public static native void LogOneMessage_IDLJNIInternal(long severity, String message_ref1, int callback);

    public static native void Alarm_IDLJNIInternal(String message_ref1, int callback);

    public native long RawNative_IDLJNIInternal(long _nativeObj, int callback);

    private static final Object _dylib = org.minotec.NativeLibraryLoader.loadLibrary("IDLUtil");
}
