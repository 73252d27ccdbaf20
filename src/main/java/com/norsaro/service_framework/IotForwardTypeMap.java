/*
 * Builds a lookup table for three message kinds, keyed by each request class's runtime name, where
 * each value is a map of fields: "type", "request", "response", "isNotification" and "cmd". Each
 * entry is built by a chain of helper calls that pass one working map, tempMap0, from step to
 * step. After the chain, the entry's single command string goes through CmdValueBuilder and the
 * result is stored under "cmd". All three entries set "isNotification" to false, and the method
 * builds and returns a new top-level map on each call.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IotForwardTypeMap {
    /**
     * Takes no input and keeps no state between calls. It creates newMap here and fills it with
     * three entries, one per request class. The nested maps are produced by TypeMapChainHelper
     * calls, not created in this method.
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        HashMap<String, Map<String, Object>> newMap;
        // tempMap0 holds the working map for the current entry. Each helper call's result is
        // reassigned to it and becomes the target of the next write, so the steps of one entry
        // have to run in the order shown.
        newMap = new HashMap<String, Map<String, Object>>(); Map<String, Object> tempMap0 = null;
        // The key is Class.getName(), which joins a nested class to its outer class with '$'. For
        // example "com.norsaro.service_framework.IotForward$IotUpwardFrameReq" is the same text as
        // the "type" literal on the next line.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IotForward.IotUpwardFrameReq.class.getName(), com.norsaro.service_framework.IotForward.IotUpwardFrameReq.class);
        // Every chained call takes the working map, a key, a value, the entry's request class and
        // newMap. Its return value replaces tempMap0.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IotForward$IotUpwardFrameReq", com.norsaro.service_framework.IotForward.IotUpwardFrameReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IotForward$IotUpwardFrameReq", com.norsaro.service_framework.IotForward.IotUpwardFrameReq.class, newMap);
        // The "response" value names the Rsp class only as text. The class argument stays
        // IotUpwardFrameReq, and no Class object for the response type is passed.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IotForward$IotUpwardFrameRsp", com.norsaro.service_framework.IotForward.IotUpwardFrameReq.class, newMap);
        // "isNotification" is written through putBooleanAndGetByClass rather than a direct put.
        // Like the string writes, it also passes the request class and newMap.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.IotForward.IotUpwardFrameReq.class, newMap);
        // The one-element array is read back at index 0, so cmd0 is
        // "cmd.iot_forwarder.upward_frame". The list, created with capacity 1, is still empty when
        // it is handed to CmdValueBuilder.
        Object[] cmdValues0 = {"cmd.iot_forwarder.upward_frame"};
        ArrayList cmdList0 = new ArrayList<>(1);
        Object cmd0 = cmdValues0[0];
        // "cmd" is written with a plain put on the map returned by the last chained call. Its
        // value is whatever putAndGetString returns for the command string and the list, each
        // passed twice. That return is stored, not kept in tempMap0.
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd0, cmdList0, cmd0, cmdList0));
        // Reassigning tempMap0 from a call on newMap with the next class name moves the working
        // map to the cloud query entry. Later writes therefore no longer touch the upward frame
        // entry.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IotForward.IotCloudQueryReq.class.getName(), com.norsaro.service_framework.IotForward.IotCloudQueryReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IotForward$IotCloudQueryReq", com.norsaro.service_framework.IotForward.IotCloudQueryReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IotForward$IotCloudQueryReq", com.norsaro.service_framework.IotForward.IotCloudQueryReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IotForward$IotCloudQueryRsp", com.norsaro.service_framework.IotForward.IotCloudQueryReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.IotForward.IotCloudQueryReq.class, newMap);
        Object[] cmdValues1 = {"cmd.iot_forwarder.cloud_query"};
        ArrayList cmdList1 = new ArrayList<>(1);
        Object cmd1 = cmdValues1[0];
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd1, cmdList1, cmd1, cmdList1));
        // This third and last entry, for the coturn snapshot request, follows the same five-step
        // order as the two before it, with its own array, list and command variable.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IotForward.IotCoturnSnapshotReq.class.getName(), com.norsaro.service_framework.IotForward.IotCoturnSnapshotReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IotForward$IotCoturnSnapshotReq", com.norsaro.service_framework.IotForward.IotCoturnSnapshotReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IotForward$IotCoturnSnapshotReq", com.norsaro.service_framework.IotForward.IotCoturnSnapshotReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IotForward$IotCoturnSnapshotRsp", com.norsaro.service_framework.IotForward.IotCoturnSnapshotReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.IotForward.IotCoturnSnapshotReq.class, newMap);
        Object[] cmdValues2 = {"cmd.iot_forwarder.coturn_snapshot"};
        ArrayList cmdList2 = new ArrayList<>(1);
        Object cmd2 = cmdValues2[0];
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd2, cmdList2, cmd2, cmdList2));
        // The caller receives newMap itself. Each call builds a separate one, so changes a caller
        // makes are not seen by later calls.
        return newMap;
    }
}
