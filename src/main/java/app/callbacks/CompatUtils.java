/*
 * Thin static wrappers around class-typed Android getters, plus fixed flag values for intents,
 * bundles, Bluetooth scan filters and package queries. Each method makes one framework call and
 * returns its result unchanged.
 */
package app.callbacks;

import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Helpers for the typed framework APIs; callers only use them on platform levels that have them.
 */
public abstract class CompatUtils {

    public static Object getBluetoothDeviceExtra(Intent intent) {
        // The class-typed overload yields null when the extra is absent or is not a
        // BluetoothDevice.
        return intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
    }

    public static Object getNotificationExtra(Intent intent) {
        // Uses the same typed lookup under the key "notification" and returns null when no
        // Notification is stored there.
        return intent.getParcelableExtra("notification", Notification.class);
    }

    public static Object getAuthUri(Bundle bundle) {
        // Reads the "authUri" entry as a Uri, or null if it is missing or of another type.
        return bundle.getParcelable("authUri", Uri.class);
    }

    public static ScanFilter.Builder withAdvertisingType8(ScanFilter.Builder builder) {
        // The builder is changed in place and returned, so calls can be chained.
        return builder.setAdvertisingDataType(8);
    }

    public static ScanFilter.Builder withAdvertisingType9(ScanFilter.Builder builder) {
        return builder.setAdvertisingDataType(9);
    }

    /** GET_META_DATA | MATCH_DISABLED_COMPONENTS. */
    public static PackageManager.ComponentInfoFlags componentInfoFlags() {
        return PackageManager.ComponentInfoFlags.of(640L);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // A zero value asks for package info with no optional flags.
        return PackageManager.PackageInfoFlags.of(0L);
    }

    /** GET_PERMISSIONS. */
    public static PackageManager.PackageInfoFlags permissionsPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(4096L);
    }

    /** MATCH_DEFAULT_ONLY. */
    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(65536L);
    }
}
