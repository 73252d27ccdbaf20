/*
 * Builds a new map describing two security-related request types with the same chained
 * NestedMapBuilder calls used by the other type maps. Unlike those maps, isNotification is written
 * with a plain Map.put on each chain's result, and neither entry receives a "cmd" key.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class ServicetokenMgrTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        HashMap<String, Map<String, Object>> outerMap =
        new HashMap<String, Map<String, Object>>();

        // GetSecurityKeyReq
        Map securityKeyMap = (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                ServicetokenMgr.GetSecurityKeyReq.class.getName(), ServicetokenMgr.GetSecurityKeyReq.class),
                "type",
                "com.norsaro.service_framework.ServicetokenMgr$GetSecurityKeyReq", ServicetokenMgr.GetSecurityKeyReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.ServicetokenMgr$GetSecurityKeyReq", ServicetokenMgr.GetSecurityKeyReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.ServicetokenMgr$GetSecurityKeyRsp", ServicetokenMgr.GetSecurityKeyReq.class, outerMap);
        // The single Boolean.FALSE is reused for both entries.
        Boolean notNotification = Boolean.FALSE;
        // This direct put bypasses the builder, so this key does not receive the class and
        // outerMap that the putString calls get.
        securityKeyMap.put("isNotification", notNotification);

        // VerifyServicetokenReq
        ((Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.putString(
                (Map) TypeMapChainHelper.NestedMapBuilder.newTypeEntry(outerMap,
                ServicetokenMgr.VerifyServicetokenReq.class.getName(), ServicetokenMgr.VerifyServicetokenReq.class),
                "type",
                "com.norsaro.service_framework.ServicetokenMgr$VerifyServicetokenReq", ServicetokenMgr.VerifyServicetokenReq.class, outerMap),
                "request",
                "com.norsaro.service_framework.ServicetokenMgr$VerifyServicetokenReq", ServicetokenMgr.VerifyServicetokenReq.class, outerMap),
                "response",
                "com.norsaro.service_framework.ServicetokenMgr$VerifyServicetokenRsp", ServicetokenMgr.VerifyServicetokenReq.class, outerMap))
                .put("isNotification", notNotification);
        // The second chain's result is not kept in a variable; its only later change is the
        // isNotification put made on it inline.
        return outerMap;
    }
}
