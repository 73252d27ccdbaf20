// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Creates an engine in onCreate and hands it to configureFlutterEngine, which registers the app's
 * plugins through io.flutter.plugins.GeneratedPluginRegistrant, found by reflection as Flutter does.
 * The engine is released in onDestroy.
 */
public class FlutterActivity extends Activity {
    private static final String TAG = "FlutterActivity";
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No Dart runs and no view is set as content here, unlike the real activity, which also
        // shows the Flutter UI.
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "No GeneratedPluginRegistrant: no plugin is registered");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Plugin registration failed", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.destroy();
        flutterEngine = null;
    }
}
