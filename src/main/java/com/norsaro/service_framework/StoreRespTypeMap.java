/*
 * Returns a new, empty, mutable HashMap on every call; this table registers no command entries.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class StoreRespTypeMap {

    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> result = new HashMap<>();
        return result;
    }
}
