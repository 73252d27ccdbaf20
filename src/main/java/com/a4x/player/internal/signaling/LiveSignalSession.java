/*
 * Contract for one live signaling session: prepare starts it, the send methods push payloads,
 * transport reports the active route and release ends it.
 */
package com.a4x.player.internal.signaling;

public interface LiveSignalSession {
   void prepare(PrepareCallback callback);

   void release();

   /**
    * The convenience overload sends with no sent-response observer.
    */
   default int sendJoinLive(byte[] payload) {
      return this.sendJoinLive(payload, (XLinkSignalConnection.MsgSentResponseObserver)null);
   }

   int sendJoinLive(byte[] payload, XLinkSignalConnection.MsgSentResponseObserver observer);

   int sendWhenReady(byte[] payload, int timeout);

   Transport transport();

   public interface PrepareCallback {
      void onError(int errorCode);

      void onReady();
   }

   public static enum Transport {
      WEBSOCKET,
      XLINK;
   }

   public interface RouteChangeListener {
      void onRouteChanged(Transport from, Transport to, String reason);
   }
}
