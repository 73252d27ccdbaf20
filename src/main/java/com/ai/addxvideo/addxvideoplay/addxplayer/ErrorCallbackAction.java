/*
 * RxJava error action that forwards a failure to a live callback and picks the reporter by type.
 * Type 0 goes to WebrtcPlayerWrap.reportDeleteError, and any other value goes to
 * WebrtcPlayerWrap$addPreLocationPoint$1.reportSuccessError.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer;

import com.a4x.player.A4xCommonEntity;

import rx.functions.Action1;

public final class ErrorCallbackAction implements Action1 {
   public final int type;
   public final A4xCommonEntity.ILiveCallback callback;

   public ErrorCallbackAction(int type, A4xCommonEntity.ILiveCallback callback) {
      this.type = type;
      this.callback = callback;
   }

   @Override
   public final void call(Object value) {
      // The value is cast to Throwable, so a non-Throwable argument fails with ClassCastException.
      switch(this.type) {
      case 0:
         WebrtcPlayerWrap.reportDeleteError(this.callback, (Throwable)value);
         return;
      default:
         WebrtcPlayerWrap$addPreLocationPoint$1.reportSuccessError(this.callback, (Throwable)value);
      }
   }
}
