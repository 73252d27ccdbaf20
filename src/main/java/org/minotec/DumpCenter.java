/*
 * Wraps a native object whose handle lives in _nativeObj: the constructor creates it, Delete frees
 * it and zeroes the handle, and the other instance methods pass that handle to a matching native
 * call. String arguments are serialized before crossing to native code. Native code calls back
 * through OnRecievedCppRequests with a function name and JSON parameters, which are looked up in
 * the static funcNameToFunc table. The native library is loaded during class initialization
 * through the static _dylib field, before any constructor or native method can run.
 */
package org.minotec;

public class DumpCenter {
    public  DumpCenter() {
        // Passes this as the owner; every native call in this class gets 0 as its last argument.
        _nativeObj = Create_IDLJNIInternal(this, 0);
    }
    public  void Delete() {
        Delete_IDLJNIInternal(_nativeObj, 0);
        // Zeroing after the native delete means any later call passes 0 instead of the freed
        // handle.
        _Reset();
    }
    public  void StartDump(final String what, int deadline, final String callbackname) {
        final String what_ref1 = com.norsaro.idl.IDLSerializer.IDLSerialize_stdstring(what);
        final String callbackname_ref2 = com.norsaro.idl.IDLSerializer.IDLSerialize_stdstring(callbackname);
        // deadline goes across unchanged as an int; only the two strings are serialized.
        StartDump_IDLJNIInternal(
            _nativeObj,
            what_ref1,
            deadline,
            callbackname_ref2,
            0
        );
    }
    public  void MaybeClearDumpFolderFiles() {
        MaybeClearDumpFolderFiles_IDLJNIInternal(_nativeObj, 0);
    }
    /**
     * Native handle: the value from Create_IDLJNIInternal, or 0 after Delete or _Reset.
     */
    long _nativeObj;

    public  void UnrefFunctor_(java.util.Map<String, Object> arg) {
        // The id is read from key functorId; if that key is absent, null is passed to Remove.
        com.norsaro.idl.FunctorUtil.Remove((String) arg.get("functorId"));
    }

    /**
     * Name-to-handler table for native requests; UnrefFunctor_ is its only entry.
     */
    static java.util.Map<String, java.util.function.BiConsumer<DumpCenter, java.util.Map<String, Object>>> funcNameToFunc = new java.util.HashMap<String, java.util.function.BiConsumer<DumpCenter, java.util.Map<String, Object>>>() {{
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
        java.util.function.BiConsumer<DumpCenter, java.util.Map<String, Object>> func = funcNameToFunc.get(functionName);
        // An unknown function name is silently ignored, though params have already been parsed.
        if (func != null) {
            func.accept(this, arguments);
        }
    }

    public static native long Create_IDLJNIInternal(DumpCenter owner, int callback);

    public native void Delete_IDLJNIInternal(long _nativeObj, int callback);

    public native void StartDump_IDLJNIInternal(long _nativeObj, String what_ref1, int deadline, String callbackname_ref2, int callback);

    public native void MaybeClearDumpFolderFiles_IDLJNIInternal(long _nativeObj, int callback);

    public native long RawNative_IDLJNIInternal(long _nativeObj, int callback);

    private static final Object _dylib = org.minotec.NativeLibraryLoader.loadLibrary("DumpCenter");
}
