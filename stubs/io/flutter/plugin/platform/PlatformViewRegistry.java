// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform view factories by view type. Dart creates and disposes views on the channel
 * "flutter/platform_views" with the methods "create" ({id, viewType, params}) and "dispose" (id);
 * the views are kept by id.
 */
public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewRegistry(Context context, BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            if ("create".equals(call.method)) {
                Integer id = call.argument("id");
                PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: "
                            + call.argument("viewType"), null);
                    return;
                }
                // Flutter decodes the params bytes with the factory's create-args codec; here they
                // reach create undecoded.
                views.put(id, factory.create(context, id, call.argument("params")));
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.remove(call.<Integer>arguments());
                if (view != null) {
                    view.dispose();
                }
                result.success(null);
            } else {
                // Flutter also answers resize, touch and other view methods; this stub answers
                // them as not implemented.
                result.notImplemented();
            }
        });
    }

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** The view created under id, or null. */
    public PlatformView getPlatformView(int id) {
        return views.get(id);
    }
}
