/*
 * Exposes one live signaling session per adapter through the public A4xLiveSignalConnection API
 * and turns its raw callbacks into State and Transport values for a list of observers. prepare
 * lazily creates the session from the factory using this adapter's options and listeners. It then
 * starts the session and reports CONNECTED or FAILED. Signal callbacks and route changes arrive
 * through the two listener fields, which update mState and mTransport before notifying observers.
 * release detaches and releases the session, so a later prepare builds a fresh one. The send
 * methods return -1 while no session exists.
 */
package com.a4x.player.internal.signaling;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.A4xLiveSignalConnection;
import com.a4x.player.A4xLiveSignalOptions;
import com.a4x.player.internal.A4xSignal;
import com.a4x.player.internal.Logger;
import com.a4x.player.internal.WebRTCTicketInfo;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.CommonUtils;

public final class A4xLiveSignalConnectionAdapter implements A4xLiveSignalConnection {
   private static final String TAG = "A4xLiveSignalConnectionAdapter";
   /**
    * Guards the creation and swap of mSession only; the send methods read the volatile field
    * without it.
    */
   private final Object mSessionLock = new Object();
   private volatile LiveSignalSession mSession;
   /**
    * Copy-on-write, so observers may add or remove themselves from inside a callback while the
    * list is being iterated.
    */
   private final CopyOnWriteArrayList<A4xLiveSignalOptions.Observer> mObservers = new CopyOnWriteArrayList();
   private final A4xLiveSignalOptions mOptions;
   private volatile A4xLiveSignalOptions.State mState;
   private volatile A4xLiveSignalOptions.Transport mTransport;
   private final A4xSignal.SignalStateListener mSignalListener;
   private final LiveSignalSession.RouteChangeListener mRouteChangeListener;

   public A4xLiveSignalConnectionAdapter(A4xLiveSignalOptions options) {
      this.mState = A4xLiveSignalOptions.State.IDLE;
      this.mTransport = A4xLiveSignalOptions.Transport.UNKNOWN;
      // Handed to the session through the factory request; every signal event reaches observers
      // only through this listener.
      this.mSignalListener = new A4xSignal.SignalStateListener() {
         // Sets CLOSED directly instead of calling updateState, so each observer gets onClosed and
         // then onStateChanged(CLOSED) before the next observer is called.
         public void onClose(int reason) {
            A4xLiveSignalConnectionAdapter.this.mState = A4xLiveSignalOptions.State.CLOSED;

            Iterator iterator = A4xLiveSignalConnectionAdapter.this.mObservers.iterator();

            while (iterator.hasNext()) {
               A4xLiveSignalOptions.Observer observer = (A4xLiveSignalOptions.Observer)iterator.next();
               A4xLiveSignalConnectionAdapter.this.safeNotifyClosed(observer, reason);
               A4xLiveSignalConnectionAdapter.this.safeNotifyStateChanged(observer, A4xLiveSignalConnectionAdapter.this.mState);
            }

         }

         public void onConnecting(int connCount, String ip, int port) {
            A4xLiveSignalConnectionAdapter.this.updateState(A4xLiveSignalOptions.State.CONNECTING);
         }

         public void onMsgRecv(byte[] payload, int length, boolean isBin) {
            // Copy only the valid part of the buffer; invalid lengths yield an empty message
            byte[] data;
            // A 10-byte buffer with length 4 yields a 4-byte copy, while length 12 or 0 yields an
            // empty array. Observers never see bytes beyond the valid length.
            if (payload != null && length > 0 && length <= payload.length) {
               data = new byte[length];
               System.arraycopy(payload, 0, data, 0, length);
            } else {
               data = new byte[0];
            }

            Iterator iterator = A4xLiveSignalConnectionAdapter.this.mObservers.iterator();

            while(iterator.hasNext()) {
               A4xLiveSignalOptions.Observer observer = (A4xLiveSignalOptions.Observer)iterator.next();
               A4xLiveSignalConnectionAdapter.this.safeNotifyMessageReceived(observer, data, isBin);
            }

         }

         public void onState(int state) {
            A4xLiveSignalConnectionAdapter.this.updateState(A4xLiveSignalConnectionAdapter.mapState(state));
         }
      };
      // On a route switch the new transport is recorded first, then the connection is prepared
      // again without a caller callback.
      this.mRouteChangeListener = new LiveSignalSession.RouteChangeListener() {
         public void onRouteChanged(LiveSignalSession.Transport from, LiveSignalSession.Transport to, String reason) {
            Logger.w("A4xLiveSignalConnectionAdapter", "route changed from:" + from + ", to:" + to + ", reason:" + reason);
            A4xLiveSignalConnectionAdapter.this.mTransport = A4xLiveSignalConnectionAdapter.mapTransport(to);
            A4xLiveSignalConnectionAdapter.this.reprepare(reason);
         }
      };
      // A null argument falls back to a default-built options object, so later reads of mOptions
      // never need a null check.
      this.mOptions = options == null ? A4xLiveSignalOptions.builder("").build() : options;
   }

   /**
    * Treats the int as an ordinal of A4xSignal.SignalConnState. For example, -1 or values().length
    * maps to FAILED. In-range states not listed below map to IDLE.
    */
   private static A4xLiveSignalOptions.State mapState(int state) {
      A4xSignal.SignalConnState[] values = A4xSignal.SignalConnState.values();
      if (state >= 0 && state < values.length) {
         switch (values[state]) {
            case SIGNAL_CONNECTING:
            case SIGNAL_VERIFY_CERTS:
               return A4xLiveSignalOptions.State.CONNECTING;
            case SIGNAL_CONNECTED:
               return A4xLiveSignalOptions.State.CONNECTED;
            case SIGNAL_DISCONNECT:
               return A4xLiveSignalOptions.State.DISCONNECTED;
            case SIGNAL_RECONNECTING:
               return A4xLiveSignalOptions.State.RECONNECTING;
            case SIGNAL_CLOSED:
            case SIGNAL_RELEASING:
               return A4xLiveSignalOptions.State.CLOSED;
            default:
               return A4xLiveSignalOptions.State.IDLE;
         }
      } else {
         return A4xLiveSignalOptions.State.FAILED;
      }
   }

   /**
    * A null transport or any unmatched value maps to UNKNOWN.
    */
   private static A4xLiveSignalOptions.Transport mapTransport(LiveSignalSession.Transport transport) {
      return transport == LiveSignalSession.Transport.WEBSOCKET ? A4xLiveSignalOptions.Transport.WEBSOCKET : (transport == LiveSignalSession.Transport.XLINK ? A4xLiveSignalOptions.Transport.XLINK : A4xLiveSignalOptions.Transport.UNKNOWN);
   }

   /**
    * prepare reuses mSession when it is still set, so this restarts the existing session rather
    * than creating a new one. Observers see CONNECTING first.
    */
   private void reprepare(String reason) {
      Logger.w("A4xLiveSignalConnectionAdapter", "reprepare live signal connection, reason:" + reason);
      this.updateState(A4xLiveSignalOptions.State.CONNECTING);
      this.prepare(null);
   }

   /**
    * Each safeNotify method catches Throwable so that one failing observer cannot stop the rest of
    * the loop or throw into the signal callback.
    */
   private void safeNotifyClosed(A4xLiveSignalOptions.Observer observer, int reason) {
      try {
         observer.onClosed(reason);
      } catch (Throwable throwable) {
         CommonUtils.logErrorWithThrowable("observer onClosed fail ", "A4xLiveSignalConnectionAdapter", throwable);
      }

   }

   private void safeNotifyMessageReceived(A4xLiveSignalOptions.Observer observer, byte[] data, boolean binary) {
      try {
         observer.onMessageReceived(data, binary);
      } catch (Throwable throwable) {
         CommonUtils.logErrorWithThrowable("observer onMessageReceived fail ", "A4xLiveSignalConnectionAdapter", throwable);
      }

   }

   private void safeNotifyStateChanged(A4xLiveSignalOptions.Observer observer, A4xLiveSignalOptions.State state) {
      try {
         observer.onStateChanged(state);
      } catch (Throwable throwable) {
         CommonUtils.logErrorWithThrowable("observer onStateChanged fail ", "A4xLiveSignalConnectionAdapter", throwable);
      }

   }

   /**
    * Stores the new state before notifying, so getState called from an observer already returns
    * it. Each observer then gets the same value.
    */
   private void updateState(A4xLiveSignalOptions.State state) {
      this.mState = state;

      A4xLiveSignalOptions.State finalState;
      for(Iterator iterator = this.mObservers.iterator(); iterator.hasNext(); this.safeNotifyStateChanged((A4xLiveSignalOptions.Observer)iterator.next(), finalState)) {
         finalState = state;
      }

   }

   /**
    * Nulls are ignored, and addIfAbsent keeps an observer from being registered and notified
    * twice.
    */
   public void addObserver(A4xLiveSignalOptions.Observer observer) {
      if (observer != null) {
         this.mObservers.addIfAbsent(observer);
      }

   }

   public A4xLiveSignalOptions.State getState() {
      return this.mState;
   }

   public A4xLiveSignalOptions.Transport getTransport() {
      return this.mTransport;
   }

   /**
    * The request is built on every call but is used only when no session exists yet. Creation
    * under mSessionLock guarantees one session even if prepare races with itself. session.prepare
    * runs outside the lock, so the lock is not held while the session prepares or calls back. A
    * null callback is allowed and only skips the caller notification.
    */
   public void prepare(final A4xLiveSignalOptions.PrepareCallback callback) {
      A4xCommonEntity.CustomParam customParam = this.mOptions.getCustomParam();
      LiveSignalSessionFactory.Request request = new LiveSignalSessionFactory.Request(this.mOptions.getSerialNumber(), customParam, this.mSignalListener, new A4xLiveSignalConnectionAdapter.NoOpWebRtcTicketObserver(), new A4xLiveSignalConnectionAdapter.NoOpWebSocketHooks(), this.mOptions.isApMode(), this.mOptions.isMultiTrack(), this.mRouteChangeListener);
      final LiveSignalSession session;
      synchronized(this.mSessionLock) {
         if (this.mSession == null) {
            this.mSession = LiveSignalSessionFactory.create(request);
         }

         session = this.mSession;
         this.mTransport = mapTransport(session.transport());
      }

      session.prepare(new LiveSignalSession.PrepareCallback() {
         // Forwards the session's error code with an empty message after observers have seen
         // FAILED.
         public void onError(int errorCode) {
            A4xLiveSignalConnectionAdapter.this.updateState(A4xLiveSignalOptions.State.FAILED);
            A4xLiveSignalOptions.PrepareCallback prepareCallback = callback;
            if (prepareCallback != null) {
               prepareCallback.onError(errorCode, "");
            }

         }

         public void onReady() {
            // Reads the transport again because the session may have settled on a different route
            // while preparing.
            A4xLiveSignalConnectionAdapter.this.mTransport = A4xLiveSignalConnectionAdapter.mapTransport(session.transport());
            A4xLiveSignalConnectionAdapter.this.updateState(A4xLiveSignalOptions.State.CONNECTED);
            A4xLiveSignalOptions.PrepareCallback prepareCallback = callback;
            if (prepareCallback != null) {
               prepareCallback.onReady();
            }

         }
      });
   }

   /**
    * Takes and clears the session under the lock but releases it outside. Observers get CLOSED
    * even when no session existed.
    */
   public void release() {
      Object session;
      synchronized(this.mSessionLock) {
         session = this.mSession;
         this.mSession = null;
      }

      if (session != null) {
         ((LiveSignalSession)session).release();
      }

      this.updateState(A4xLiveSignalOptions.State.CLOSED);
   }

   public void removeObserver(A4xLiveSignalOptions.Observer observer) {
      if (observer != null) {
         this.mObservers.remove(observer);
      }

   }

   /**
    * Returns -1 when prepare has not run or release has cleared the session; otherwise it returns
    * the session's own result.
    */
   public int sendJoinLive(byte[] payload) {
      LiveSignalSession session = this.mSession;
      return session != null ? session.sendJoinLive(payload) : -1;
   }

   /**
    * The second argument is passed unchanged as the session's timeout parameter.
    */
   public int sendWhenReady(byte[] payload, int ver) {
      LiveSignalSession session = this.mSession;
      return session != null ? session.sendWhenReady(payload, ver) : -1;
   }

   /**
    * Passed in the request so the session always receives a non-null ticket observer; every event
    * is ignored.
    */
   public static final class NoOpWebRtcTicketObserver implements WebRTCTicketInfo.IWebRtcTicketObserver {
      private NoOpWebRtcTicketObserver() {
      }

      public void onError(int errorCode) {
      }

      public void onLogReport(String first, String second, String third) {
      }
   }

   /**
    * Supplies a Hooks instance that keeps all of the interface's no-op defaults.
    */
   public static final class NoOpWebSocketHooks implements WebSocketLiveSignalSession.Hooks {
      private NoOpWebSocketHooks() {
      }
   }
}
