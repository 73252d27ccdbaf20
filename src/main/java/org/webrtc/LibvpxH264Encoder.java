/*
 * Gives the base class a native encoder handle from nativeCreateEncoder and reports
 * isHardwareEncoder as false for every instance.
 */
package org.webrtc;

/** Java wrapper for a C++ LibvpxH264Encoder. */
public class LibvpxH264Encoder extends WrappedNativeVideoEncoder {

  public static native boolean nativeIsSupported();
  public static native long nativeCreateEncoder();

  @Override
  public long createNativeVideoEncoder() {
    return nativeCreateEncoder();
  }

  @Override
  public boolean isHardwareEncoder() {
    return false;
  }
}
