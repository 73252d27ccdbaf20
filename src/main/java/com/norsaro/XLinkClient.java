/*
 * Wraps a native client object over JNI: the constructor serializes app and device info into
 * strings, creates the native object and keeps its handle in _nativeObj, and each instance method
 * passes that handle to a matching native method. Arguments go across as serialized strings or raw
 * byte arrays, and string results come back decoded through IDLSerializer. Native-side requests
 * arrive in OnRecievedCppRequests as a name plus a JSON string, and the name picks a handler from
 * funcNameToFunc. Static handlers resolve a functorId through FunctorUtil and invoke that
 * callback, while instance handlers decode event fields and forward them to observers with notify.
 * Delete releases the native object and zeroes the handle, so any call made afterwards passes 0.
 */
package com.norsaro;

import com.norsaro.idl.FunctorUtil;
import com.norsaro.idl.IDLSerializer;

import java.util.Map;
import java.util.function.BiConsumer;

import org.minotec.NativeLibraryLoader;
import org.minotec.Observable;

/**
 * Extends Observable typed to XLinkObserver so the event handlers near the end of the class can
 * forward decoded events through notify.
 */
public class XLinkClient extends Observable<XLinkObserver> {
  /**
   * Being a static initializer, the library load runs when the class is initialized, which comes
   * before the constructor's first native call.
   */
  private static final  Object _dylib = NativeLibraryLoader.loadLibrary("XLinkClient");
  /**
   * Passes this instance as the callback receiver, then stores the returned handle in _nativeObj.
   */
  public XLinkClient(XLinkAppInfo appInfo, DeviceInfo device) {
      _nativeObj = Create_IDLJNIInternal((XLinkAppInfo.IDLSerialize_XLinkAppInfo(appInfo)), (DeviceInfo.IDLSerialize_DeviceInfo(device)), this, 0);
  }
  /**
   * Decodes the native string result with IDLDeserialize_stdstring; ConnectionId below takes the
   * same path.
   */
  public String InstallationId() {
                return IDLSerializer.IDLDeserialize_stdstring(InstallationId_IDLJNIInternal(this._nativeObj, 0));
  }
  public String ConnectionId() {
                return IDLSerializer.IDLDeserialize_stdstring(ConnectionId_IDLJNIInternal(this._nativeObj, 0));
  }
  /**
   * Entry point for native-side requests: cppfunc names the handler and jfunc carries its
   * arguments as JSON.
   */
  public void OnRecievedCppRequests(String cppfunc, String jfunc) {
    // The payload is parsed before the lookup, so it is parsed even when the name has no handler.
    Map<String, Object> jfunc_parsed = IDLSerializer.IDLDeserialize_json(jfunc);
    BiConsumer<XLinkClient, Map<String, Object>> func = funcNameToFunc.get(cppfunc);
    // An unknown name is dropped without any error or log.
    if (func != null)
      func.accept(this, jfunc_parsed);
  }
  public void Startup() {
    Startup_IDLJNIInternal(_nativeObj, 0);
  }
  public void Shutdown() {
    Shutdown_IDLJNIInternal(_nativeObj, 0);
  }
  public void Delete() {
    // Native deletion runs first; _Reset then zeroes the handle so later calls do not reuse the
    // deleted one.
    Delete_IDLJNIInternal(_nativeObj, 0);
    _Reset();
  }
  public void ClearAccountInfo() {
    ClearAccountInfo_IDLJNIInternal(_nativeObj, 0);
  }
  /**
   * The native string result is decoded into an AccountInfo by its own deserializer.
   */
  public com.norsaro.AccountInfo LoadCachedAccount() {
    return (com.norsaro.AccountInfo.IDLDeserialize_AccountInfo(LoadCachedAccount_IDLJNIInternal(_nativeObj, 0)));
}
  /**
   * The callback is sent as a serialized functor string; OnVoidWithUserIdResult_ later casts a
   * looked-up functor to this type and passes it userId, errorCode and errorMessage.
   */
  public void SwitchUser(com.norsaro.AccountInfo account, OnVoidWithUserIdResult callback) {
    SwitchUser_IDLJNIInternal(_nativeObj, (com.norsaro.AccountInfo.IDLSerialize_AccountInfo(account)), (IDLSerializer.IDLSerialize_functor(callback)), 0);
  }
  public void Reconnect() {
    Reconnect_IDLJNIInternal(_nativeObj, 0);
  }
  /**
   * Each callback is serialized separately: success callbacks of this type are invoked from
   * OnResponsePOD_ with response bytes, and failure callbacks from OnErrorPOD_ with a code and a
   * message.
   */
  public String SendPacket(MessageItemPOD message, OnResponsePOD onSuccess, OnErrorPOD onFailure) {
                return IDLSerializer.IDLDeserialize_stdstring(SendPacket_IDLJNIInternal(this._nativeObj, (MessageItemPOD.IDLSerialize_MessageItemPOD(message)), (IDLSerializer.IDLSerialize_functor(onSuccess)), (IDLSerializer.IDLSerialize_functor(onFailure)), 0));
}
  /**
   * Same path as SendPacket, with the session id serialized and appended as the last string
   * argument.
   */
  public String SendPacketWithSession(MessageItemPOD message, OnResponsePOD onSuccess, OnErrorPOD onFailure, String sessionId) {
                return IDLSerializer.IDLDeserialize_stdstring(SendPacketWithSession_IDLJNIInternal(this._nativeObj, (MessageItemPOD.IDLSerialize_MessageItemPOD(message)), (IDLSerializer.IDLSerialize_functor(onSuccess)), (IDLSerializer.IDLSerialize_functor(onFailure)), (IDLSerializer.IDLSerialize_stdstring(sessionId)), 0));
}
  public void CancelPacket(String packetId) {
    CancelPacket_IDLJNIInternal(_nativeObj, (IDLSerializer.IDLSerialize_stdstring(packetId)), 0);
  }
  public void SetAuthInfoRequestHandler(OnAuthInfoRequest handler) {
    SetAuthInfoRequestHandler_IDLJNIInternal(_nativeObj, (IDLSerializer.IDLSerialize_functor(handler)), 0);
  }
  /**
   * The requestId goes across as a plain int, while the result is serialized with its own
   * serializer.
   */
  public void CompleteAuthInfoRequest(int requestId, com.norsaro.AuthRefreshResult result) {
    CompleteAuthInfoRequest_IDLJNIInternal(_nativeObj, requestId, (com.norsaro.AuthRefreshResult.IDLSerialize_AuthRefreshResult(result)), 0);
  }
  public void LoadServerSettingFile(OnVoidResult tokenExpiredTaskFinished) {
    LoadServerSettingFile_IDLJNIInternal(_nativeObj, (IDLSerializer.IDLSerialize_functor(tokenExpiredTaskFinished)), 0);
  }
  public void UpdateServerAddress(String host) {
    UpdateServerAddress_IDLJNIInternal(_nativeObj, (IDLSerializer.IDLSerialize_stdstring(host)), 0);
  }
  public void SetDeviceInfo(DeviceInfo device) {
    SetDeviceInfo_IDLJNIInternal(_nativeObj, (DeviceInfo.IDLSerialize_DeviceInfo(device)), 0);
  }
  public void SetAppInfo(XLinkAppInfo appInfo) {
    SetAppInfo_IDLJNIInternal(_nativeObj, (XLinkAppInfo.IDLSerialize_XLinkAppInfo(appInfo)), 0);
  }
  public void EnableNotifySentMessages(boolean enable) {
    EnableNotifySentMessages_IDLJNIInternal(_nativeObj, enable, 0);
  }
  public void Logout(OnVoidResult callback) {
    Logout_IDLJNIInternal(_nativeObj, (IDLSerializer.IDLSerialize_functor(callback)), 0);
  }
  public String CreateSession(String remoteId, OnSessionErrorPOD consumer) {
                return IDLSerializer.IDLDeserialize_stdstring(CreateSession_IDLJNIInternal(this._nativeObj, (IDLSerializer.IDLSerialize_stdstring(remoteId)), (IDLSerializer.IDLSerialize_functor(consumer)), 0));
}
  public void DeleteSession(String sessionId) {
    DeleteSession_IDLJNIInternal(_nativeObj, (IDLSerializer.IDLSerialize_stdstring(sessionId)), 0);
  }
  /**
   * The patch bytes go across unchanged, while both strings pass through IDLSerialize_stdstring.
   */
  public String PatchJsonPOD(String jsonSchema, byte[] patch, String targetName) {
                return IDLSerializer.IDLDeserialize_stdstring(PatchJsonPOD_IDLJNIInternal(this._nativeObj, (IDLSerializer.IDLSerialize_stdstring(jsonSchema)), patch, (IDLSerializer.IDLSerialize_stdstring(targetName)), 0));
}
  public String ToJsonPOD(byte[] payload, String schemaName) {
                return IDLSerializer.IDLDeserialize_stdstring(ToJsonPOD_IDLJNIInternal(this._nativeObj, payload, (IDLSerializer.IDLSerialize_stdstring(schemaName)), 0));
}
  public com.norsaro.FromJsonResult FromJsonPOD(String json, String schemaName) {
    return (com.norsaro.FromJsonResult.IDLDeserialize_FromJsonResult(FromJsonPOD_IDLJNIInternal(_nativeObj, (IDLSerializer.IDLSerialize_stdstring(json)), (IDLSerializer.IDLSerialize_stdstring(schemaName)), 0)));
}
  /**
   * fromInt throws IllegalArgumentException if the native side reports a value outside 0 through
   * 4.
   */
  public com.norsaro.XLinkStatus State() {
    return (com.norsaro.XLinkStatus.fromInt(State_IDLJNIInternal(_nativeObj, 0)));
}
  public long RawNative() {
                return (long)RawNative_IDLJNIInternal(this._nativeObj, 0);
  }
  /**
   * The rate is passed unchanged; no range check happens on the Java side.
   */
  public void StartSimulatePacketLoss(int rate) {
    StartSimulatePacketLoss_IDLJNIInternal(_nativeObj, rate, 0);
  }
  public void StopSimulatePacketLoss() {
    StopSimulatePacketLoss_IDLJNIInternal(_nativeObj, 0);
  }
  /**
   * Uses no instance state; it only hands the functorId to FunctorUtil.Remove.
   */
  public void UnrefFunctor_(Map<String, Object> data) {
    {
      // A non-String value throws ClassCastException, and a missing key passes null on to Remove.
      String functorId = (String)data.get("functorId");
      FunctorUtil.Remove(functorId);
    }
  }
  /**
   * Each static callback handler follows one pattern: read "functorId", look it up with
   * FunctorUtil.Deserialize, cast it to the expected type, decode the remaining fields, then
   * invoke it.
   */
  public static void OnResponsePOD_(Map<String, Object> data) {
    {
      String functorId = (String)data.get("functorId");
      OnResponsePOD onResponsePOD_ = (OnResponsePOD) FunctorUtil.Deserialize(functorId);
      // A lookup that returns null ends the handler before any other field is read, so the event
      // is dropped.
      if (onResponsePOD_ == null) return;
      // The JSON value is converted to bytes before the callback gets it.
      byte[] responseData = IDLSerializer.FromJsonToValue_bytes(data.get("responseData"));
      onResponsePOD_.accept(responseData);
    }
  }
  public static void OnErrorPOD_(Map<String, Object> data) {
    {
      String functorId = (String)data.get("functorId");
      OnErrorPOD onErrorPOD_ = (OnErrorPOD) FunctorUtil.Deserialize(functorId);
      if (onErrorPOD_ == null) return;
      int errorCode = IDLSerializer.FromJsonToValue_int(data.get("errorCode"));
      String errorMessage = IDLSerializer.FromJsonToValue_stdstring(data.get("errorMessage"));
      onErrorPOD_.accept(errorCode, errorMessage);
    }
  }
  public static void OnSessionErrorPOD_(Map<String, Object> data) {
    {
      String functorId = (String)data.get("functorId");
      OnSessionErrorPOD onSessionErrorPOD_ = (OnSessionErrorPOD) FunctorUtil.Deserialize(functorId);
      // When the lookup returns null, the session error is dropped the same way.
      if (onSessionErrorPOD_ == null) return;
      String sessionId = IDLSerializer.FromJsonToValue_stdstring(data.get("sessionId"));
      int errorCode = IDLSerializer.FromJsonToValue_int(data.get("errorCode"));
      String errorMessage = IDLSerializer.FromJsonToValue_stdstring(data.get("errorMessage"));
      onSessionErrorPOD_.accept(sessionId, errorCode, errorMessage);
    }
  }
  public static void OnVoidWithUserIdResult_(Map<String, Object> data) {
    {
      String functorId = (String)data.get("functorId");
      OnVoidWithUserIdResult onVoidWithUserIdResult_ = (OnVoidWithUserIdResult) FunctorUtil.Deserialize(functorId);
      if (onVoidWithUserIdResult_ == null) return;
      String userId = IDLSerializer.FromJsonToValue_stdstring(data.get("userId"));
      int errorCode = IDLSerializer.FromJsonToValue_int(data.get("errorCode"));
      String errorMessage = IDLSerializer.FromJsonToValue_stdstring(data.get("errorMessage"));
      onVoidWithUserIdResult_.accept(userId, errorCode, errorMessage);
    }
  }
  public static void OnVoidResult_(Map<String, Object> data) {
    {
      String functorId = (String)data.get("functorId");
      OnVoidResult onVoidResult_ = (OnVoidResult) FunctorUtil.Deserialize(functorId);
      if (onVoidResult_ == null) return;
      int errorCode = IDLSerializer.FromJsonToValue_int(data.get("errorCode"));
      String errorMessage = IDLSerializer.FromJsonToValue_stdstring(data.get("errorMessage"));
      onVoidResult_.accept(errorCode, errorMessage);
    }
  }
  public static void OnAuthInfoRequest_(Map<String, Object> data) {
    {
      String functorId = (String)data.get("functorId");
      OnAuthInfoRequest onAuthInfoRequest_ = (OnAuthInfoRequest) FunctorUtil.Deserialize(functorId);
      if (onAuthInfoRequest_ == null) return;
      // requestId and reason are read as ints before the nested account is decoded.
      int requestId = IDLSerializer.FromJsonToValue_int(data.get("requestId"));
      int reason = IDLSerializer.FromJsonToValue_int(data.get("reason"));
      // The "current" entry is decoded as a nested AccountInfo by its own converter.
      com.norsaro.AccountInfo current = com.norsaro.AccountInfo.FromJsonToValue_AccountInfo(data.get("current"));
      onAuthInfoRequest_.accept(requestId, reason, current);
    }
  }
  /**
   * Instance event handlers decode the named fields, then pass them to notify in the same order as
   * the parameters of the matching XLinkObserver method.
   */
  public void OnMessageSent(Map<String, Object> data) {
    String cmd = IDLSerializer.FromJsonToValue_stdstring(data.get("cmd"));
    byte[] requestData = IDLSerializer.FromJsonToValue_bytes(data.get("requestData"));
    // Each instance handler builds its XLinkObserverCaller with its own integer, and the seven
    // integers differ.
    this.notify(new XLinkObserverCaller(3), cmd, requestData);
  }
  public void OnXLinkStatusChanged(Map<String, Object> data) {
    // Both statuses go through XLinkStatus.fromJson, which throws on an unknown number.
    com.norsaro.XLinkStatus oldStatus = com.norsaro.XLinkStatus.fromJson(data.get("oldStatus"));
    com.norsaro.XLinkStatus newStatus = com.norsaro.XLinkStatus.fromJson(data.get("newStatus"));
    this.notify(new XLinkObserverCaller(0), oldStatus, newStatus);
  }
  public void OnReceivePOD(Map<String, Object> data) {
    int errorCode = IDLSerializer.FromJsonToValue_int(data.get("errorCode"));
    String errorMessage = IDLSerializer.FromJsonToValue_stdstring(data.get("errorMessage"));
    String cmd = IDLSerializer.FromJsonToValue_stdstring(data.get("cmd"));
    byte[] payload = IDLSerializer.FromJsonToValue_bytes(data.get("payload"));
    // Four values go out here, matching OnReceivePOD(errorCode, error, cmdName, data) on the
    // observer.
    this.notify(new XLinkObserverCaller(4), errorCode, errorMessage, cmd, payload);
  }
  public void OnKicked(Map<String, Object> data) {
    String remoteSessionId = IDLSerializer.FromJsonToValue_stdstring(data.get("remoteSessionId"));
    int type = IDLSerializer.FromJsonToValue_int(data.get("type"));
    String remoteDeviceId = IDLSerializer.FromJsonToValue_stdstring(data.get("remoteDeviceId"));
    this.notify(new XLinkObserverCaller(5), remoteSessionId, type, remoteDeviceId);
  }
  public void OnNeedReAuth(Map<String, Object> data) {
    com.norsaro.ErrorCode reason = com.norsaro.ErrorCode.fromJson(data.get("reason"));
    String errorMessage = IDLSerializer.FromJsonToValue_stdstring(data.get("errorMessage"));
    this.notify(new XLinkObserverCaller(6), reason, errorMessage);
  }
  public void OnReceiveInvalidPacket(Map<String, Object> data) {
    // The data map is ignored, and observers are notified with no arguments.
    this.notify(new XLinkObserverCaller(1));
  }
  public void OnXLinkError(Map<String, Object> data) {
    com.norsaro.ErrorCode error = com.norsaro.ErrorCode.fromJson(data.get("error"));
    this.notify(new XLinkObserverCaller(2), error);
  }
  /**
   * Only zeroes the handle; it releases nothing itself and is called after the native delete.
   */
  public void _Reset() {
    _nativeObj = 0;

  }

  /**
   * Static because no handle exists yet; it returns the handle that the constructor stores.
   */
  public static native long Create_IDLJNIInternal(String appInfo, String device, com.norsaro.XLinkClient callbackReceiver, int isJNIMethodCall);
  public native void Startup_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native void Shutdown_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native void Delete_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native void ClearAccountInfo_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native String LoadCachedAccount_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native void SwitchUser_IDLJNIInternal(long objId, String account, String callback, int isJNIMethodCall);
  public native void Reconnect_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native String SendPacket_IDLJNIInternal(long objId, String message, String onSuccess, String onFailure, int isJNIMethodCall);
  public native String SendPacketWithSession_IDLJNIInternal(long objId, String message, String onSuccess, String onFailure, String sessionId, int isJNIMethodCall);
  public native void CancelPacket_IDLJNIInternal(long objId, String packetId, int isJNIMethodCall);
  public native void SetAuthInfoRequestHandler_IDLJNIInternal(long objId, String handler, int isJNIMethodCall);
  public native void CompleteAuthInfoRequest_IDLJNIInternal(long objId, int requestId, String result, int isJNIMethodCall);
  public native void LoadServerSettingFile_IDLJNIInternal(long objId, String tokenExpiredTaskFinished, int isJNIMethodCall);
  public native void UpdateServerAddress_IDLJNIInternal(long objId, String host, int isJNIMethodCall);
  public native void SetDeviceInfo_IDLJNIInternal(long objId, String device, int isJNIMethodCall);
  public native void SetAppInfo_IDLJNIInternal(long objId, String appInfo, int isJNIMethodCall);
  public native void EnableNotifySentMessages_IDLJNIInternal(long objId, boolean enable, int isJNIMethodCall);
  public native void Logout_IDLJNIInternal(long objId, String callback, int isJNIMethodCall);
  public native String CreateSession_IDLJNIInternal(long objId, String remoteId, String consumer, int isJNIMethodCall);
  public native void DeleteSession_IDLJNIInternal(long objId, String sessionId, int isJNIMethodCall);
  public native String PatchJsonPOD_IDLJNIInternal(long objId, String jsonSchema, byte[] patch, String targetName, int isJNIMethodCall);
  public native String ToJsonPOD_IDLJNIInternal(long objId, byte[] payload, String schemaName, int isJNIMethodCall);
  public native String FromJsonPOD_IDLJNIInternal(long objId, String json, String schemaName, int isJNIMethodCall);
  public native int State_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native long RawNative_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native void StartSimulatePacketLoss_IDLJNIInternal(long objId, int rate, int isJNIMethodCall);
  public native void StopSimulatePacketLoss_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native String ConnectionId_IDLJNIInternal(long objId, int isJNIMethodCall);
  public native String InstallationId_IDLJNIInternal(long objId, int isJNIMethodCall);
  /**
   * Package-private handle; 0 before the constructor assigns it and after _Reset.
   */
  long _nativeObj = 0;
  // Dispatch table from native callback names to their Java handlers
  static java.util.Map<String, java.util.function.BiConsumer<com.norsaro.XLinkClient, Map<String, Object>>> funcNameToFunc = new java.util.HashMap<String, java.util.function.BiConsumer<com.norsaro.XLinkClient, Map<String, Object>>>() {
          {
            // This entry and the instance-event entries call through the client c; the static
            // callback entries ignore c.
            put("UnrefFunctor_", (c, data) -> c.UnrefFunctor_(data ) );
            put("OnResponsePOD_", (c, data) -> XLinkClient.OnResponsePOD_(data ) );
            put("OnErrorPOD_", (c, data) -> XLinkClient.OnErrorPOD_(data ) );
            put("OnSessionErrorPOD_", (c, data) -> XLinkClient.OnSessionErrorPOD_(data ) );
            put("OnVoidWithUserIdResult_", (c, data) -> XLinkClient.OnVoidWithUserIdResult_(data ) );
            put("OnVoidResult_", (c, data) -> XLinkClient.OnVoidResult_(data ) );
            put("OnAuthInfoRequest_", (c, data) -> XLinkClient.OnAuthInfoRequest_(data ) );
            put("OnMessageSent", (c, data) -> c.OnMessageSent(data ) );
            put("OnXLinkStatusChanged", (c, data) -> c.OnXLinkStatusChanged(data ) );
            put("OnReceivePOD", (c, data) -> c.OnReceivePOD(data ) );
            put("OnKicked", (c, data) -> c.OnKicked(data ) );
            put("OnNeedReAuth", (c, data) -> c.OnNeedReAuth(data ) );
            put("OnReceiveInvalidPacket", (c, data) -> c.OnReceiveInvalidPacket(data ) );
            put("OnXLinkError", (c, data) -> c.OnXLinkError(data ) );
  }};
};
