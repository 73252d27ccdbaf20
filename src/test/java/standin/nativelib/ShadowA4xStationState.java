// Stand-in for the native station state library (liba4xstationstate): see README, "Stand-ins".
package standin.nativelib;

import com.a4x.player.internal.A4xStationState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps each station's latest event states. */
@Implements(A4xStationState.class)
public class ShadowA4xStationState {
    /**
     * Maps each station serial to a map of event name to latest state, public for tests. A later
     * update of the same event replaces the earlier one.
     */
    public static final Map<String, Map<String, Integer>> STATES = new ConcurrentHashMap<>();

    @Implementation
    protected static int nativeInit(String stationSn) {
        // putIfAbsent means a second init keeps the states already recorded. The result is always
        // 0.
        STATES.putIfAbsent(stationSn, new ConcurrentHashMap<>());
        return 0;
    }

    @Implementation
    protected static void nativeUpdateEventState(String stationSn, String eventName, int eventState) {
        // computeIfAbsent keeps an update that arrives before nativeInit, or after nativeUninit,
        // instead of dropping it.
        STATES.computeIfAbsent(stationSn, k -> new ConcurrentHashMap<>()).put(eventName, eventState);
    }

    @Implementation
    protected static void nativeUninit(String stationSn) {
        STATES.remove(stationSn);
    }
}
