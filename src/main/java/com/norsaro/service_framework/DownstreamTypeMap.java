/*
 * Gives each caller a new, empty HashMap of type entries; no types are registered here.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class DownstreamTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> typeNameToTypeMap = new HashMap();

        return typeNameToTypeMap;
    }
}
