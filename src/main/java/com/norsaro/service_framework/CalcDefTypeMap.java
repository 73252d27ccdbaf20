/*
 * Builds a new lookup table on each call for five calculation request types: AddDivReq, ModDivReq,
 * AddReq, DivReq and ModReq. Each entry is started and filled by nested TypeMapChainHelper calls.
 * It then gets its notification flag through a plain Map.put on the map the chain returned. No
 * entry receives a "cmd" value in this method.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class CalcDefTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // Raw HashMap created per call, so the order its five entries iterate in is unspecified.
        Map<String, Map<String, Object>> typeNameToTypeMap = new HashMap();
        // A single shared Boolean false, written as isNotification on all five entries.
        Boolean parm = Boolean.valueOf(false);
        // One entry per request type: type, request and response names and notification flag.
        Map typeEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, CalcDef.AddDivReq.class.getName(), CalcDef.AddDivReq.class), "type", "com.norsaro.service_framework.CalcDef$AddDivReq", CalcDef.AddDivReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.CalcDef$AddDivReq", CalcDef.AddDivReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.CalcDef$AddDivRsp", CalcDef.AddDivReq.class, typeNameToTypeMap);
        // Unlike BroadcastTypeMap, the flag is put directly on the chain's result rather than
        // through the helper, so that result must be a Map that accepts put.
        typeEntry.put("isNotification", parm);
        // typeEntry is reused for each type. Each chain's innermost call gets Class.getName of the
        // request, for example com.norsaro.service_framework.CalcDef$ModDivReq, which is the same
        // string passed as "type" and "request".
        typeEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, CalcDef.ModDivReq.class.getName(), CalcDef.ModDivReq.class), "type", "com.norsaro.service_framework.CalcDef$ModDivReq", CalcDef.ModDivReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.CalcDef$ModDivReq", CalcDef.ModDivReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.CalcDef$ModDivRsp", CalcDef.ModDivReq.class, typeNameToTypeMap);
        typeEntry.put("isNotification", parm);
        // Same pattern for AddReq, with CalcDef$AddRsp as its response name.
        typeEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, CalcDef.AddReq.class.getName(), CalcDef.AddReq.class), "type", "com.norsaro.service_framework.CalcDef$AddReq", CalcDef.AddReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.CalcDef$AddReq", CalcDef.AddReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.CalcDef$AddRsp", CalcDef.AddReq.class, typeNameToTypeMap);
        typeEntry.put("isNotification", parm);
        typeEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, CalcDef.DivReq.class.getName(), CalcDef.DivReq.class), "type", "com.norsaro.service_framework.CalcDef$DivReq", CalcDef.DivReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.CalcDef$DivReq", CalcDef.DivReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.CalcDef$DivRsp", CalcDef.DivReq.class, typeNameToTypeMap);
        typeEntry.put("isNotification", parm);
        // Last entry, ModReq, paired with CalcDef$ModRsp.
        typeEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, CalcDef.ModReq.class.getName(), CalcDef.ModReq.class), "type", "com.norsaro.service_framework.CalcDef$ModReq", CalcDef.ModReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.CalcDef$ModReq", CalcDef.ModReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.CalcDef$ModRsp", CalcDef.ModReq.class, typeNameToTypeMap);
        typeEntry.put("isNotification", parm);
        // Returns the same map that all five chains were started on; no copy is made.
        return typeNameToTypeMap;
    }
}
