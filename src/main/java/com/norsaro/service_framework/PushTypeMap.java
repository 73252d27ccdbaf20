/*
 * Describes the push module's request types as a map from request class name to a property map.
 * Each property map holds the type, request and response class names and an isNotification flag,
 * which is false for all fifteen entries. Only the PushReq entry also gets a "cmd" list, holding
 * the single command "pushgateway.cmd.send_push", which is how ProtoTypeMap.GetCmdToTypeMap finds
 * it by command. Nothing is cached here: each call builds a fresh outer map, and ProtoTypeMap
 * calls this once for its name table and once for its command table.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only a static method, so callers use the class without an instance.
 */
public class PushTypeMap {
	/**
	 * Builds each entry in one statement. Adding a request type means copying a statement and
	 * replacing every class literal together with its three name strings, because nothing ties the
	 * literals and the strings to each other. A plain put of isNotification on the map the chain
	 * returns closes every statement except PushReq's.
	 */
	public static Map<String,Map<String, Object>> GetTypeNameToTypeMap() {
		// A fresh map on each call, keyed by Class.getName of each request class; the fifteen keys
		// are distinct, so no entry replaces another.
		Map<String,Map<String, Object>> baseTypeMap = new HashMap<String,Map<String, Object>>();
		
		// each entry registers the class, then sets its type, request and response names
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.OnlineStatusChangeNotificationReq.class.getName(), Push.OnlineStatusChangeNotificationReq.class), "type", "com.norsaro.service_framework.Push$OnlineStatusChangeNotificationReq", Push.OnlineStatusChangeNotificationReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$OnlineStatusChangeNotificationReq", Push.OnlineStatusChangeNotificationReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$OnlineStatusChangeNotificationRsp", Push.OnlineStatusChangeNotificationReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.DeviceUninstallReq.class.getName(), Push.DeviceUninstallReq.class), "type", "com.norsaro.service_framework.Push$DeviceUninstallReq", Push.DeviceUninstallReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$DeviceUninstallReq", Push.DeviceUninstallReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$DeviceUninstallRsp", Push.DeviceUninstallReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.GetOnlineStatusReq.class.getName(), Push.GetOnlineStatusReq.class), "type", "com.norsaro.service_framework.Push$GetOnlineStatusReq", Push.GetOnlineStatusReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$GetOnlineStatusReq", Push.GetOnlineStatusReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$GetOnlineStatusRsp", Push.GetOnlineStatusReq.class, baseTypeMap)).put("isNotification", false);
		
		// This entry sets isNotification through the helper, not a plain put, so the chain still
		// hands back the entry's map and it can be kept for the "cmd" step. Keys come from
		// Class.getName, which joins nested classes with '$': Push.PushReq gives
		// "com.norsaro.service_framework.Push$PushReq". The "type" and "request" strings here and
		// in every other entry are written in that same form and must stay equal to it. The
		// "response" name is only a string, so renaming a Rsp class is not checked by the
		// compiler.
		Map pushReqMap = (Map) TypeMapChainHelper.NestedMapBuilder.putBooleanAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.PushReq.class.getName(), Push.PushReq.class), "type", "com.norsaro.service_framework.Push$PushReq", Push.PushReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$PushReq", Push.PushReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$PushRsp", Push.PushReq.class, baseTypeMap), "isNotification", false, Push.PushReq.class, baseTypeMap);
		// Holds the commands for PushReq. Only index 0 is read below, so adding a second command
		// to this array alone would not change the stored list.
		Object[] cmds = {"pushgateway.cmd.send_push"};
		// A raw ArrayList sized for one element, matching the single command read from cmds.
		ArrayList cmdList = new ArrayList<>(1);
		// Reads only the first command as an Object; it must stay a String for the command table's
		// cast to succeed.
		Object cmd = cmds[0];
		// The value stored under "cmd" is whatever ListUtil.addAndGet returns, and it must be a
		// List of Strings. ProtoTypeMap.AddToCmdTypeMap casts it to List<String> and assigns each
		// element to a String, so anything else throws ClassCastException when the command table
		// is built, not here. The key must be exactly "cmd" for AddToCmdTypeMap to pick the entry
		// up.
		pushReqMap.put("cmd", ListUtil.addAndGet(cmd, cmdList, cmd, cmdList));
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.IOSPushReq.class.getName(), Push.IOSPushReq.class), "type", "com.norsaro.service_framework.Push$IOSPushReq", Push.IOSPushReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$IOSPushReq", Push.IOSPushReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$IOSPushRsp", Push.IOSPushReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.OnlineStatusReq.class.getName(), Push.OnlineStatusReq.class), "type", "com.norsaro.service_framework.Push$OnlineStatusReq", Push.OnlineStatusReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$OnlineStatusReq", Push.OnlineStatusReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$OnlineStatusRsp", Push.OnlineStatusReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.GetMultiOnlineStatusReq.class.getName(), Push.GetMultiOnlineStatusReq.class), "type", "com.norsaro.service_framework.Push$GetMultiOnlineStatusReq", Push.GetMultiOnlineStatusReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$GetMultiOnlineStatusReq", Push.GetMultiOnlineStatusReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$GetMultiOnlineStatusRsp", Push.GetMultiOnlineStatusReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.MultilGetBitmapReq.class.getName(), Push.MultilGetBitmapReq.class), "type", "com.norsaro.service_framework.Push$MultilGetBitmapReq", Push.MultilGetBitmapReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$MultilGetBitmapReq", Push.MultilGetBitmapReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$MultilGetBitmapRsp", Push.MultilGetBitmapReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.RegidTouidReq.class.getName(), Push.RegidTouidReq.class), "type", "com.norsaro.service_framework.Push$RegidTouidReq", Push.RegidTouidReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$RegidTouidReq", Push.RegidTouidReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$RegidTouidRsp", Push.RegidTouidReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.DelRegidTouidReq.class.getName(), Push.DelRegidTouidReq.class), "type", "com.norsaro.service_framework.Push$DelRegidTouidReq", Push.DelRegidTouidReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$DelRegidTouidReq", Push.DelRegidTouidReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$DelRegidTouidRsp", Push.DelRegidTouidReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.PushResendReq.class.getName(), Push.PushResendReq.class), "type", "com.norsaro.service_framework.Push$PushResendReq", Push.PushResendReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$PushResendReq", Push.PushResendReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$PushResendRsp", Push.PushResendReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.LogReq.class.getName(), Push.LogReq.class), "type", "com.norsaro.service_framework.Push$LogReq", Push.LogReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$LogReq", Push.LogReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$LogRsp", Push.LogReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.AccOnlineStatusReq.class.getName(), Push.AccOnlineStatusReq.class), "type", "com.norsaro.service_framework.Push$AccOnlineStatusReq", Push.AccOnlineStatusReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$AccOnlineStatusReq", Push.AccOnlineStatusReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$AccOnlineStatusRsp", Push.AccOnlineStatusReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.AccGlobalPushReq.class.getName(), Push.AccGlobalPushReq.class), "type", "com.norsaro.service_framework.Push$AccGlobalPushReq", Push.AccGlobalPushReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$AccGlobalPushReq", Push.AccGlobalPushReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$AccGlobalPushRsp", Push.AccGlobalPushReq.class, baseTypeMap)).put("isNotification", false);
		
		((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putStringAndGetByClass((Map) TypeMapChainHelper.NestedMapBuilder.putNestedMapByClass(baseTypeMap, Push.LiveNotifyReq.class.getName(), Push.LiveNotifyReq.class), "type", "com.norsaro.service_framework.Push$LiveNotifyReq", Push.LiveNotifyReq.class, baseTypeMap), "request", "com.norsaro.service_framework.Push$LiveNotifyReq", Push.LiveNotifyReq.class, baseTypeMap), "response", "com.norsaro.service_framework.Push$LiveNotifyRsp", Push.LiveNotifyReq.class, baseTypeMap)).put("isNotification", false);
		
		// Returned without caching; ProtoTypeMap keeps the tables it builds from this result.
		return baseTypeMap;
	}
}
