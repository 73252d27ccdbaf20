// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/** An engine without Dart: its DartExecutor routes channel messages in process. */
public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
