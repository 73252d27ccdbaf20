/*
 * Wraps a native uploader object: the constructor obtains a native handle, UploadFile serializes
 * its arguments to strings and hands them to native code with that handle, and Delete releases it
 * and zeroes the handle. Callbacks come back as named requests through OnRecievedCppRequests,
 * which looks up the name in the shared funcNameToFunc table. The two callback objects passed to
 * UploadFile travel as functor ids; the result and progress handlers resolve them by functorId
 * through FunctorUtil, and UnrefFunctor_ removes an id from FunctorUtil.
 */
package com.norsaro;

import com.norsaro.idl.FunctorUtil;
import com.norsaro.idl.IDLSerializer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.minotec.NativeLibraryLoader;

public class FileUploader {

    /**
     * Initializing this field runs the library load when the class is first initialized, before
     * any native method here can be invoked.
     */
    private static final Object _dylib = NativeLibraryLoader.loadLibrary("FileUploader");

   /**
    * Native handle for this instance, set by the constructor and reset to 0 by Delete.
    */
   long _nativeObj = 0;

    public FileUploader(long nativeHandle) {
        _nativeObj = Create_IDLJNIInternal(nativeHandle , this, 0);

}

public static native long Create_IDLJNIInternal(long nativeHandle, FileUploader thizz, int returnValue);
    public static void OnUploadResult_(Map<String, Object> obj) {
        Object tmp = null;
        tmp = obj.get("functorId");
        // A functorId that no longer resolves makes this callback return without doing anything.
        OnUploadResult functor = FunctorUtil.<OnUploadResult>Deserialize((String)tmp);
        if (functor == null) {
            return;
        }
        Integer errorCode;
        tmp = obj.get("errorCode");
        errorCode = IDLSerializer.FromJsonToValue_int(tmp);
         String url;
        tmp = obj.get("url");
        url = IDLSerializer.FromJsonToValue_stdstring(tmp);
         String cdnItemId;
        tmp = obj.get("cdnItemId");
        cdnItemId = IDLSerializer.FromJsonToValue_stdstring(tmp);
        functor.accept(errorCode, url, cdnItemId);
        return;
    }

      public static void OnProgress_(Map<String, Object> obj) {
        Object tmp = null;
        tmp = obj.get("functorId");
        OnProgress functor = FunctorUtil.<OnProgress>Deserialize((String)tmp);
        if (functor == null) {
            return;
        }
        Integer progress;
        tmp = obj.get("progress");
        progress = IDLSerializer.FromJsonToValue_int(tmp);
        functor.accept(progress);
        return;
    }

      /**
       * Static, so all instances share one dispatch table; the two static handlers ignore the
       * owner argument, while UnrefFunctor_ is called on it.
       */
      static Map<String, BiConsumer<FileUploader, Map<String, Object>>> funcNameToFunc = new HashMap<String, BiConsumer<FileUploader, Map<String, Object>>>() {

    {
   put("UnrefFunctor_", (owner, jsonArgs) -> owner.UnrefFunctor_(jsonArgs));
   put("OnUploadResult_", (owner, jsonArgs) -> FileUploader.OnUploadResult_(jsonArgs));
   put("OnProgress_", (owner, jsonArgs) -> FileUploader.OnProgress_(jsonArgs));
        }

    };

/**
 * Releases the native object first and then zeroes _nativeObj, so any later call on this instance
 * passes handle 0.
 */
public void Delete() { Delete_IDLJNIInternal(_nativeObj, 0); _Reset(); }

public native void Delete_IDLJNIInternal(long thizz, int returnValue);
    public void OnRecievedCppRequests(String func_name, String serializedArgs) {
        Map<String, Object> jsonArgs = IDLSerializer.<String>IDLDeserialize_json(serializedArgs);
        // An unknown function name finds no entry and is dropped without error.
        BiConsumer<FileUploader, Map<String, Object>> funcCode = funcNameToFunc.get(func_name);
        
        if (funcCode != null){
            funcCode.accept(this, jsonArgs);
        }
        return;
    }

     public void UnrefFunctor_(Map<String, Object> obj) {
        Object tmp = null;
        tmp = obj.get("functorId");
        FunctorUtil.Remove((String)tmp);
    }
    public void UploadFile(String filePath, String filename, String token, Map<String,Object> params, OnUploadResult onResponse, OnProgress onProgress){
        String filePath_ = IDLSerializer.IDLSerialize_stdstring(filePath);
        String filename_ = IDLSerializer.IDLSerialize_stdstring(filename);
        String token_ = IDLSerializer.IDLSerialize_string(token);
        String params_ = IDLSerializer.IDLSerialize_json(params);
        String onResponse_ = IDLSerializer.IDLSerialize_functor(onResponse);
        String onProgress_ = IDLSerializer.IDLSerialize_functor(onProgress);
        UploadFile_IDLJNIInternal(_nativeObj, filePath_, filename_, token_, params_, onResponse_, onProgress_, 0);
    }

public native void UploadFile_IDLJNIInternal(long thizz, String filePath_, String filename_, String token_, String params_, String onResponse_, String onProgress_, int returnValue);

    public void _Reset() {

        _nativeObj = 0;
    }
}
