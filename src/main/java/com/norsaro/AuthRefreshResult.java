/*
 * Holds the result of an auth refresh: an error code and message, a server address and a nested
 * AccountInfo. It uses the same map and JSON string conversion as AccountInfo. fromJson skips
 * missing or null keys, coerces values by reflection through setField and builds account_info_
 * through AccountInfo. toJson does the reverse, omitting fields that NullChecker.isNullable flags.
 */
package com.norsaro;

public class AuthRefreshResult {
  /**
   * A primitive, so it reads 0 when the key is missing from the map.
   */
  public int error_code_;
  public String error_message_;
  public String server_address_;
  public AccountInfo account_info_;
  
  public static AuthRefreshResult FromJsonToValue_AuthRefreshResult(Object json) {
    AuthRefreshResult value = new AuthRefreshResult();            
    value.fromJson(json);
    return value;
  }
  public static java.util.Map<String,Object> FromValueToJson_AuthRefreshResult(AuthRefreshResult value){
    return value.toJson();
  }

  public static AuthRefreshResult IDLDeserialize_AuthRefreshResult(String json) {
    java.util.Map<String,Object> map = com.norsaro.idl.IDLSerializer.IDLDeserialize_json(json);
    AuthRefreshResult value = new AuthRefreshResult();
    value.fromJson(map);
    return value;
  }

  public static String IDLSerialize_AuthRefreshResult(AuthRefreshResult value){
    return com.norsaro.idl.IDLSerializer.IDLSerialize_json(value.toJson());
  }

  /**
   * Same coercion as in AccountInfo: an error code arriving as 5.0 becomes 5, and a non-String
   * address value is stored as its text.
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
   * Errors are printed to standard error and swallowed, leaving the field unchanged.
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
    // Throws ClassCastException if json is not a Map.
    java.util.Map<String,Object> map = (java.util.Map<String,Object>) json;

    if (map.get("error_code_") != null){
        setField(this, "error_code_", map.get("error_code_"));
    }
    if (map.get("error_message_") != null){
        setField(this, "error_message_", map.get("error_message_"));
    }
    if (map.get("server_address_") != null){
        setField(this, "server_address_", map.get("server_address_"));
    }
    // The nested map is converted first. If that conversion throws, for example on an unknown
    // account type code, the exception leaves this fromJson uncaught.
    if (map.get("account_info_") != null){
        setField(this, "account_info_", AccountInfo.FromJsonToValue_AccountInfo(map.get("account_info_")));
    }
  }

  public java.util.Map<String,Object> toJson(){
    java.util.Map<String,Object> map = new java.util.HashMap<String, Object>();

    if (!com.norsaro.idl.NullChecker.isNullable(error_code_)){
        map.put("error_code_", error_code_);
    }
    if (!com.norsaro.idl.NullChecker.isNullable(error_message_)){
        map.put("error_message_", error_message_);
    }
    if (!com.norsaro.idl.NullChecker.isNullable(server_address_)){
        map.put("server_address_", server_address_);
    }
    if (!com.norsaro.idl.NullChecker.isNullable(account_info_)){
        // The nested object is written as its own map rather than as an AccountInfo, so the result
        // holds only maps and plain values.
        map.put("account_info_", AccountInfo.FromValueToJson_AccountInfo(account_info_));
    }
    return map;
  }
}
