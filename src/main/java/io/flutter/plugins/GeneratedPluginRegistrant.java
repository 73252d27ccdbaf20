/*
 * Adds the single plugin to the engine's plugin registry. A failure while adding it is logged
 * under TAG and not thrown, so the engine goes on without that plugin.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's Flutter plugins with the engine; FlutterActivity calls it. */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.sdk.sdk.SDKPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin sdk, com.sdk.sdk.SDKPlugin", e);
        }
    }
}
