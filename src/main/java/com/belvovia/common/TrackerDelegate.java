package com.belvovia.common;

import java.util.Map;

/**
 * Hands an event name and its property map to an implementing tracker.
 */
public interface TrackerDelegate {
    void track(String eventName, Map<String, ? extends Object> properties);
}
