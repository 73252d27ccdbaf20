/*
 * Java side of a native zip-and-upload object. The constructor obtains a native handle, and
 * ZipAndUploadFolder serializes its arguments to strings and passes them, with that handle, to
 * native code. Incoming requests are parsed and dispatched by name through funcNameToFunc. The
 * callback is stored in FunctorUtil under an id; later requests look it up by that id to deliver a
 * result, or to drop it.
 */
package com.norsaro;

import com.norsaro.idl.FunctorUtil;
import com.norsaro.idl.IDLSerializer;

import java.util.Map;
import java.util.function.BiConsumer;

import org.minotec.Functor;
import org.minotec.NativeLibraryLoader;

public class ZipAndUpload {
	private static final Object _dylib = NativeLibraryLoader.loadLibrary("ZipAndUpload");
	/**
	 * Native handle. It is zero after Delete, and any call made after that passes zero to native
	 * code.
	 */
	long _nativeObj = 0;

    public static void OnUploadCallbackFunc_(Map<String, Object> args) {
        String functorId = (String)args.get("functorId");
        // A null result means no functor is registered under the id (FunctorUtil also prints an
        // error), so nothing is delivered.
        Functor.Consumer2 dartFunc_data = (OnUploadCallbackFunc)FunctorUtil.Deserialize(functorId);
        if (dartFunc_data == null) {
            return;
        }

        int errorCode = IDLSerializer.FromJsonToValue_int(args.get("errorCode"));
        String url = IDLSerializer.FromJsonToValue_stdstring(args.get("url"));
        dartFunc_data.accept(errorCode, url);
    }

	public void Delete() {
		Delete_IDLJNIInternal(_nativeObj, 0);
        _Reset();
	}
	static Map<String, BiConsumer<ZipAndUpload, Map<String,Object>>> funcNameToFunc = new ZipAndUpload$1();

	/**
	 * Unknown function names are ignored, but the data string is parsed first in either case.
	 */
	public void OnRecievedCppRequests(String funcName, String data){
		Map<String,Object> jsonMap = IDLSerializer.IDLDeserialize_json(data);
		BiConsumer<ZipAndUpload, Map<String,Object>> func = funcNameToFunc.get(funcName);
		if(func != null){
			func.accept(this, jsonMap);
		}
	}
	public void UnrefFunctor_(Map<String,Object> args) {
		String functorId = (String)args.get("functorId");
		FunctorUtil.Remove(functorId);
	}

	public void ZipAndUploadFolder(ZipFolderInfo src_folder, String url, String token, Map<String, Object> params, OnUploadCallbackFunc callback) {
		String src_folder_json = ZipFolderInfo.IDLSerialize_ZipFolderInfo(src_folder);
		String url_json = IDLSerializer.IDLSerialize_stdstring(url);
		String token_json = IDLSerializer.IDLSerialize_string(token);
		String params_json = IDLSerializer.IDLSerialize_json(params);
		// Registers the callback in FunctorUtil under a new id; it stays there until an
		// UnrefFunctor_ request removes it.
		String callback_json = IDLSerializer.IDLSerialize_functor(callback);
		ZipAndUploadFolder_IDLJNIInternal(_nativeObj, src_folder_json, url_json, token_json, params_json, callback_json, 0);
	}
	public void _Reset() {
        _nativeObj = 0;
	}

public static native long Create_IDLJNIInternal(long parent, ZipAndUpload oop, int argNum);

public native void Delete_IDLJNIInternal(long _nativeObj, int argNum);

public native void ZipAndUploadFolder_IDLJNIInternal(long _nativeObj, String src_folder_json, String url_json, String token_json, String params_json, String callback_json, int argNum);


public ZipAndUpload (long parent){
		_nativeObj = Create_IDLJNIInternal(parent, this, 0);}
}
