/*
 * Builds, on each call, a lookup table from the binary name of each ObjectProfile message class to
 * a map describing that message. It follows the same pattern as the other type maps: the builder
 * opens an entry in result, chained puts fill "type", "request", "response" and "isNotification",
 * and "cmd" is stored last. Four entries are request/response pairs that take the shared false
 * flag. The fifth, ObjectProfileUpdatedNotification, is written with no "response" key and with
 * isNotification set to true.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ObjectProfileTypeMap {
    public static Map<String, Map<String, Object>> GetTypeNameToTypeMap() {
        Map<String, Map<String, Object>> result = new HashMap<>();
        Map<String, Object> val;
        // Used only by the four request entries. The notification entry passes Boolean.TRUE
        // directly instead.
        Boolean isNotification = Boolean.FALSE;
        ArrayList<Object> cmdList;
        Object cmd;
        // The chain order matters. Each step assigns its result back to val, and the later val.put
        // for "cmd" writes into whatever map the last step returned.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, ObjectProfile.UpdateObjectProfileReq.class.getName(), ObjectProfile.UpdateObjectProfileReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.ObjectProfile$UpdateObjectProfileReq", ObjectProfile.UpdateObjectProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.ObjectProfile$UpdateObjectProfileReq", ObjectProfile.UpdateObjectProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.ObjectProfile$UpdateObjectProfileRsp", ObjectProfile.UpdateObjectProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, ObjectProfile.UpdateObjectProfileReq.class, result);
        cmdList = new ArrayList<>(1);
        // ObjectProfile commands use hyphens inside segments ("object-profile", "get-single"),
        // while MediaSignaling commands use underscores. Copy the exact spelling when adding an
        // entry here.
        cmd = "cmd.object-profile.update";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, ObjectProfile.GetObjectProfileReq.class.getName(), ObjectProfile.GetObjectProfileReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.ObjectProfile$GetObjectProfileReq", ObjectProfile.GetObjectProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.ObjectProfile$GetObjectProfileReq", ObjectProfile.GetObjectProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.ObjectProfile$GetObjectProfileRsp", ObjectProfile.GetObjectProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, ObjectProfile.GetObjectProfileReq.class, result);
        cmdList = new ArrayList<>(1);
        // The single-object request GetObjectProfileReq gets "get-single", and the list request
        // GetObjectListProfileReq below gets "get-multi". The command names do not mirror the
        // class names.
        cmd = "cmd.object-profile.get-single";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, ObjectProfile.GetObjectListProfileReq.class.getName(), ObjectProfile.GetObjectListProfileReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.ObjectProfile$GetObjectListProfileReq", ObjectProfile.GetObjectListProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.ObjectProfile$GetObjectListProfileReq", ObjectProfile.GetObjectListProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.ObjectProfile$GetObjectListProfileRsp", ObjectProfile.GetObjectListProfileReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, ObjectProfile.GetObjectListProfileReq.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.object-profile.get-multi";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        // The create-time query follows the same pattern: request and type are its own name, and
        // the response is GetObjectProfileCreateTimeRsp.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, ObjectProfile.GetObjectProfileCreateTimeReq.class.getName(), ObjectProfile.GetObjectProfileCreateTimeReq.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.ObjectProfile$GetObjectProfileCreateTimeReq", ObjectProfile.GetObjectProfileCreateTimeReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.ObjectProfile$GetObjectProfileCreateTimeReq", ObjectProfile.GetObjectProfileCreateTimeReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "response", "com.norsaro.service_framework.ObjectProfile$GetObjectProfileCreateTimeRsp", ObjectProfile.GetObjectProfileCreateTimeReq.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", isNotification, ObjectProfile.GetObjectProfileCreateTimeReq.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.object-profile.create-time";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        // The notification entry omits the response step, so this code writes only "type",
        // "request", "isNotification" and "cmd" for it. Code reading "response" from this entry
        // gets nothing that was set here.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(result, ObjectProfile.ObjectProfileUpdatedNotification.class.getName(), ObjectProfile.ObjectProfileUpdatedNotification.class);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "type", "com.norsaro.service_framework.ObjectProfile$ObjectProfileUpdatedNotification", ObjectProfile.ObjectProfileUpdatedNotification.class, result);
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass(val, "request", "com.norsaro.service_framework.ObjectProfile$ObjectProfileUpdatedNotification", ObjectProfile.ObjectProfileUpdatedNotification.class, result);
        // TRUE marks this entry as a notification. It is the only entry in this file that does not
        // use the shared FALSE flag.
        val = (Map<String, Object>) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass(val, "isNotification", Boolean.TRUE, ObjectProfile.ObjectProfileUpdatedNotification.class, result);
        cmdList = new ArrayList<>(1);
        cmd = "cmd.object-profile.profile-updated-notification";
        val.put("cmd", ListHelper.appendAndGet(cmd, cmdList, cmd, cmdList));
        
        // Holds five entries: four request types and one notification, each keyed by its distinct
        // class name.
        return result;
    }
}
