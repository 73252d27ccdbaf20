/*
 * Builds a table of five DNS request pairings, keyed by the runtime name of request classes nested
 * in L5Messages. Each value holds "type", "request", "response", "isNotification" and "cmd". Each
 * entry is opened on the top-level map, then three string fields and a false "isNotification" flag
 * are written by chained helper calls that keep replacing the working map tempMap0. Each entry
 * ends with a plain put of "cmd", whose value comes from CmdValueBuilder for that entry's single
 * command string. A new top-level map is created and returned on each call.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class L5TypeMap {
    /**
     * Takes no input. It opens five entries, each keyed by a different L5Messages request class
     * name, so no entry replaces another in the HashMap.
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        HashMap<String, Map<String, Object>> newMap;
        // tempMap0 starts as null and is set by the first opening call before any write. A plain
        // put placed above that call would therefore fail on null.
        newMap = new HashMap<String, Map<String, Object>>(); Map<String, Object> tempMap0 = null;
        // The key comes from L5Messages.GetDNSBatchReq.class.getName(), which is
        // "com.norsaro.service_framework.L5Messages$GetDNSBatchReq". The "type", "request" and
        // "response" literals below use the "L5$" prefix instead. These are separate values, so
        // entries are looked up by the L5Messages class name, not by the "type" string.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.L5Messages.GetDNSBatchReq.class.getName(), com.norsaro.service_framework.L5Messages.GetDNSBatchReq.class);
        // Each chained call passes the working map, a key, its value, the L5Messages request class
        // and newMap. Its result becomes the next working map.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.L5$GetDNSBatchReq", com.norsaro.service_framework.L5Messages.GetDNSBatchReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.L5$GetDNSBatchReq", com.norsaro.service_framework.L5Messages.GetDNSBatchReq.class, newMap);
        // The response text pairs GetDNSBatchReq with GetDNSBatchRsp. The class argument remains
        // the request class.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.L5$GetDNSBatchRsp", com.norsaro.service_framework.L5Messages.GetDNSBatchReq.class, newMap);
        // Every entry in this table sets "isNotification" to false through this helper, before its
        // "cmd" is added.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.L5Messages.GetDNSBatchReq.class, newMap);
        // Each entry has exactly one command string. This array holds "dns.batch_get_route" and is
        // read back at index 0, so cmd0 is that string.
        Object[] cmdValues0 = {"dns.batch_get_route"};
        ArrayList cmdList0 = new ArrayList<>(1);
        Object cmd0 = cmdValues0[0];
        // The value stored under "cmd" is the return of putAndGetString, given the command string
        // and the still-empty list, each passed twice. It goes into the map returned by the
        // putBooleanAndGetByClass call above.
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd0, cmdList0, cmd0, cmdList0));
        // Reassigning tempMap0 here starts the RegisterDNSNodeReq entry, so its writes do not
        // reach the batch entry.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.L5Messages.RegisterDNSNodeReq.class.getName(), com.norsaro.service_framework.L5Messages.RegisterDNSNodeReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.L5$RegisterDNSNodeReq", com.norsaro.service_framework.L5Messages.RegisterDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.L5$RegisterDNSNodeReq", com.norsaro.service_framework.L5Messages.RegisterDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.L5$RegisterDNSNodeRsp", com.norsaro.service_framework.L5Messages.RegisterDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.L5Messages.RegisterDNSNodeReq.class, newMap);
        // Each entry declares its own array, list and command variable, numbered 0 to 4, so no
        // list is passed for more than one entry.
        Object[] cmdValues1 = {"dns.registe"};
        ArrayList cmdList1 = new ArrayList<>(1);
        Object cmd1 = cmdValues1[0];
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd1, cmdList1, cmd1, cmdList1));
        // Third entry, for UnRegisterDNSNodeReq. It uses the same five steps, and its response
        // text is "L5$UnRegisterDNSNodeRsp".
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.L5Messages.UnRegisterDNSNodeReq.class.getName(), com.norsaro.service_framework.L5Messages.UnRegisterDNSNodeReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.L5$UnRegisterDNSNodeReq", com.norsaro.service_framework.L5Messages.UnRegisterDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.L5$UnRegisterDNSNodeReq", com.norsaro.service_framework.L5Messages.UnRegisterDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.L5$UnRegisterDNSNodeRsp", com.norsaro.service_framework.L5Messages.UnRegisterDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.L5Messages.UnRegisterDNSNodeReq.class, newMap);
        // The command string is taken verbatim from this array. No transformation happens before
        // it reaches CmdValueBuilder.
        Object[] cmdValues2 = {"dns.unregiste"};
        ArrayList cmdList2 = new ArrayList<>(1);
        Object cmd2 = cmdValues2[0];
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd2, cmdList2, cmd2, cmdList2));
        // Fourth entry, for KeepAliveDNSNodeReq. Its "cmd" is built from its own array and list
        // below.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.L5Messages.KeepAliveDNSNodeReq.class.getName(), com.norsaro.service_framework.L5Messages.KeepAliveDNSNodeReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.L5$KeepAliveDNSNodeReq", com.norsaro.service_framework.L5Messages.KeepAliveDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.L5$KeepAliveDNSNodeReq", com.norsaro.service_framework.L5Messages.KeepAliveDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.L5$KeepAliveDNSNodeRsp", com.norsaro.service_framework.L5Messages.KeepAliveDNSNodeReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.L5Messages.KeepAliveDNSNodeReq.class, newMap);
        // cmd3 is the only element of this array, so "dns.keep-alive" is the string passed to
        // putAndGetString.
        Object[] cmdValues3 = {"dns.keep-alive"};
        ArrayList cmdList3 = new ArrayList<>(1);
        Object cmd3 = cmdValues3[0];
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd3, cmdList3, cmd3, cmdList3));
        // Fifth and last entry, for RegisterClientNameReq. After it, all five L5Messages request
        // classes have keys.
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(newMap, com.norsaro.service_framework.L5Messages.RegisterClientNameReq.class.getName(), com.norsaro.service_framework.L5Messages.RegisterClientNameReq.class);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "type", "com.norsaro.service_framework.L5$RegisterClientNameReq", com.norsaro.service_framework.L5Messages.RegisterClientNameReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "request", "com.norsaro.service_framework.L5$RegisterClientNameReq", com.norsaro.service_framework.L5Messages.RegisterClientNameReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(tempMap0, "response", "com.norsaro.service_framework.L5$RegisterClientNameRsp", com.norsaro.service_framework.L5Messages.RegisterClientNameReq.class, newMap);
        tempMap0 = (Map<String, Object>)com.norsaro.service_framework.TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(tempMap0, "isNotification", false, com.norsaro.service_framework.L5Messages.RegisterClientNameReq.class, newMap);
        // The command for the last entry is "dns.client-name", read back from index 0 like the
        // others.
        Object[] cmdValues4 = {"dns.client-name"};
        ArrayList cmdList4 = new ArrayList<>(1);
        Object cmd4 = cmdValues4[0];
        tempMap0.put("cmd", com.norsaro.service_framework.CmdValueBuilder.putAndGetString(cmd4, cmdList4, cmd4, cmdList4));
        // Returns the top-level map after five entries have been opened, each ending with a "cmd"
        // value.
        return newMap;
    }
}
