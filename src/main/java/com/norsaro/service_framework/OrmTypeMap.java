/*
 * Returns a new, empty HashMap on each call, so no Orm types are registered.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class OrmTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> result = new HashMap<>();
        return result;
    }
}
