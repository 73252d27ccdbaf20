/*
 * Builds and returns a new lookup of type descriptions for three echo request messages. Each entry
 * is built by a chain of TypeMapChainHelper.NestedMapBuilder calls. The innermost newTypeEntry
 * call gets the shared outerMap, the class name and the class. Each enclosing putString or
 * putValue call takes the previous call's result as its first argument and adds one key and value.
 * The map returned at the end of each chain then gets a "cmd" entry from CmdListHelper.toCmdList.
 * A new outerMap is created on every call, so callers share no state through it.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RedirectEchoTypeMap {
    /**
     * Every chain passes the request class as the class argument, even on the "response" call
     * whose string value names the response type.
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // This method never puts into outerMap directly; its entries come only from the helper
        // calls that receive it.
        HashMap<String, Map<String, Object>> outerMap =
        new HashMap<String, Map<String, Object>>();

        // RedirectEchoReq
        Map echoBaseMap = (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                RedirectEcho.RedirectEchoReq.class.getName(), RedirectEcho.RedirectEchoReq.class),
                "type",
                "com.norsaro.service_framework.RedirectEcho$RedirectEchoReq", RedirectEcho.RedirectEchoReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.RedirectEcho$RedirectEchoReq", RedirectEcho.RedirectEchoReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.RedirectEcho$RedirectEchoRsp", RedirectEcho.RedirectEchoReq.class, outerMap);
        // One Boolean.FALSE instance is shared by the isNotification key of all three entries, so
        // none of them is marked as a notification.
        Boolean notNotification = Boolean.FALSE;
        // isNotification goes through putValue with a Boolean, while the text keys go through
        // putString. The result is cast to a raw Map so that "cmd" can be added with a plain
        // Map.put.
        Map echoMap = (Map) TypeMapChainHelper.NestedMapBuilder.putValue(echoBaseMap,
                "isNotification",
                notNotification, RedirectEcho.RedirectEchoReq.class, outerMap);
        // The array holds a single command, and index 0 is the only element read from it.
        Object[] echoCmds = {""};
        // Each entry gets its own list with capacity one, so no list is shared between entries.
        ArrayList echoCmdList = new ArrayList<>(1);
        Object echoCmd = echoCmds[0];
        // The command and the list are each passed twice. The value returned by toCmdList, not the
        // list itself, is stored under "cmd".
        echoMap.put("cmd", CmdListHelper.toCmdList(echoCmd, echoCmdList, echoCmd, echoCmdList));

        // RedirectEchoOneShootParentReq
        Map oneShootMap = (Map) TypeMapChainHelper.NestedMapBuilder.putValue(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                RedirectEcho.RedirectEchoOneShootParentReq.class.getName(),
                RedirectEcho.RedirectEchoOneShootParentReq.class),
                "type",
                "com.norsaro.service_framework.RedirectEcho$RedirectEchoOneShootParentReq", RedirectEcho.RedirectEchoOneShootParentReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.RedirectEcho$RedirectEchoOneShootParentReq", RedirectEcho.RedirectEchoOneShootParentReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.RedirectEcho$RedirectEchoOneShootParentRsp", RedirectEcho.RedirectEchoOneShootParentReq.class, outerMap),
                "isNotification",
                notNotification, RedirectEcho.RedirectEchoOneShootParentReq.class, outerMap);
        // This entry has the same shape as the first, but isNotification is the outermost call of
        // the chain rather than a separate statement.
        Object[] oneShootCmds = {"adr_e2e.non_session_parent"};
        ArrayList oneShootCmdList = new ArrayList<>(1);
        Object oneShootCmd = oneShootCmds[0];
        oneShootMap.put("cmd", CmdListHelper.toCmdList(oneShootCmd, oneShootCmdList, oneShootCmd, oneShootCmdList));

        // RedirectEachoSessionParentReq
        Map sessionMap = (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putValue(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                RedirectEcho.RedirectEachoSessionParentReq.class.getName(),
                RedirectEcho.RedirectEachoSessionParentReq.class),
                "type",
                "com.norsaro.service_framework.RedirectEcho$RedirectEachoSessionParentReq", RedirectEcho.RedirectEachoSessionParentReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.RedirectEcho$RedirectEachoSessionParentReq", RedirectEcho.RedirectEachoSessionParentReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.RedirectEcho$RedirectEachoSessionParentRsp", RedirectEcho.RedirectEachoSessionParentReq.class, outerMap),
                "isNotification",
                notNotification, RedirectEcho.RedirectEachoSessionParentReq.class, outerMap),
                "session",
                "true", RedirectEcho.RedirectEachoSessionParentReq.class, outerMap);
        // This entry alone also carries a "session" key, added last in its chain through putString
        // with the text "true" rather than a Boolean.
        Object[] sessionCmds = {"adr_e2e.session_parent"};
        ArrayList sessionCmdList = new ArrayList<>(1);
        Object sessionCmd = sessionCmds[0];
        sessionMap.put("cmd", CmdListHelper.toCmdList(sessionCmd, sessionCmdList, sessionCmd, sessionCmdList));
        // The returned map holds whatever entries the three newTypeEntry chains placed in it.
        return outerMap;
    }
}
