/*
 * Static native lookups of settings by key with a caller default and no instance needed; getFloat
 * here uses double, not float.
 */
package org.minotec;

public class IniSettingsStatic {
    public static native int getInt(final String key, int defaultValue);
    public static native boolean getBool(final String key, boolean defaultValue);
    public static native double getFloat(final String key, double defaultValue);
    public static native String getString(final String key, final String defaultValue);
}
