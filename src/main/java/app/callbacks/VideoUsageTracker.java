/*
 * Keeps a video usage counter that only reset changes; incoming events are ignored.
 */
package app.callbacks;

import android.util.Log;

import atomic.AtomicInt;

import util.Atomics;
import util.LogConfig;

public final class VideoUsageTracker implements UsageTracker {
    public final AtomicInt videoUsage = Atomics.newInt(0);

    @Override
    public final void onEvent(UsageEvent event) {
    }

    @Override
    public final void reset() {
        // A plain write of zero, so the debug log that follows always reports 0.
        this.videoUsage.value = 0;
        if (LogConfig.isDebugEnabled("CXCP")) {
            Log.d("CXCP", "reset: videoUsage = ".concat("0"));
        }
    }
}
