/*
 * Builds a fresh map from the binary names of ZkConfig's GetVolumeRequest and GetCameraRequest
 * classes to maps of their type, request and response class names. Each entry has isNotification
 * false and no "cmd" key.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

public class ZkConfigTypeMap
{	
	public static Map<String, Map<String, Object>> GetTypeNameToTypeMap()
	{
		Map<String, Map<String, Object>> resultMap = new HashMap<String, Map<String, Object>>();
		Map<String, Object> insideMap;
		
		// Here the response name pairs ...Request with ...Response instead of Req with Rsp; the
		// strings are used exactly as written, not derived from the key.
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.ZkConfig.GetVolumeRequest.class.getName(),
			"com.norsaro.service_framework.ZkConfig$GetVolumeRequest",
			"com.norsaro.service_framework.ZkConfig$GetVolumeRequest",
			"com.norsaro.service_framework.ZkConfig$GetVolumeResponse"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		insideMap = CreateTypeMapInternal
		(
			resultMap,
			com.norsaro.service_framework.ZkConfig.GetCameraRequest.class.getName(),
			"com.norsaro.service_framework.ZkConfig$GetCameraRequest",
			"com.norsaro.service_framework.ZkConfig$GetCameraRequest",
			"com.norsaro.service_framework.ZkConfig$GetCameraResponse"
		);
		insideMap.put("isNotification", java.lang.Boolean.FALSE);
		
		return resultMap;
		
	}
	
	/**
	 * Returns the inner map already stored under name so the caller's later puts reach it; an
	 * entry already stored under that name is replaced.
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
	
}
