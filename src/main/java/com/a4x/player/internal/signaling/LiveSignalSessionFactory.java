/*
 * Builds live signaling sessions from a request that bundles device identity, listeners and mode
 * flags. create always returns a RoutingLiveSignalSession, which receives the whole request. The
 * caller keeps the request's listeners and observers, and those objects are what the session calls
 * back into.
 */
package com.a4x.player.internal.signaling;

import com.a4x.player.A4xCommonEntity;
import com.a4x.player.internal.A4xSignal;
import com.a4x.player.internal.WebRTCTicketInfo;

public final class LiveSignalSessionFactory {
   private LiveSignalSessionFactory() {
   }

   public static LiveSignalSession create(Request request) {
      return new RoutingLiveSignalSession(request);
   }

   /**
    * Immutable bundle of session inputs. Only the serial number is normalized; every other field
    * is stored as given and may be null.
    */
   public static final class Request {
      public final A4xCommonEntity.CustomParam customParam;
      public final WebSocketLiveSignalSession.Hooks hooks;
      public final boolean apMode;
      public final boolean multiTrack;
      public final LiveSignalSession.RouteChangeListener routeChangeListener;
      public final String serialNumber;
      public final A4xSignal.SignalStateListener signalListener;
      public final WebRTCTicketInfo.IWebRtcTicketObserver ticketObserver;

      /**
       * The shorter constructor leaves routeChangeListener null, so route switches made for such a
       * request have no listener to call.
       */
      public Request(String serialNumber, A4xCommonEntity.CustomParam customParam, A4xSignal.SignalStateListener signalListener, WebRTCTicketInfo.IWebRtcTicketObserver ticketObserver, WebSocketLiveSignalSession.Hooks hooks, boolean apMode, boolean multiTrack) {
         this(serialNumber, customParam, signalListener, ticketObserver, hooks, apMode, multiTrack, (LiveSignalSession.RouteChangeListener)null);
      }

      public Request(String serialNumber, A4xCommonEntity.CustomParam customParam, A4xSignal.SignalStateListener signalListener, WebRTCTicketInfo.IWebRtcTicketObserver ticketObserver, WebSocketLiveSignalSession.Hooks hooks, boolean apMode, boolean multiTrack, LiveSignalSession.RouteChangeListener routeChangeListener) {
         // A null serial number becomes empty, so the field is never null.
         this.serialNumber = serialNumber == null ? "" : serialNumber;
         this.customParam = customParam;
         this.signalListener = signalListener;
         this.ticketObserver = ticketObserver;
         this.hooks = hooks;
         this.apMode = apMode;
         this.multiTrack = multiTrack;
         this.routeChangeListener = routeChangeListener;
      }
   }
}
