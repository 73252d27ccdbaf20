// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

/** The engine's plugins: each is attached when added and detached when the engine is destroyed. */
public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        // Only the engine attach is called; an ActivityAware plugin gets no activity callbacks
        // here, unlike in Flutter.
        plugin.onAttachedToEngine(binding);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
