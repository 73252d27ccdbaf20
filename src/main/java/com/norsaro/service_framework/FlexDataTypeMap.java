/*
 * Returns a new, empty type-name map on each call, so any lookup in it finds nothing.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class FlexDataTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> result_ = new HashMap<>();

        return result_;
    }
}
