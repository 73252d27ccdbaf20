/*
 * Wraps a native Lua embedding object behind a long handle. The constructor creates it; run and
 * run_code serialize the code and parameters to strings, call the native side and deserialize the
 * reply; Delete releases it. Requests arriving through OnRecievedCppRequests are looked up by name
 * in a static dispatch table, whose only entry drops a functor by id. The native library is loaded
 * during class initialization, before any native method here runs.
 */
package org.minotec;

import com.norsaro.idl.FunctorUtil;
import com.norsaro.idl.IDLSerializer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class LuaEmbedding
{   private static final Object _dylib = NativeLibraryLoader.loadLibrary("LuaEmbedding");
    static Map<String, BiConsumer<LuaEmbedding, Map<String, Object>>> funcNameToFunc = new HashMap<String, BiConsumer<LuaEmbedding, Map<String, Object>>>() {
        {
            put("UnrefFunctor_", (obj, proto) -> obj.UnrefFunctor_(proto));
        }
    };
    /**
     * Handle returned by Create_IDLJNIInternal and passed to every instance native call; _Reset
     * sets it back to zero.
     */
    long _nativeObj = 0L;

    public LuaEmbedding() {
        _nativeObj = Create_IDLJNIInternal(this, 0);
    }

    public void UnrefFunctor_(Map<String, Object> json) {
        String functorId = (String) json.get("functorId");
        FunctorUtil.Remove(functorId);
    }

    public native String run_IDLJNIInternal(long nativeObj, String name, String json,
                                                    int idlNativeFlags);
    public static native long Create_IDLJNIInternal(LuaEmbedding caller, int idlNativeFlags);
    public native String run_code_IDLJNIInternal(long nativeObj, String code, String json,
                                                         int idlNativeFlags);
    public void _Reset() { _nativeObj = 0L; }

    /**
     * Frees the native object first, then clears the handle so this instance no longer refers to
     * it.
     */
    public void Delete() {
        Delete_IDLJNIInternal(_nativeObj, 0);
        _Reset();
    }

    public native void Delete_IDLJNIInternal(long nativeObj, int idlNativeFlags);

    public void OnRecievedCppRequests(String funcName, String parameters) {
        /* parse parameters, enter funcNameToFunc[funcName] */
        Map<String, Object> proto = IDLSerializer.IDLDeserialize_json(parameters);

        BiConsumer<LuaEmbedding, Map<String, Object>> funcImpl = funcNameToFunc.get(funcName);
        // Names without an entry are ignored, though the parameters are still deserialized first.
        if(funcImpl != null) {
            funcImpl.accept(this, proto);
        }
    }

    public long RawNative() {
        long ret = RawNative_IDLJNIInternal(_nativeObj, 0);
        return  ret;
    }

    public native long RawNative_IDLJNIInternal(long nativeObj, int idlNativeFlags);

    /**
     * The cast assumes the native reply deserializes to a map.
     */
    public Map<String, Object> run(String code, Map<String, Object> param) {
    String code_s = IDLSerializer.IDLSerialize_stdstring(code);
    String param_s = IDLSerializer.IDLSerialize_json(param);
    String __ret = run_IDLJNIInternal(_nativeObj, code_s, param_s, 0);
    Object __ret_d = IDLSerializer.IDLDeserialize_json(__ret);
    return (Map<String, Object>) __ret_d;

    }

    public Map<String, Object> run_code(String code, Map<String, Object> param) {
    String code_s = IDLSerializer.IDLSerialize_stdstring(code);
    String param_s = IDLSerializer.IDLSerialize_json(param);
    String __ret = run_code_IDLJNIInternal(_nativeObj, code_s, param_s, 0);
    Object __ret_d = IDLSerializer.IDLDeserialize_json(__ret);
    return (Map<String, Object>) __ret_d;

    }

}
