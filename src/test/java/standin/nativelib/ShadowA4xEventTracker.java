// Stand-in for the native event tracker (liba4xeventtracker): see README, "Stand-ins".
package standin.nativelib;

import com.a4x.player.internal.A4xEventTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps the tracked event names ("sn event") instead of sending them; the other calls do nothing. */
@Implements(A4xEventTracker.class)
public class ShadowA4xEventTracker {
    /**
     * The list is static and nothing here clears it, so a test that checks it should clear it
     * first; each entry is the connection id and the event name joined by one space.
     */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeTrackEvent(String connectionId, String eventName, Map<String, Object> params) {
        EVENTS.add(connectionId + " " + eventName);
    }

    @Implementation
    protected static void nativeTrackLiveStream(String connectionId, String eventName, int errCode, Map<String, Object> params) {
        // errCode and params are dropped, so a live-stream entry looks the same as any other
        // tracked event.
        EVENTS.add(connectionId + " " + eventName);
    }

    @Implementation
    protected static void nativeTrackSafeRtcConnectProcess(String connectionId, String eventName, int code) {
        // code is dropped as well, and none of these calls sends anything.
        EVENTS.add(connectionId + " " + eventName);
    }
}
