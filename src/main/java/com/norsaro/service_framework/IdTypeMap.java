/*
 * Maps six Id request class names to property maps with type, request and response class names and
 * an isNotification flag of false. Each entry is built by three nested putStringAndGetByClass
 * calls around one putNestedMapByClass call on the outer map. The map returned by the outermost
 * call then gets the flag through a plain Map.put, not a helper. No "cmd" value is put on any
 * entry and no entry_ variable is kept. Each statement stands alone and shares only result_ with
 * the others.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

/**
 * It has no fields, only the static builder, so no instance is needed.
 */
public class IdTypeMap {
    /**
     * Keys follow Class.getName(), for example
     * "com.norsaro.service_framework.Id$BindGuidUserIdReq". As in every chain here, the request
     * class is passed even for the "response" put. The "type" and "request" literals have to be
     * kept equal to that key by hand.
     */
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        // This is a HashMap, so the order of the six statements below does not decide iteration
        // order. In each statement the innermost call runs first, so "type", "request" and
        // "response" are put before the closing put of "isNotification". That flag is a boolean
        // literal autoboxed to Boolean.FALSE when stored through the raw Map.
        Map<String, Map<String, Object>> result_ = new HashMap<>();

        ((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                        result_, Id.BindGuidUserIdReq.class.getName(), Id.BindGuidUserIdReq.class
                    ),
                    "type", "com.norsaro.service_framework.Id$BindGuidUserIdReq", Id.BindGuidUserIdReq.class, result_
                ),
                "request", "com.norsaro.service_framework.Id$BindGuidUserIdReq", Id.BindGuidUserIdReq.class, result_
            ), 
            "response", "com.norsaro.service_framework.Id$BindGuidUserIdRsp", Id.BindGuidUserIdReq.class, result_
        )).put(
            "isNotification", false
        );
        
        ((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                        result_, Id.MultiGetUserIdReq.class.getName(), Id.MultiGetUserIdReq.class
                    ),
                    "type", "com.norsaro.service_framework.Id$MultiGetUserIdReq", Id.MultiGetUserIdReq.class, result_
                ),
                "request", "com.norsaro.service_framework.Id$MultiGetUserIdReq", Id.MultiGetUserIdReq.class, result_
            ),
            "response", "com.norsaro.service_framework.Id$MultiGetUserIdRsp", Id.MultiGetUserIdReq.class, result_
        )).put("isNotification", false);

        ((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                        result_, Id.GetUserIdReq.class.getName(), Id.GetUserIdReq.class
                    ),
                    "type", "com.norsaro.service_framework.Id$GetUserIdReq", Id.GetUserIdReq.class, result_
                ),
                "request", "com.norsaro.service_framework.Id$GetUserIdReq", Id.GetUserIdReq.class, result_
            ),
            "response", "com.norsaro.service_framework.Id$GetUserIdRsp", Id.GetUserIdReq.class, result_
        )).put("isNotification", false);

        ((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                        result_, Id.InvalidateUsersReq.class.getName(), Id.InvalidateUsersReq.class
                    ),
                    "type", "com.norsaro.service_framework.Id$InvalidateUsersReq", Id.InvalidateUsersReq.class, result_
                ),
                "request", "com.norsaro.service_framework.Id$InvalidateUsersReq", Id.InvalidateUsersReq.class, result_
            ),
            "response", "com.norsaro.service_framework.Id$InvalidateUsersRsp", Id.InvalidateUsersReq.class, result_
        )).put("isNotification", false);

        ((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                        result_, Id.MultiGetUserIdKVReq.class.getName(), Id.MultiGetUserIdKVReq.class
                    ),
                    "type", "com.norsaro.service_framework.Id$MultiGetUserIdKVReq", Id.MultiGetUserIdKVReq.class, result_
                ),
                "request", "com.norsaro.service_framework.Id$MultiGetUserIdKVReq", Id.MultiGetUserIdKVReq.class, result_
            ),
            "response", "com.norsaro.service_framework.Id$MultiGetUserIdKVRsp", Id.MultiGetUserIdKVReq.class, result_
        )).put("isNotification", false);

        ((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
            (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                (Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(
                    (Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(
                        result_, Id.GetUserOnlineStateReq.class.getName(), Id.GetUserOnlineStateReq.class
                    ),
                    "type", "com.norsaro.service_framework.Id$GetUserOnlineStateReq", Id.GetUserOnlineStateReq.class, result_
                ),
                "request", "com.norsaro.service_framework.Id$GetUserOnlineStateReq", Id.GetUserOnlineStateReq.class, result_
            ),
            "response", "com.norsaro.service_framework.Id$GetUserOnlineStateRsp", Id.GetUserOnlineStateReq.class, result_
        )).put("isNotification", false);
        // Returns the map filled by the six statements above. It is a new instance per call, so a
        // caller's changes do not reach later calls.
        return result_;
    }
}
