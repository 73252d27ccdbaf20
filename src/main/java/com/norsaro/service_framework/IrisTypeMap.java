/*
 * Builds the one-entry Iris table using the same steps as the other type maps: open the entry on
 * newMap, chain three string writes through the working map, then put "isNotification" directly.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a single-entry table. The key "com.norsaro.service_framework.Iris$IrisAccReq" gives
 * request IrisAccReq, response IrisAccRsp, and no cmd.
 */
public class IrisTypeMap {
    /**
     * Takes no arguments and creates a new top-level map on every call. The single entry it opens
     * is keyed by Iris.IrisAccReq.class.getName().
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        HashMap<String, Map<String, Object>> newMap;
        newMap = new HashMap<String, Map<String, Object>>(); Map<String, Object> tempMap0 = null;
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.Iris.IrisAccReq.class.getName(), com.norsaro.service_framework.Iris.IrisAccReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.Iris$IrisAccReq", com.norsaro.service_framework.Iris.IrisAccReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.Iris$IrisAccReq", com.norsaro.service_framework.Iris.IrisAccReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.Iris$IrisAccRsp", com.norsaro.service_framework.Iris.IrisAccReq.class, newMap);
        // The entry is marked as not a notification with a plain put, so the map returned by the
        // last chained call has to accept puts. Nothing else is written before newMap is returned.
        tempMap0.put("isNotification", false);
        return newMap;
    }
}
