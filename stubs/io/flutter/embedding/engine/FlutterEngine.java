// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

/** An engine without Dart: its DartExecutor routes channel messages in process. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry;
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        Context applicationContext = context.getApplicationContext();
        platformViewRegistry = new PlatformViewRegistry(context, dartExecutor);
        plugins = new PluginRegistry(
                new FlutterPlugin.FlutterPluginBinding(applicationContext, dartExecutor, platformViewRegistry));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /** Detaches every plugin; the engine is not used afterwards. */
    public void destroy() {
        plugins.removeAll();
    }
}
