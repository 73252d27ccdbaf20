/*
 * Holds an app's id, name, version, channel and server address, and converts them to and from a
 * string-keyed map and, through IDLSerializer, a serialized string. Deserializing parses the
 * string into a map, then fromJson copies each present key into its field by reflection, coercing
 * the type. Serializing runs the reverse through toJson.
 */
package com.norsaro;

import com.norsaro.idl.IDLSerializer;
import com.norsaro.idl.NullChecker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class XLinkAppInfo {
	public int app_id_;  // The app id
	public String app_name_; // The app name.
	public String app_version_; // The app version.
	public String app_channel_; // The app channel
	public String server_address_;
	
 
	public static XLinkAppInfo FromJsonToValue_XLinkAppInfo(Object json) {
		XLinkAppInfo value = new  XLinkAppInfo();
		value.fromJson(json);
		return value;
	}
	
	public static Map<String, Object> FromValueToJson_XLinkAppInfo(XLinkAppInfo value) {
		return value.toJson();
	}
	
	/**
	 * A fresh instance is filled from the parsed map, so any missing key leaves its field at the
	 * Java default (0 or null).
	 */
	public static XLinkAppInfo IDLDeserialize_XLinkAppInfo(String data) {
		Map<String, Object> json = IDLSerializer.IDLDeserialize_json(data);
    	XLinkAppInfo value = FromJsonToValue_XLinkAppInfo(json);
    	return value;
	}
	
	public static String IDLSerialize_XLinkAppInfo(XLinkAppInfo value) {
		Map<String, Object> json = FromValueToJson_XLinkAppInfo(value);
		return IDLSerializer.IDLSerialize_json(json);
	}
	
    /**
     * Anything bound for a String field becomes its toString, while numeric targets require a
     * Number, so 3.9 for the int app_id_ becomes 3 by truncation. A non-Number there throws
     * ClassCastException, which setField catches, and other field types receive the value
     * unchanged.
     */
    private Object convertValueToFieldType(Object value, Class<?> fieldType) {
        if (value == null) {
            return null;
        }
        
        // Handle common type conversions for primitives and their wrappers
        if (fieldType == String.class) {
            return value.toString();
        } else if (fieldType == Integer.class || fieldType == Integer.TYPE) {
            return ((Number) value).intValue();
        } else if (fieldType == Double.class || fieldType == Double.TYPE) {
            return ((Number) value).doubleValue();
        } else if (fieldType == Long.class || fieldType == Long.TYPE) {
            return ((Number) value).longValue();
        } else if (fieldType == Float.class || fieldType == Float.TYPE) {
            return ((Number) value).floatValue();
        }
        
        // If there's no special conversion needed, return the value as is
        return value;
    }
    
    /**
     * The field is looked up by name on the receiver's runtime class and set after coercion. Each
     * failure is printed to standard error and swallowed, so the field keeps its previous value.
     */
    private void setField(Object receiver, String fieldName, Object value) {
        try {
            Field field = receiver.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);  // Make the field accessible
            
            // Convert the value to the field's type and set it
            field.set(receiver, convertValueToFieldType(value, field.getType()));
        } catch (NoSuchFieldException e) {
            System.err.println("" + "Field not found: " + fieldName + " in class " + receiver.getClass().getSimpleName());
        } catch (IllegalAccessException e) {
            System.err.println("" + "Cannot access field: " + fieldName + " - " + e.getMessage());
        } catch (Exception e) {
            System.err.println("" + "Unexpected error setting field " + fieldName + ": " + e.getMessage());
        }
    }
    
    /**
     * The argument must be a Map, or the cast throws. Keys that are absent or map to null are
     * skipped rather than clearing the field.
     */
    public void fromJson(Object json) {
        @SuppressWarnings("unchecked")
        Map<String, Object> jsonMap = (Map<String, Object>)json;
        Object appId = jsonMap.get("app_id_");
        if (appId != null) {
            setField(this, "app_id_", appId);
        }
        Object appName = jsonMap.get("app_name_");
        if (appName != null) {
            setField(this, "app_name_", appName);
        }
        Object appVersion = jsonMap.get("app_version_");
        if (appVersion != null) {
            setField(this, "app_version_", appVersion);
        }
        Object appChannel = jsonMap.get("app_channel_");
        if (appChannel != null) {
            setField(this, "app_channel_", appChannel);
        }
        Object serverAddress = jsonMap.get("server_address_");
        if (serverAddress != null) {
            setField(this, "server_address_", serverAddress);
        }
    }
    /**
     * A field is added only when NullChecker.isNullable returns false for it, so the map can omit
     * keys, and the int app_id_ is boxed for that call. Keys match the names fromJson reads, so
     * the two round-trip.
     */
    public Map<String, Object> toJson() {
        Map<String, Object> json = new HashMap< String, Object>();
        
        // Add non-nullable fields
        if (!NullChecker.isNullable(this.app_id_)) {
            json.put("app_id_", this.app_id_);
        }
        
        if (!NullChecker.isNullable(this.app_name_)) {
            json.put("app_name_", this.app_name_);
        }
        
        if (!NullChecker.isNullable(this.app_version_)) {
            json.put("app_version_", this.app_version_);
        }
        
        if (!NullChecker.isNullable(this.app_channel_)) {
            json.put("app_channel_", this.app_channel_);
        }
        
        if (!NullChecker.isNullable(this.server_address_)) {
            json.put("server_address_", this.server_address_);
        }
        
        return json;
    }
}
