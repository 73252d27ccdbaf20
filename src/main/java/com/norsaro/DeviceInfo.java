/*
 * Holds three device strings and uses the same map and JSON-string conversion as AccountInfo.
 * fromJson copies keys that are present and non-null through the reflective setField. toJson
 * writes back the fields that NullChecker.isNullable does not flag.
 */
package com.norsaro;

public class DeviceInfo {
    public String apn_token_;
    public String device_id_;
    public String device_name_;
    
    public static DeviceInfo FromJsonToValue_DeviceInfo(Object json) {
        DeviceInfo value = new DeviceInfo();        
        value.fromJson(json);
        return value;
    }
    public static java.util.Map<String,Object> FromValueToJson_DeviceInfo(DeviceInfo value){
        return value.toJson();
    }

    public static DeviceInfo IDLDeserialize_DeviceInfo(String json) {
        java.util.Map<String,Object> map = com.norsaro.idl.IDLSerializer.IDLDeserialize_json(json);
        DeviceInfo value = new DeviceInfo();
        value.fromJson(map);
        return value;
    }

    public static String IDLSerialize_DeviceInfo(DeviceInfo value){
        return com.norsaro.idl.IDLSerializer.IDLSerialize_json(value.toJson());
    }

    /**
     * Every field here is a String, so in practice each value is stored as its toString form; a
     * numeric device id of 12 becomes "12".
     */
    private Object convertValueToFieldType(Object value, Class<?> fieldType) {
        if (value == null) {
            return null;
        }
        
        // Handle string conversion
        if (fieldType == String.class) {
            return value.toString();
        }
        
        // Handle number conversion
        if (fieldType == Integer.class || fieldType == int.class) {
            return ((Number) value).intValue();
        } else if (fieldType == Double.class || fieldType == double.class) {
            return ((Number) value).doubleValue();
        } else if (fieldType == Long.class || fieldType == long.class) {
            return ((Number) value).longValue();
        } else if (fieldType == Float.class || fieldType == float.class) {
            return ((Number) value).floatValue();
        }
        
        return value;
    }

    /**
     * Reflection and conversion errors are printed to standard error and swallowed, and the field
     * keeps its old value.
     */
    private void setField(Object obj, String fieldName, Object value) {
        try {
            java.lang.reflect.Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);            
            // Convert value to field type if needed
            Object convertedValue = convertValueToFieldType(value, field.getType());
            field.set(obj, convertedValue);
        } catch (NoSuchFieldException e) {
            System.err.println("Field not found: " + fieldName + " in class " + obj.getClass().getSimpleName());
        } catch (IllegalAccessException e) {
            System.err.println("Cannot access field: " + fieldName + " - " + e.getMessage());
        } catch (Exception e) {
            System.err.println("Unexpected error setting field " + fieldName + ": " + e.getMessage());
        }
    }

    public void fromJson(Object json) {
        // A non-Map argument throws ClassCastException before any field is set.
        java.util.Map<String,Object> map = (java.util.Map<String,Object>) json;
        if (map.get("apn_token_") != null){
            setField(this, "apn_token_",  map.get("apn_token_"));
        }
        if (map.get("device_id_") != null){
            setField(this, "device_id_",  map.get("device_id_"));
        }
        if (map.get("device_name_") != null){
            setField(this, "device_name_",  map.get("device_name_"));
        }
    }

    public java.util.Map<String,Object> toJson(){
        // Builds a new map on each call; fields flagged by NullChecker.isNullable are left out
        // instead of being written as null.
        java.util.Map<String,Object> map = new java.util.HashMap<String, Object>();

        if (!com.norsaro.idl.NullChecker.isNullable(apn_token_)){
            map.put("apn_token_", apn_token_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(device_id_)){
            map.put("device_id_", device_id_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(device_name_)){
            map.put("device_name_", device_name_);
        }
        return map;
    }
}
