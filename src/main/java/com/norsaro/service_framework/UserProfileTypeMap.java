/*
 * Builds a lookup table from each user-profile message class's binary name to a small map of
 * properties. GetTypeNameToTypeMap adds the five request/response pairs through
 * CreateTypeMapInternal, which registers an inner map holding "type", "request" and "response" and
 * hands it back so the caller can add "isNotification" and "cmd". The one notification entry is
 * built inline with no "response" key. Each "cmd" value comes from a private helper that returns a
 * read-only list of command strings, and every call rebuilds all the maps.
 */
package com.norsaro.service_framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserProfileTypeMap
{	
	/**
	 * Keys come from Class.getName(), which uses '$' for nested classes, so each key equals its
	 * entry's "type" string. The outer and inner maps are mutable HashMaps, but the "cmd" lists
	 * are not.
	 */
	public static Map<String, Map<String, Object>> GetTypeNameToTypeMap()
	{
		Map<String, Map<String, Object>> resultMap = new HashMap<String, Map<String, Object>>();
		Map<String, Object> insideMap;
		
		// Entries are added one after another; if two classes gave the same key, the later put
		// would replace the earlier entry.
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.UserProfile.PutUserProfileReq.class.getName(),
			"com.norsaro.service_framework.UserProfile$PutUserProfileReq",
			"com.norsaro.service_framework.UserProfile$PutUserProfileReq",
			"com.norsaro.service_framework.UserProfile$PutUserProfileRsp"
		);
		// Stored as a Boolean object, so readers cast the map value to Boolean; FALSE marks an
		// entry that has a response type.
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		insideMap.put("cmd", UserProfileTypeMap.putUserProfile());
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.UserProfile.UpdateUserProfileCreateTimeReq.class.getName(),
			"com.norsaro.service_framework.UserProfile$UpdateUserProfileCreateTimeReq",
			"com.norsaro.service_framework.UserProfile$UpdateUserProfileCreateTimeReq",
			"com.norsaro.service_framework.UserProfile$UpdateUserProfileCreateTimeRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		insideMap.put("cmd", UserProfileTypeMap.updateUserProfileCreateTimeCmd());
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.UserProfile.GetUserProfileReq.class.getName(),
			"com.norsaro.service_framework.UserProfile$GetUserProfileReq",
			"com.norsaro.service_framework.UserProfile$GetUserProfileReq",
			"com.norsaro.service_framework.UserProfile$GetUserProfileRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		insideMap.put("cmd", UserProfileTypeMap.getUserProfile());
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.UserProfile.GetUserProfileListReq.class.getName(),
			"com.norsaro.service_framework.UserProfile$GetUserProfileListReq",
			"com.norsaro.service_framework.UserProfile$GetUserProfileListReq",
			"com.norsaro.service_framework.UserProfile$GetUserProfileListRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		insideMap.put("cmd", UserProfileTypeMap.getUserProfileList());
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.UserProfile.GetUserProfileCreateTimeReq.class.getName(),
			"com.norsaro.service_framework.UserProfile$GetUserProfileCreateTimeReq",
			"com.norsaro.service_framework.UserProfile$GetUserProfileCreateTimeReq",
			"com.norsaro.service_framework.UserProfile$GetUserProfileCreateTimeRsp"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		insideMap.put("cmd", UserProfileTypeMap.getUserProfileCreateTimeCmd());
		
		// Notifications carry no response type
		insideMap = new HashMap<String, Object>();
		// Storing the inner map before filling it works because the outer map holds the same
		// reference that the following puts change.
		resultMap.put(com.norsaro.service_framework.UserProfile.NewUserProfileAddedNotification.class.getName(), insideMap);
		insideMap.put("type", "com.norsaro.service_framework.UserProfile$NewUserProfileAddedNotification");
		insideMap.put("request", "com.norsaro.service_framework.UserProfile$NewUserProfileAddedNotification");
		insideMap.put("isNotification", java.lang.Boolean.TRUE);
		insideMap.put("cmd", UserProfileTypeMap.newUserProfileAddedNotificationCmd());
		
		return resultMap;
		
	}
	
	/**
	 * Registers the inner map under name before filling it and returns it, so the caller's later
	 * puts land in the stored entry; an entry already stored under the same name is replaced.
	 */
	private static Map<String, Object> CreateTypeMapInternal
	(
		Map<String, Map<String, Object>> resultMap,
		String name,
		String typeName,
		String requestName,
		String responseName
	)
	{
		Map<String, Object> insideMap = new HashMap<String, Object>();
		resultMap.put(name, insideMap);
		insideMap.put("type", typeName);
		insideMap.put("request", requestName);
		insideMap.put("response", responseName);
		return insideMap;
	}
	
	/**
	 * Returns a new read-only list on each call; add or remove on it throws
	 * UnsupportedOperationException.
	 */
	private static List<Object> putUserProfile()
	{
		List<Object> cmdValues = new ArrayList<Object>();
		String[] cmds = new String[]{"cmd.user-profile.put"};
		for (String cmd : cmds)
		{
			// A null entry would throw NullPointerException here, so the returned list never holds
			// null.
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	private static List<Object> updateUserProfileCreateTimeCmd()
	{
		List<Object> cmdValues = new ArrayList<Object>();
		String[] cmds = new String[]{"cmd.user-profile.update-profile-create-time"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	private static List<Object> getUserProfile()
	{
		List<Object> cmdValues = new ArrayList<Object>();
		String[] cmds = new String[]{"cmd.user-profile.get-single"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	private static List<Object> getUserProfileList()
	{
		List<Object> cmdValues = new ArrayList<Object>();
		// Two command strings map to the same request type and both are kept in array order, so
		// index 0 is "cmd.user-profile.get-multiple".
		String[] cmds = new String[]{"cmd.user-profile.get-multiple", "cmd.user-profile.get"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	private static List<Object> getUserProfileCreateTimeCmd()
	{
		List<Object> cmdValues = new ArrayList<Object>();
		String[] cmds = new String[]{"cmd.user-profile.create-time"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
	private static List<Object> newUserProfileAddedNotificationCmd()
	{
		List<Object> cmdValues = new ArrayList<Object>();
		String[] cmds = new String[]{"cmd.user-profile.new-user-profile-added"};
		for (String cmd : cmds)
		{
			Objects.requireNonNull(cmd);
			cmdValues.add(cmd);
		}
		
		return Collections.unmodifiableList(cmdValues);
	}
	
}
