/*
 * Performs one-time Android process setup: loads the XLinkClient native library, routes logging
 * and alarms, then hands device identity to a native Init. The public Init is synchronized and
 * guards each step with static flags, so repeated calls skip work already done. tryInit wraps it
 * for callers that must not fail.
 */
package org.minotec;

import android.content.Context;
import android.util.Log;

public class SystemUtil {

  private static final String TAG = "SystemUtil";

  /**
   * Set only after its step succeeds, so a loadLibrary failure leaves it false and the next call
   * retries.
   */
  private static boolean libraryLoaded;
  private static boolean loggerInstalled;
  /** False once libXLinkClient.so turned out to lack the SystemUtil.Init JNI. */
  private static volatile boolean nativeSystemUtilLinked = true;

  // Prevent instantiation
  private SystemUtil() {}

  /**
   * Loads native libXLinkClient if needed, installs logging, then calls native Init when available.
   * Does not throw if libXLinkClient lacks SystemUtil JNI — logs an error instead.
   */
  public static synchronized void Init(
      Context context,
      String deviceCode,
      int deviceRole,
      String systemSerialNumber,
      String machineCode) {
    if (context == null) {
      throw new IllegalArgumentException("context");
    }
    if (!libraryLoaded) {
      System.loadLibrary("XLinkClient");
      libraryLoaded = true;
    }
    if (!loggerInstalled) {
      Logger.install(
          new LoggerNative());
      // Alarms go to Android logcat under TAG, as warnings for alarm and as errors for mustAlarm,
      // with null text logged as empty.
      Alarm.install(
          new IAlarm() {
            @Override
            public void alarm(String info) {
              Log.w(TAG, info == null ? "" : info);
            }

            @Override
            public void mustAlarm(String info) {
              Log.e(TAG, info == null ? "" : info);
            }
          });
      loggerInstalled = true;
    }
    // Native code gets the process-wide application context rather than the context the caller
    // passed.
    Context appContext = context.getApplicationContext();
    String packageName = appContext.getPackageName();
    // Native code receives empty strings rather than null for missing identifiers.
    if (systemSerialNumber == null) {
      systemSerialNumber = "";
    }
    if (machineCode == null) {
      machineCode = "";
    }
    if (nativeSystemUtilLinked) {
      try {
        Init(appContext, deviceRole, packageName, systemSerialNumber, machineCode);
      } catch (UnsatisfiedLinkError e) {
        // Stays cleared for the rest of the process, so later calls skip the native step without
        // trying the lookup again.
        nativeSystemUtilLinked = false;
        Log.e(
            TAG,
            "libXLinkClient.so is missing SystemUtil.Init JNI. Rebuild xlink_client Android "
                + "stage3 with system_util_android_jni.cc. Continuing with loadLibrary + Logger/Alarm only.",
            e);
      }
    }
  }

  public static void tryInit(
      Context context, int deviceRole, String systemSerialNumber, String machineCode) {
    try {
      // Passes null for deviceCode. Any Throwable, including a failed loadLibrary or a null
      // context, is logged and swallowed.
      Init(context, null, deviceRole, systemSerialNumber, machineCode);
    } catch (Throwable t) {
      Log.e(TAG, "SystemUtil.Init failed", t);
    }
  }

  private static native void Init(
    Context context,
    int deviceRole,
    String packageName,
    String systemSerialNumber,
    String machineCode);

  public static native void UnInit();
}
