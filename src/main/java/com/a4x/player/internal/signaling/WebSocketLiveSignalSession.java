/*
 * Runs a live signaling session over the process-wide SignalConnection for one serial number.
 * Several sessions may exist for one device, so a static owner map records which of them currently
 * controls the shared connection. prepare claims ownership, configures the shared ticket and
 * connection, attaches a forwarding listener and initializes the connection. release detaches the
 * listener, and only the current owner closes the connection. After release, the forwarding
 * listener drops every event.
 */
package com.a4x.player.internal.signaling;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.internal.A4xSignal;
import com.a4x.player.internal.CommonEntry;
import com.a4x.player.internal.Logger;
import com.a4x.player.internal.SignalConnection;
import com.a4x.player.internal.WebRTCTicketInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.CommonUtils;

public class WebSocketLiveSignalSession implements LiveSignalSession {
  private static final String TAG = "WebSocketLiveSignalSession";
  
  /**
   * Every read and write of SIGNAL_OWNERS happens while holding this lock.
   */
  private static final Object SIGNAL_OWNER_LOCK = new Object();
  
  // Per serial number, the session that currently owns the shared signal connection
  private static final Map<String, WeakReference<WebSocketLiveSignalSession>> SIGNAL_OWNERS = new HashMap<>();
  
  /**
   * Set once by release and never reset, so a released session cannot be prepared again.
   */
  private final AtomicBoolean mReleased = new AtomicBoolean(false);
  
  private final String mSerialNumber;
  
  private final A4xCommonEntity.CustomParam mCustomParam;
  
  private final A4xSignal.SignalStateListener mDownstreamListener;
  
  private final WebRTCTicketInfo.IWebRtcTicketObserver mTicketObserver;
  
  private final Hooks mHooks;
  
  /**
   * Attached to the shared connection while this session owns it, and forwards events downstream
   * only until release.
   */
  private final A4xSignal.SignalStateListener mSignalStateListener = new A4xSignal.SignalStateListener() {
      public void onClose(int reason) {
        if (!WebSocketLiveSignalSession.this.mReleased.get())
          if (WebSocketLiveSignalSession.this.mDownstreamListener != null)
            WebSocketLiveSignalSession.this.mDownstreamListener.onClose(reason);  
      }
      
      public void onConnecting(int connCount, String ip, int port) {
        if (!WebSocketLiveSignalSession.this.mReleased.get())
          if (WebSocketLiveSignalSession.this.mDownstreamListener != null)
            WebSocketLiveSignalSession.this.mDownstreamListener.onConnecting(connCount, ip, port);  
      }
      
      public void onMsgRecv(byte[] data, int dataLen, boolean isBin) {
        if (!WebSocketLiveSignalSession.this.mReleased.get())
          if (WebSocketLiveSignalSession.this.mDownstreamListener != null)
            WebSocketLiveSignalSession.this.mDownstreamListener.onMsgRecv(data, dataLen, isBin);  
      }
      
      // Ordinals outside SignalConnState are logged and dropped instead of being forwarded.
      public void onState(int signalState) {
        if (!WebSocketLiveSignalSession.this.mReleased.get())
          if (WebSocketLiveSignalSession.signalStateFromOrdinal(signalState) == null) {
            Logger.w("WebSocketLiveSignalSession", "ignore invalid signal state=" + signalState);
          } else if (WebSocketLiveSignalSession.this.mDownstreamListener != null) {
            WebSocketLiveSignalSession.this.mDownstreamListener.onState(signalState);
          }  
      }
    };
  
  public WebSocketLiveSignalSession(String serialNumber, A4xCommonEntity.CustomParam customParam, A4xSignal.SignalStateListener signalListener, WebRTCTicketInfo.IWebRtcTicketObserver ticketObserver, Hooks hooks) {
    this.mSerialNumber = (serialNumber == null) ? "" : serialNumber;
    this.mCustomParam = customParam;
    this.mDownstreamListener = signalListener;
    this.mTicketObserver = ticketObserver;
    this.mHooks = hooks;
  }
  
  /**
   * Succeeds only for the current, unreleased owner. The connection is marked as having an
   * externally managed ticket, and its manual-close flag is cleared before this session's listener
   * is attached.
   */
  private boolean activateSignalConnection(SignalConnection signalConnection) {
    synchronized (SIGNAL_OWNER_LOCK) {
      if (currentSignalConnectionOwner() != this || this.mReleased.get())
        return false; 
      signalConnection.setTicketManagedExternally(true);
      signalConnection.mManualClose = false;
      signalConnection.addListener(this.mSignalStateListener);
      return true;
    } 
  }
  
  /**
   * A session that is not the owner only removes its own listener and leaves the connection open
   * for the newer owner. The owner restores ticket handling, marks the close as manual and closes
   * the connection with the interrupt code.
   */
  private boolean closeSignalConnectionIfOwner(SignalConnection signalConnection, boolean clearOwnership) {
    synchronized (SIGNAL_OWNER_LOCK) {
      if (currentSignalConnectionOwner() != this) {
        signalConnection.removeListener(this.mSignalStateListener);
        return false;
      } 
      signalConnection.removeListener(this.mSignalStateListener);
      signalConnection.setTicketManagedExternally(false);
      signalConnection.mManualClose = true;
      signalConnection.close(CommonEntry.SafeRtcSpecialErrorCode.ERROR_WS_CONNECT_INTERRUPT.value);
      if (clearOwnership)
        SIGNAL_OWNERS.remove(this.mSerialNumber); 
      return true;
    } 
  }
  
  /**
   * Callers must hold SIGNAL_OWNER_LOCK; a missing entry or a collected session yields null.
   */
  private WebSocketLiveSignalSession currentSignalConnectionOwner() {
    WeakReference<WebSocketLiveSignalSession> ref = SIGNAL_OWNERS.get(this.mSerialNumber);
    return (ref != null) ? ref.get() : null;
  }
  
  /**
   * True for the not-logged-in, expired-login, kicked-account, missing-token and no-device-access
   * codes.
   */
  private static boolean isTerminalTicketError(int errcode) {
    return (errcode == A4xCommonEntity.ErrorMessage.ERR_NOT_LOGIN.index || errcode == A4xCommonEntity.ErrorMessage.ERR_LOG_IN_EXPIRED.index || errcode == A4xCommonEntity.ErrorMessage.ERR_ACCOUNT_GET_KICKED.index || errcode == A4xCommonEntity.ErrorMessage.ERR_TOKEN_MISSING.index || errcode == A4xCommonEntity.ErrorMessage.ERR_DEVICE_NO_ACCESS.index);
  }
  
  private static A4xSignal.SignalConnState signalStateFromOrdinal(int state) {
    A4xSignal.SignalConnState[] states = A4xSignal.SignalConnState.values();
    return (state >= 0 && state < states.length) ? states[state] : null;
  }
  
  /**
   * Overwrites any earlier owner for the same serial number, so the newest preparing session takes
   * over. The earlier session then fails every owner check.
   */
  public boolean claimSignalConnectionOwnership() {
    synchronized (SIGNAL_OWNER_LOCK) {
      if (this.mReleased.get())
        return false; 
      SIGNAL_OWNERS.put(this.mSerialNumber, new WeakReference<>(this));
      return true;
    } 
  }
  
  public boolean clearSignalConnectionOwnership() {
    synchronized (SIGNAL_OWNER_LOCK) {
      if (currentSignalConnectionOwner() == this) {
        SIGNAL_OWNERS.remove(this.mSerialNumber);
        return true;
      } 
      return false;
    } 
  }
  
  public boolean isSignalConnectionOwner() {
    synchronized (SIGNAL_OWNER_LOCK) {
      return (currentSignalConnectionOwner() == this);
    } 
  }
  
  /**
   * Each early return below leaves the callback uninvoked; onReady is called only after the
   * connection has been initialized while the session is still unreleased.
   */
  public void prepare(LiveSignalSession.PrepareCallback callback) {
    CommonUtils.logDebugAppended(new StringBuilder("prepare websocket signal enter sn:"), this.mSerialNumber, "WebSocketLiveSignalSession");
    if (this.mReleased.get())
      return; 
    if (!claimSignalConnectionOwnership())
      return; 
    WebRTCTicketInfo ticket = WebRTCTicketInfo.getTicket(this.mSerialNumber);
    ticket.mTicketObserver = this.mTicketObserver;
    ticket.mCustomParam = this.mCustomParam;
    SignalConnection signalConnection = SignalConnection.getSignalConnection(this.mSerialNumber);
    if (!activateSignalConnection(signalConnection)) {
      clearSignalConnectionOwnership();
      return;
    } 
    // The hook hears the sender client id only when the shared ticket already holds a non-empty
    // id.
    if (this.mHooks != null && ticket.mData != null && ticket.mData.id != null && ticket.mData.id.length() > 0)
      this.mHooks.onSenderClientId(ticket.mData.id); 
    signalConnection.setUsage(0);
    signalConnection.initSignalConnection();
    // release may run while initSignalConnection is in progress. In that case the connection is
    // closed and ownership dropped, so it is not left attached to a dead session.
    if (this.mReleased.get()) {
      closeSignalConnectionIfOwner(signalConnection, true);
      return;
    } 
    if (callback != null)
      callback.onReady(); 
  }
  
  /**
   * compareAndSet makes a second release a no-op. The owner entry is kept here, since false is
   * passed for clearOwnership.
   */
  public void release() {
    if (!this.mReleased.compareAndSet(false, true))
      return; 
    closeSignalConnectionIfOwner(SignalConnection.getSignalConnection(this.mSerialNumber), false);
  }
  
  /**
   * A null or empty payload returns -1 without touching the connection. Otherwise the whole array
   * is sent through the serial number's shared connection.
   */
  public int sendJoinLive(byte[] payload, XLinkSignalConnection.MsgSentResponseObserver observer) {
    if (payload == null || payload.length == 0)
      return -1; 
    return SignalConnection.getSignalConnection(this.mSerialNumber).send(payload, payload.length, false);
  }
  
  /**
   * Same payload rule as sendJoinLive, but the send goes through sendWhenConnected with the
   * caller's timeout.
   */
  public int sendWhenReady(byte[] payload, int timeout) {
    if (payload == null || payload.length == 0)
      return -1; 
    return SignalConnection.getSignalConnection(this.mSerialNumber).sendWhenConnected(payload, payload.length, false, timeout);
  }
  
  public LiveSignalSession.Transport transport() {
    return LiveSignalSession.Transport.WEBSOCKET;
  }
  
  /**
   * Every method has an empty default, so implementers override only the events they need.
   */
  public static interface Hooks {
    default void beforeTicketRequest() {}
    
    default void onSenderClientId(String senderClientId) {}
    
    default void onFatalTicketError(int errorCode) {}
  }
}
