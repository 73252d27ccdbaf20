/*
 * Carries an account's type, several account strings and a device type, and converts them to and
 * from a Map<String,Object> and a JSON string via IDLSerializer. fromJson reads each known key and
 * skips missing or null ones. It stores each value through setField, which finds the field by
 * reflection and first coerces the value with convertValueToFieldType. toJson builds a fresh
 * HashMap, writes type_ as its integer value and leaves out fields that NullChecker.isNullable
 * flags.
 */
package com.norsaro;

public class AccountInfo {
    public AccountType type_;
    public String auth_method_;
    public String login_confliction_key_;
    public String open_auth_code_;
    public String service_token_;
    public String service_key_;
    public String user_id_;
    public String tenant_id_;
    public String tel_;
    public String email_;
    public String wechat_id_;
    public String apple_id_;
    public String client_type_;
    public int device_type_;

    
    /**
     * Fields missing from the map keep their Java defaults: null for the strings and type_, and 0
     * for device_type_.
     */
    public static AccountInfo FromJsonToValue_AccountInfo(Object json) {
        AccountInfo value = new AccountInfo();        
        value.fromJson(json);
        return value;
    }
    public static java.util.Map<String,Object> FromValueToJson_AccountInfo(AccountInfo value){
        return value.toJson();
    }

    /**
     * The string is first parsed into a map by IDLSerializer, then handled exactly like
     * FromJsonToValue_AccountInfo.
     */
    public static AccountInfo IDLDeserialize_AccountInfo(String json) {
        java.util.Map<String,Object> map = com.norsaro.idl.IDLSerializer.IDLDeserialize_json(json);
        AccountInfo value = new AccountInfo();
        value.fromJson(map);
        return value;
    }

    public static String IDLSerialize_AccountInfo(AccountInfo value){
        return com.norsaro.idl.IDLSerializer.IDLSerialize_json(value.toJson());
    }

    /**
     * JSON numbers may arrive as a different Number subclass than the field, so numeric fields are
     * converted here: for device_type_, 2.0 becomes 2 and 2.9 becomes 2 by truncation. Any value
     * bound for a String field is turned into text, so 42 becomes "42". A non-Number for a numeric
     * field throws ClassCastException, which setField catches. Other field types, such as
     * AccountType, get the value unchanged.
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
     * Failures never propagate. A missing field, an access problem or a conversion error is
     * printed to standard error, and the field keeps its previous value.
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

        // The enum is resolved before setField runs, so an unknown number throws
        // IllegalArgumentException straight out of fromJson instead of being caught and printed.
        if (map.get("type_") != null){
            setField(this, "type_",  AccountType.fromJson(map.get("type_")));
        }
        if (map.get("auth_method_") != null){
            setField(this, "auth_method_", map.get("auth_method_"));
        }
        if (map.get("login_confliction_key_") != null){
            setField(this, "login_confliction_key_", map.get("login_confliction_key_"));
        }
        if (map.get("open_auth_code_") != null){
            setField(this, "open_auth_code_", map.get("open_auth_code_"));
        }
        if (map.get("service_token_") != null){
            setField(this, "service_token_", map.get("service_token_"));
        }
        if (map.get("service_key_") != null){
            setField(this, "service_key_", map.get("service_key_"));
        }
        if (map.get("user_id_") != null){
            setField(this, "user_id_", map.get("user_id_"));
        }
        if (map.get("tenant_id_") != null){
            setField(this, "tenant_id_", map.get("tenant_id_"));
        }
        if (map.get("tel_") != null){
            setField(this, "tel_", map.get("tel_"));
        }
        if (map.get("email_") != null){
            setField(this, "email_", map.get("email_"));
        }
        if (map.get("wechat_id_") != null){
            setField(this, "wechat_id_", map.get("wechat_id_"));
        }
        if (map.get("apple_id_") != null){
            setField(this, "apple_id_", map.get("apple_id_"));
        }
        if (map.get("client_type_") != null){
            setField(this, "client_type_", map.get("client_type_"));
        }
        if (map.get("device_type_") != null){
            setField(this, "device_type_", map.get("device_type_"));
        }
    }

    public java.util.Map<String,Object> toJson(){
        java.util.Map<String,Object> map = new java.util.HashMap<String, Object>();

        // The enum is written as its integer value so that AccountType.fromJson can read it back.
        if (!com.norsaro.idl.NullChecker.isNullable(type_)){
            map.put("type_", type_.getValue());
        }
        if (!com.norsaro.idl.NullChecker.isNullable(auth_method_)){
            map.put("auth_method_", auth_method_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(login_confliction_key_)){
            map.put("login_confliction_key_", login_confliction_key_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(open_auth_code_)){
            map.put("open_auth_code_", open_auth_code_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(service_token_)){
            map.put("service_token_", service_token_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(service_key_)){
            map.put("service_key_", service_key_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(user_id_)){
            map.put("user_id_", user_id_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(tenant_id_)){
            map.put("tenant_id_", tenant_id_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(tel_)){
            map.put("tel_", tel_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(email_)){
            map.put("email_", email_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(wechat_id_)){
            map.put("wechat_id_", wechat_id_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(apple_id_)){
            map.put("apple_id_", apple_id_);
        }
        if (!com.norsaro.idl.NullChecker.isNullable(client_type_)){
            map.put("client_type_", client_type_);
        }
        // device_type_ is a primitive int, so it is boxed before this check.
        if (!com.norsaro.idl.NullChecker.isNullable(device_type_)){
            map.put("device_type_", device_type_);
        }
        return map;
    }
}
