/*
 * Robolectric shadow that takes over RxJava 1's Android API level lookup in tests, so RxJava's
 * platform check gets an answer without reading android.os.Build.
 */
package com.melvimex.release;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 looks up android.os.Build$VERSION through the JVM's system class loader. Under Robolectric
 * that loader holds the plain (un-instrumented) android-all jar, whose Build static init fails
 * (UnsatisfiedLinkError in SystemProperties.native_get). Answer "not Android" instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        // Zero is the value RxJava receives instead of a Build.VERSION reading.
        return 0;
    }
}
