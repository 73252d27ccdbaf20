/*
 * Builds a table of twelve request/response pairings, keyed by each request class's runtime name.
 * Each value is a map holding "type", "request", "response" and "isNotification". Every entry
 * follows the same order: a helper call on the top-level map opens the entry and yields the
 * working map, three chained helper calls set the string fields, and a plain put sets
 * "isNotification" to false. No entry gets a "cmd" key, and none is marked as a notification. The
 * working map is the only state carried from step to step, and a fresh top-level map is returned
 * on each call.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class IrisManagerTypeMap {
    /**
     * Takes no arguments. It opens twelve entries, each keyed by a different request class name,
     * so no two entries share a key in the HashMap. For example, the PingWriterReq entry's
     * "response" text is "com.norsaro.service_framework.IrisManager$PingWriterRsp".
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        HashMap<String, Map<String, Object>> newMap;
        // tempMap0 starts as null and is first set by the opening call of the first entry. Every
        // write in an entry depends on the result of the step before it, so reordering steps
        // within an entry changes which map receives them. A plain put moved above the first
        // opening call would fail on null.
        newMap = new HashMap<String, Map<String, Object>>(); Map<String, Object> tempMap0 = null;
        // The key is IrisManager.PullConfigByConsumerIdReq.class.getName(), which is
        // "com.norsaro.service_framework.IrisManager$PullConfigByConsumerIdReq". That matches the
        // "type" literal beside it.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.PullConfigByConsumerIdReq.class.getName(), com.norsaro.service_framework.IrisManager.PullConfigByConsumerIdReq.class);
        // The value returned here replaces tempMap0, and the following "request" call writes into
        // that result rather than into the map returned by the opening call.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$PullConfigByConsumerIdReq", com.norsaro.service_framework.IrisManager.PullConfigByConsumerIdReq.class, newMap);
        // In every entry of this table, "request" repeats the "type" string. Only "response"
        // differs, naming the matching Rsp class.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$PullConfigByConsumerIdReq", com.norsaro.service_framework.IrisManager.PullConfigByConsumerIdReq.class, newMap);
        // The class passed with "response" is still PullConfigByConsumerIdReq. The Rsp class
        // appears only as text.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$PullConfigByConsumerIdRsp", com.norsaro.service_framework.IrisManager.PullConfigByConsumerIdReq.class, newMap);
        // "isNotification" is set with a direct put on the working map, so that map has to accept
        // puts. The IotForward and L5 tables set the same key through putBooleanAndGetByClass
        // instead.
        tempMap0.put("isNotification", false);
        // Reassigning tempMap0 here moves the writes to the second entry. The "isNotification" put
        // just above stays with the consumer-id entry.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.PullRoutInfoV2Req.class.getName(), com.norsaro.service_framework.IrisManager.PullRoutInfoV2Req.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$PullRoutInfoV2Req", com.norsaro.service_framework.IrisManager.PullRoutInfoV2Req.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$PullRoutInfoV2Req", com.norsaro.service_framework.IrisManager.PullRoutInfoV2Req.class, newMap);
        // The response text keeps the V2 suffix of the request, giving
        // "IrisManager$PullRoutInfoV2Rsp" for the key "IrisManager$PullRoutInfoV2Req".
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$PullRoutInfoV2Rsp", com.norsaro.service_framework.IrisManager.PullRoutInfoV2Req.class, newMap);
        // This is set the same way as in the first entry: a plain false on the working map
        // returned by the "response" call.
        tempMap0.put("isNotification", false);
        // This third entry, for PushRoutInfoReq, is the push counterpart of the pull entry above.
        // It has its own key and its own "response" text, "IrisManager$PushRoutInfoRsp".
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.PushRoutInfoReq.class.getName(), com.norsaro.service_framework.IrisManager.PushRoutInfoReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$PushRoutInfoReq", com.norsaro.service_framework.IrisManager.PushRoutInfoReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$PushRoutInfoReq", com.norsaro.service_framework.IrisManager.PushRoutInfoReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$PushRoutInfoRsp", com.norsaro.service_framework.IrisManager.PushRoutInfoReq.class, newMap);
        // At this point three entries have each received all four fields.
        tempMap0.put("isNotification", false);
        // The PingWriterReq entry takes the same four fields as the others. Its response text ends
        // in "PingWriterRsp".
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.PingWriterReq.class.getName(), com.norsaro.service_framework.IrisManager.PingWriterReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$PingWriterReq", com.norsaro.service_framework.IrisManager.PingWriterReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$PingWriterReq", com.norsaro.service_framework.IrisManager.PingWriterReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$PingWriterRsp", com.norsaro.service_framework.IrisManager.PingWriterReq.class, newMap);
        tempMap0.put("isNotification", false);
        // PushNotifyProgressReq and the GetNotifyProgressReq entry after it are separate keys with
        // separate response names, even though both names end in NotifyProgress.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.PushNotifyProgressReq.class.getName(), com.norsaro.service_framework.IrisManager.PushNotifyProgressReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$PushNotifyProgressReq", com.norsaro.service_framework.IrisManager.PushNotifyProgressReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$PushNotifyProgressReq", com.norsaro.service_framework.IrisManager.PushNotifyProgressReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$PushNotifyProgressRsp", com.norsaro.service_framework.IrisManager.PushNotifyProgressReq.class, newMap);
        tempMap0.put("isNotification", false);
        // The sixth entry is opened here. Nothing written for PushNotifyProgressReq carries over,
        // because tempMap0 is replaced before any write.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.GetNotifyProgressReq.class.getName(), com.norsaro.service_framework.IrisManager.GetNotifyProgressReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$GetNotifyProgressReq", com.norsaro.service_framework.IrisManager.GetNotifyProgressReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$GetNotifyProgressReq", com.norsaro.service_framework.IrisManager.GetNotifyProgressReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$GetNotifyProgressRsp", com.norsaro.service_framework.IrisManager.GetNotifyProgressReq.class, newMap);
        tempMap0.put("isNotification", false);
        // The shared-config pair starts here. The Add and Del requests each get their own entry,
        // and each response name mirrors its request: AddSharedConfigRsp and DelSharedConfigRsp.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.AddSharedConfigReq.class.getName(), com.norsaro.service_framework.IrisManager.AddSharedConfigReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$AddSharedConfigReq", com.norsaro.service_framework.IrisManager.AddSharedConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$AddSharedConfigReq", com.norsaro.service_framework.IrisManager.AddSharedConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$AddSharedConfigRsp", com.norsaro.service_framework.IrisManager.AddSharedConfigReq.class, newMap);
        tempMap0.put("isNotification", false);
        // The Del entry repeats the Add entry's steps with the Del class names. The class argument
        // on each chained call is DelSharedConfigReq, including for "response".
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.DelSharedConfigReq.class.getName(), com.norsaro.service_framework.IrisManager.DelSharedConfigReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$DelSharedConfigReq", com.norsaro.service_framework.IrisManager.DelSharedConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$DelSharedConfigReq", com.norsaro.service_framework.IrisManager.DelSharedConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$DelSharedConfigRsp", com.norsaro.service_framework.IrisManager.DelSharedConfigReq.class, newMap);
        tempMap0.put("isNotification", false);
        // The host-info pair, Add then Del, follows the same pattern. After the AddHostInfoReq
        // entry, nine entries have been opened.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.AddHostInfoReq.class.getName(), com.norsaro.service_framework.IrisManager.AddHostInfoReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$AddHostInfoReq", com.norsaro.service_framework.IrisManager.AddHostInfoReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$AddHostInfoReq", com.norsaro.service_framework.IrisManager.AddHostInfoReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$AddHostInfoRsp", com.norsaro.service_framework.IrisManager.AddHostInfoReq.class, newMap);
        tempMap0.put("isNotification", false);
        // Tenth entry, for DelHostInfoReq. Its "response" text is "IrisManager$DelHostInfoRsp".
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.DelHostInfoReq.class.getName(), com.norsaro.service_framework.IrisManager.DelHostInfoReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$DelHostInfoReq", com.norsaro.service_framework.IrisManager.DelHostInfoReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$DelHostInfoReq", com.norsaro.service_framework.IrisManager.DelHostInfoReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$DelHostInfoRsp", com.norsaro.service_framework.IrisManager.DelHostInfoReq.class, newMap);
        tempMap0.put("isNotification", false);
        // The notify-config pair comes last. The AddNotifyConfigReq and DelNotifyConfigReq entries
        // are the eleventh and twelfth.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.AddNotifyConfigReq.class.getName(), com.norsaro.service_framework.IrisManager.AddNotifyConfigReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$AddNotifyConfigReq", com.norsaro.service_framework.IrisManager.AddNotifyConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$AddNotifyConfigReq", com.norsaro.service_framework.IrisManager.AddNotifyConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$AddNotifyConfigRsp", com.norsaro.service_framework.IrisManager.AddNotifyConfigReq.class, newMap);
        tempMap0.put("isNotification", false);
        // Twelfth and final entry. Its four writes are the last changes made before newMap is
        // returned.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.IrisManager.DelNotifyConfigReq.class.getName(), com.norsaro.service_framework.IrisManager.DelNotifyConfigReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.IrisManager$DelNotifyConfigReq", com.norsaro.service_framework.IrisManager.DelNotifyConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.IrisManager$DelNotifyConfigReq", com.norsaro.service_framework.IrisManager.DelNotifyConfigReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.IrisManager$DelNotifyConfigRsp", com.norsaro.service_framework.IrisManager.DelNotifyConfigReq.class, newMap);
        // After this put, all twelve entries carry the same four keys, and none of them has "cmd".
        tempMap0.put("isNotification", false);
        // newMap itself is returned, not a copy. Each call builds a new one, so a caller's changes
        // are not seen by later calls.
        return newMap;
    }
}
