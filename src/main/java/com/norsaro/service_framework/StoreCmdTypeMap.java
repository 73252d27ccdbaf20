/*
 * Builds a two-level lookup table for the StoreCmd request types. The outer HashMap is keyed by
 * each request class's Class.getName(), and each value is filled through
 * TypeMapChainHelper.NestedMapBuilder. Every block follows the same order: putNestedMapByClass is
 * called with the outer map and the key, three chained putEntryAndGetByClass calls add "type",
 * "request" and "response", and a direct put adds "isNotification". Each helper call's return
 * value replaces the local entry, so later calls and the final put act on whatever map the
 * previous call handed back. All 25 commands get isNotification set to false, and a fresh outer
 * map is built on every call.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; its only member is a static factory, so nothing here needs an instance or any
 * call order.
 */
public class StoreCmdTypeMap {

    /**
     * Returns a new mutable HashMap each time, so a caller that adds or removes keys does not
     * change what later callers receive. Each helper result is cast to the raw Map type, so the
     * compiler does not check that the nested values are Map<String, Object>. A helper returning
     * some other type would fail at the cast with ClassCastException, while a null result would
     * pass the cast and only fail once entry.put is reached.
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // The outer map is a HashMap, so iterating it does not follow the order of the blocks
        // below; callers should look entries up by key rather than by position.
        Map<String, Map<String, Object>> result = new HashMap<>();
        // Each command gets a nested map keyed by its request class name, holding its type, request and response names.
        Map entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.GetDataReq.class.getName(), StoreCmd.GetDataReq.class);
        // These literals must equal Class.getName() of the class passed alongside. For a nested
        // class that is the binary name with '$', e.g.
        // "com.norsaro.service_framework.StoreCmd$GetDataReq". Renaming or moving a class does not
        // update the literals, so the key and the stored names would then differ.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$GetDataReq", StoreCmd.GetDataReq.class, result);
        // The "type" and "request" values are the same literal in every block here, so the request
        // class name appears three times per command: as the outer key and as both of these
        // values.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$GetDataReq", StoreCmd.GetDataReq.class, result);
        // Only the string switches to the Rsp class name; the class argument stays
        // GetDataReq.class, the same class used for the key, as it does on every response line in
        // this method.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$GetDataRsp", StoreCmd.GetDataReq.class, result);
        // Goes straight onto the map returned by the response call rather than through the helper,
        // so it must come after the three chained calls; the literal false is autoboxed to
        // Boolean, and every command in this method gets false.
        entry.put("isNotification", false);

        // MultiGetDataReq uses the same four-call chain; reusing the entry variable works because
        // each block starts over from result through putNestedMapByClass instead of building on
        // the previous command's map.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.MultiGetDataReq.class.getName(), StoreCmd.MultiGetDataReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$MultiGetDataReq", StoreCmd.MultiGetDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$MultiGetDataReq", StoreCmd.MultiGetDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$MultiGetDataRsp", StoreCmd.MultiGetDataReq.class, result);
        entry.put("isNotification", false);

        // SetDataReq pairs with SetDataRsp, and the response literal is the only value in this
        // block that differs from the outer key.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.SetDataReq.class.getName(), StoreCmd.SetDataReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$SetDataReq", StoreCmd.SetDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$SetDataReq", StoreCmd.SetDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$SetDataRsp", StoreCmd.SetDataReq.class, result);
        entry.put("isNotification", false);

        // IncrbyDataReq maps to IncrbyDataRsp. A new command has to repeat all four helper calls
        // and the final put in this order, because entry only holds the map from the latest call.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.IncrbyDataReq.class.getName(), StoreCmd.IncrbyDataReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$IncrbyDataReq", StoreCmd.IncrbyDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$IncrbyDataReq", StoreCmd.IncrbyDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$IncrbyDataRsp", StoreCmd.IncrbyDataReq.class, result);
        entry.put("isNotification", false);

        // SetNXDataReq maps to SetNXDataRsp; HashMap lookups on these string keys are
        // case-sensitive, so the uppercase "NX" in the literal must match the nested class name
        // exactly.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.SetNXDataReq.class.getName(), StoreCmd.SetNXDataReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$SetNXDataReq", StoreCmd.SetNXDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$SetNXDataReq", StoreCmd.SetNXDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$SetNXDataRsp", StoreCmd.SetNXDataReq.class, result);
        entry.put("isNotification", false);

        // DelDataReq maps to DelDataRsp. If the helper stored two blocks under the same key,
        // HashMap would keep only the later value; every outer key in this method is distinct.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.DelDataReq.class.getName(), StoreCmd.DelDataReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$DelDataReq", StoreCmd.DelDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$DelDataReq", StoreCmd.DelDataReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$DelDataRsp", StoreCmd.DelDataReq.class, result);
        entry.put("isNotification", false);

        // SetOptionReq and GetOptionReq below are separate outer keys, and nothing in the table
        // links a Set command to its Get counterpart.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.SetOptionReq.class.getName(), StoreCmd.SetOptionReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$SetOptionReq", StoreCmd.SetOptionReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$SetOptionReq", StoreCmd.SetOptionReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$SetOptionRsp", StoreCmd.SetOptionReq.class, result);
        entry.put("isNotification", false);

        // GetOptionReq maps to GetOptionRsp and gets the same false isNotification as SetOptionReq
        // above.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.GetOptionReq.class.getName(), StoreCmd.GetOptionReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$GetOptionReq", StoreCmd.GetOptionReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$GetOptionReq", StoreCmd.GetOptionReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$GetOptionRsp", StoreCmd.GetOptionReq.class, result);
        entry.put("isNotification", false);

        // OpListReq maps to OpListRsp; as in every block, the request class is the class argument
        // on all four helper calls, including the response line.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.OpListReq.class.getName(), StoreCmd.OpListReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$OpListReq", StoreCmd.OpListReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$OpListReq", StoreCmd.OpListReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$OpListRsp", StoreCmd.OpListReq.class, result);
        entry.put("isNotification", false);

        // HSetReq starts the run of H-prefixed commands, which register exactly like the earlier
        // ones: the Req name for type and request, the Rsp name for response.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.HSetReq.class.getName(), StoreCmd.HSetReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$HSetReq", StoreCmd.HSetReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$HSetReq", StoreCmd.HSetReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$HSetRsp", StoreCmd.HSetReq.class, result);
        entry.put("isNotification", false);

        // HGetReq maps to HGetRsp; the block passes its own key and class to putNestedMapByClass,
        // so its entry stands apart from HSetReq's.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.HGetReq.class.getName(), StoreCmd.HGetReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$HGetReq", StoreCmd.HGetReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$HGetReq", StoreCmd.HGetReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$HGetRsp", StoreCmd.HGetReq.class, result);
        entry.put("isNotification", false);

        // HDelReq maps to HDelRsp. Its key is "com.norsaro.service_framework.StoreCmd$HDelReq", so
        // a lookup with the dotted canonical form "com.norsaro.service_framework.StoreCmd.HDelReq"
        // would find nothing.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.HDelReq.class.getName(), StoreCmd.HDelReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$HDelReq", StoreCmd.HDelReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$HDelReq", StoreCmd.HDelReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$HDelRsp", StoreCmd.HDelReq.class, result);
        entry.put("isNotification", false);

        // HGetAllReq maps to HGetAllRsp; its key differs from HGetReq's only by the "All" suffix,
        // and because HashMap matches whole strings both entries stay separate.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.HGetAllReq.class.getName(), StoreCmd.HGetAllReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$HGetAllReq", StoreCmd.HGetAllReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$HGetAllReq", StoreCmd.HGetAllReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$HGetAllRsp", StoreCmd.HGetAllReq.class, result);
        entry.put("isNotification", false);

        // HLenReq maps to HLenRsp, with the same false isNotification and the request class as the
        // class argument throughout.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.HLenReq.class.getName(), StoreCmd.HLenReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$HLenReq", StoreCmd.HLenReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$HLenReq", StoreCmd.HLenReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$HLenRsp", StoreCmd.HLenReq.class, result);
        entry.put("isNotification", false);

        // HScanReq maps to HScanRsp and closes the H-prefixed group; the next blocks use the same
        // shape with no separator in the table.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.HScanReq.class.getName(), StoreCmd.HScanReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$HScanReq", StoreCmd.HScanReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$HScanReq", StoreCmd.HScanReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$HScanRsp", StoreCmd.HScanReq.class, result);
        entry.put("isNotification", false);

        // ZAddReq begins the Z-prefixed commands. The block shape does not change, so an entry
        // carries no marker of which group it came from.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZAddReq.class.getName(), StoreCmd.ZAddReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZAddReq", StoreCmd.ZAddReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZAddReq", StoreCmd.ZAddReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZAddRsp", StoreCmd.ZAddReq.class, result);
        entry.put("isNotification", false);

        // ZCardReq maps to ZCardRsp, following the same five steps as every other block.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZCardReq.class.getName(), StoreCmd.ZCardReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZCardReq", StoreCmd.ZCardReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZCardReq", StoreCmd.ZCardReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZCardRsp", StoreCmd.ZCardReq.class, result);
        entry.put("isNotification", false);

        // ZRangeReq maps to ZRangeRsp; it is a separate key from ZRangebyscoreReq further down,
        // since HashMap compares whole keys, not prefixes.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZRangeReq.class.getName(), StoreCmd.ZRangeReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZRangeReq", StoreCmd.ZRangeReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZRangeReq", StoreCmd.ZRangeReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZRangeRsp", StoreCmd.ZRangeReq.class, result);
        entry.put("isNotification", false);

        // ZRemReq maps to ZRemRsp, again with the Req class passed on the response line.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZRemReq.class.getName(), StoreCmd.ZRemReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZRemReq", StoreCmd.ZRemReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZRemReq", StoreCmd.ZRemReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZRemRsp", StoreCmd.ZRemReq.class, result);
        entry.put("isNotification", false);

        // ZScoreReq maps to ZScoreRsp; only the response literal differs from the outer key.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZScoreReq.class.getName(), StoreCmd.ZScoreReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZScoreReq", StoreCmd.ZScoreReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZScoreReq", StoreCmd.ZScoreReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZScoreRsp", StoreCmd.ZScoreReq.class, result);
        entry.put("isNotification", false);

        // ZRevrankReq maps to ZRevrankRsp; the lowercase "rank" in both literals has to match the
        // class name exactly for the names to agree with the key.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZRevrankReq.class.getName(), StoreCmd.ZRevrankReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZRevrankReq", StoreCmd.ZRevrankReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZRevrankReq", StoreCmd.ZRevrankReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZRevrankRsp", StoreCmd.ZRevrankReq.class, result);
        entry.put("isNotification", false);

        // ZRankReq maps to ZRankRsp and has its own key, distinct from ZRevrankReq above.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZRankReq.class.getName(), StoreCmd.ZRankReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZRankReq", StoreCmd.ZRankReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZRankReq", StoreCmd.ZRankReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZRankRsp", StoreCmd.ZRankReq.class, result);
        entry.put("isNotification", false);

        // ZCountReq maps to ZCountRsp with isNotification false, like every block here.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZCountReq.class.getName(), StoreCmd.ZCountReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZCountReq", StoreCmd.ZCountReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZCountReq", StoreCmd.ZCountReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZCountRsp", StoreCmd.ZCountReq.class, result);
        entry.put("isNotification", false);

        // ZRangebyscoreReq maps to ZRangebyscoreRsp, keeping the lowercase "byscore" exactly as it
        // appears in the class name.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.ZRangebyscoreReq.class.getName(), StoreCmd.ZRangebyscoreReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$ZRangebyscoreReq", StoreCmd.ZRangebyscoreReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$ZRangebyscoreReq", StoreCmd.ZRangebyscoreReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$ZRangebyscoreRsp", StoreCmd.ZRangebyscoreReq.class, result);
        entry.put("isNotification", false);

        // MstoreReq maps to MstoreRsp and is the last of the 25 blocks.
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, StoreCmd.MstoreReq.class.getName(), StoreCmd.MstoreReq.class);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "type", "com.norsaro.service_framework.StoreCmd$MstoreReq", StoreCmd.MstoreReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "request", "com.norsaro.service_framework.StoreCmd$MstoreReq", StoreCmd.MstoreReq.class, result);
        entry = (Map) TypeMapChainHelper.NestedMapBuilder.putEntryAndGetByClass(entry, "response", "com.norsaro.service_framework.StoreCmd$MstoreRsp", StoreCmd.MstoreReq.class, result);
        entry.put("isNotification", false);

        // The map is not cached anywhere, so every call runs all 25 blocks of helper calls again
        // and hands back a new outer map.
        return result;
    }
}
