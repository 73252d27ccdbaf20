/*
 * Gives the base class a native decoder handle by returning the result of nativeCreateDecoder from
 * createNativeVideoDecoder.
 */
package org.webrtc;

/** Java wrapper for a C++ LibvpxH265Decoder. */
public class LibvpxH265Decoder extends WrappedNativeVideoDecoder {

  public static native boolean nativeIsSupported();
  public static native long nativeCreateDecoder();

  @Override
  public long createNativeVideoDecoder() {
    return nativeCreateDecoder();
  }

}
