/*
 * Builds a new lookup table on each call for three broadcast request types. Each entry is built by
 * a chain of TypeMapChainHelper calls, after which a "cmd" value from CmdValueBuilder is put on
 * the map the chain returned.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BroadcastTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // Raw HashMap, so the order in which its entries iterate is unspecified.
        Map<String, Map<String, Object>> typeNameToTypeMap = new HashMap();
        // One entry per request type: type, request and response names, notification flag and command.
        Map toCmdEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, Broadcast.BroadcastToCmdReq.class.getName(), Broadcast.BroadcastToCmdReq.class), "type", "com.norsaro.service_framework.Broadcast$BroadcastToCmdReq", Broadcast.BroadcastToCmdReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.Broadcast$BroadcastToCmdReq", Broadcast.BroadcastToCmdReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.Broadcast$BroadcastToCmdRsp", Broadcast.BroadcastToCmdReq.class, typeNameToTypeMap);
        // One Boolean false serves as the notification flag for all three entries. The first entry
        // gets it in a separate call after its chain; the other two get it as the last step of
        // their chains.
        Boolean parm = Boolean.valueOf(false);
        // This call is given the same class and outer map as the chain above. Its result is cast
        // back to Map and reassigned, so the "cmd" put below lands on whatever map it returns.
        toCmdEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(toCmdEntry, "isNotification", parm, Broadcast.BroadcastToCmdReq.class, typeNameToTypeMap);
        // Created with capacity one. CmdValueBuilder is given this same list twice and the command
        // string twice, and its result is what gets stored under "cmd".
        ArrayList toCmdCmds = new ArrayList(1);
        toCmdEntry.put("cmd", CmdValueBuilder.putAndGetString("cmd.broadcast.proactive-broadcast-to-cmd", toCmdCmds, "cmd.broadcast.proactive-broadcast-to-cmd", toCmdCmds));
        // Read the chain from the inside out. The innermost call takes the outer map,
        // Class.getName of the request and the class; for a nested class that name is
        // com.norsaro.service_framework.Broadcast$BroadcastToConnectedReq, the same string later
        // passed as "type" and "request". Each outer call takes the previous result plus a key and
        // a value, and isNotification comes last.
        Map toConnectedEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, Broadcast.BroadcastToConnectedReq.class.getName(), Broadcast.BroadcastToConnectedReq.class), "type", "com.norsaro.service_framework.Broadcast$BroadcastToConnectedReq", Broadcast.BroadcastToConnectedReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.Broadcast$BroadcastToConnectedReq", Broadcast.BroadcastToConnectedReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.Broadcast$BroadcastToConnectedRsp", Broadcast.BroadcastToConnectedReq.class, typeNameToTypeMap), "isNotification", parm, Broadcast.BroadcastToConnectedReq.class, typeNameToTypeMap);
        ArrayList toConnectedCmds = new ArrayList(1);
        toConnectedEntry.put("cmd", CmdValueBuilder.putAndGetString("cmd.broadcast.broadcast-to-connected", toConnectedCmds, "cmd.broadcast.broadcast-to-connected", toConnectedCmds));
        // Same chain shape as the entry above, using the heartbeat request and response names.
        Map heartbeatEntry = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(typeNameToTypeMap, Broadcast.BroadcastHeartbeatReq.class.getName(), Broadcast.BroadcastHeartbeatReq.class), "type", "com.norsaro.service_framework.Broadcast$BroadcastHeartbeatReq", Broadcast.BroadcastHeartbeatReq.class, typeNameToTypeMap), "request", "com.norsaro.service_framework.Broadcast$BroadcastHeartbeatReq", Broadcast.BroadcastHeartbeatReq.class, typeNameToTypeMap), "response", "com.norsaro.service_framework.Broadcast$BroadcastHeartbeatRsp", Broadcast.BroadcastHeartbeatReq.class, typeNameToTypeMap), "isNotification", parm, Broadcast.BroadcastHeartbeatReq.class, typeNameToTypeMap);
        ArrayList heartbeatCmds = new ArrayList(1);
        heartbeatEntry.put("cmd", CmdValueBuilder.putAndGetString("cmd.broadcast.connection-heartbeat", heartbeatCmds, "cmd.broadcast.connection-heartbeat", heartbeatCmds));
        return typeNameToTypeMap;
    }
}
