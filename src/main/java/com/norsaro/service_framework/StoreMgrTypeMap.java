/*
 * Builds the same two-level table shape as the StoreCmd table, for the six StoreMgr route and app
 * request types. For each command it calls putNestedMapByClass on the outer map, chains three
 * putEntryAndGetByClass calls for "type", "request" and "response", replacing the local entry with
 * each result, and then puts isNotification directly on the last returned map. All six entries set
 * isNotification to false, and a new outer HashMap is returned on every call.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder for one static factory; there are no fields and no required call order.
 */
public class StoreMgrTypeMap {

    /**
     * Builds the lookup table for the StoreMgr route and app commands. Each key is the binary
     * class name with '$', e.g. "com.norsaro.service_framework.StoreMgr$PushRouteReq", and the
     * literals below must match it.
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // HashMap keeps no block order, so iterating it does not guarantee that the route entries
        // come before the app entries.
        Map<String, Map<String, Object>> result = new HashMap<>();
        // Each command gets a nested map keyed by its request class name, holding its type, request and response names.
        Map entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreMgr.PushRouteReq.class.getName(), StoreMgr.PushRouteReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreMgr$PushRouteReq", StoreMgr.PushRouteReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreMgr$PushRouteReq", StoreMgr.PushRouteReq.class, result);
        // The class argument stays PushRouteReq.class here; only the string names the Rsp type,
        // the same pattern as on every response line below.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreMgr$PushRouteRsp", StoreMgr.PushRouteReq.class, result);
        // Applied after the three helper calls so it lands on the map the response call returned;
        // false is autoboxed to Boolean.
        entry.put("isNotification", false);

        // PullRouteReq is its own key, separate from PushRouteReq, and gets its own nested entry
        // with PullRouteRsp as the response name.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreMgr.PullRouteReq.class.getName(), StoreMgr.PullRouteReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreMgr$PullRouteReq", StoreMgr.PullRouteReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreMgr$PullRouteReq", StoreMgr.PullRouteReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreMgr$PullRouteRsp", StoreMgr.PullRouteReq.class, result);
        entry.put("isNotification", false);

        // AddAppReq maps to AddAppRsp; RemoveAppReq and CleanAppReq below are distinct keys, each
        // paired with its own Rsp name.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreMgr.AddAppReq.class.getName(), StoreMgr.AddAppReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreMgr$AddAppReq", StoreMgr.AddAppReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreMgr$AddAppReq", StoreMgr.AddAppReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreMgr$AddAppRsp", StoreMgr.AddAppReq.class, result);
        entry.put("isNotification", false);

        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreMgr.RemoveAppReq.class.getName(), StoreMgr.RemoveAppReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreMgr$RemoveAppReq", StoreMgr.RemoveAppReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreMgr$RemoveAppReq", StoreMgr.RemoveAppReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreMgr$RemoveAppRsp", StoreMgr.RemoveAppReq.class, result);
        entry.put("isNotification", false);

        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreMgr.CleanAppReq.class.getName(), StoreMgr.CleanAppReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreMgr$CleanAppReq", StoreMgr.CleanAppReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreMgr$CleanAppReq", StoreMgr.CleanAppReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreMgr$CleanAppRsp", StoreMgr.CleanAppReq.class, result);
        entry.put("isNotification", false);

        // QueryAppTaskReq is the last of the six blocks; adding a command means repeating this
        // five-step sequence with literals that match Class.getName().
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreMgr.QueryAppTaskReq.class.getName(), StoreMgr.QueryAppTaskReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreMgr$QueryAppTaskReq", StoreMgr.QueryAppTaskReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreMgr$QueryAppTaskReq", StoreMgr.QueryAppTaskReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreMgr$QueryAppTaskRsp", StoreMgr.QueryAppTaskReq.class, result);
        entry.put("isNotification", false);

        // The map is not cached, so each call rebuilds all six entries.
        return result;
    }
}
