/*
 * Returns a new, empty type map on every call; no message types are registered here.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class SmsServiceTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> outerMap =
        new HashMap<String, Map<String, Object>>();

        return outerMap;
    }
}
