/*
 * Chooses the signaling transport for a live session. The XLINK route is taken only when the
 * device is not in AP mode, the target is "v2" in any letter case and the v2 flag is enabled.
 * Every other case, including null options, uses WEBSOCKET.
 */
package com.a4x.player.internal.signaling;

public final class LiveSignalRoutePolicy {
   public static final String TARGET_WEBSOCKET = "v1";
   public static final String TARGET_XLINK = "v2";

   private LiveSignalRoutePolicy() {
   }

   public static LiveSignalSession.Transport select(Options options) {
      if (options == null) {
         return LiveSignalSession.Transport.WEBSOCKET;
      } else if (options.apMode) {
         return LiveSignalSession.Transport.WEBSOCKET;
      } else {
         return "v2".equalsIgnoreCase(options.kissTarget) && options.liveWithKissV2Enabled ? LiveSignalSession.Transport.XLINK : LiveSignalSession.Transport.WEBSOCKET;
      }
   }

   public static final class Options {
      public final boolean apMode;
      public final boolean liveWithKissV2Enabled;
      public final boolean multiTrack;
      public final String kissTarget;
      public final String serialNumber;

      /**
       * Null serial numbers become empty and a null target becomes "v1", so select never
       * dereferences null strings.
       */
      public Options(String serialNumber, boolean apMode, boolean multiTrack, String kissTarget, boolean liveWithKissV2Enabled) {
         this.serialNumber = serialNumber == null ? "" : serialNumber;
         this.apMode = apMode;
         this.multiTrack = multiTrack;
         this.kissTarget = kissTarget == null ? "v1" : kissTarget;
         this.liveWithKissV2Enabled = liveWithKissV2Enabled;
      }
   }
}
