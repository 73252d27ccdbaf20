/*
 * Holds a success flag and a byte payload and converts them to and from a JSON-style map; the
 * static helpers wrap fromJson and toJson, adding string parsing or serialization through
 * IDLSerializer. fromJson sets fields by reflection, coercing values by each field's declared
 * type, and toJson writes only the fields that NullChecker does not report as nullable.
 */
package com.norsaro;

import com.norsaro.idl.IDLSerializer;
import com.norsaro.idl.NullChecker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FromJsonResult {

    public boolean successed;
    public byte[] data;
    public FromJsonResult() {
    }


    public static FromJsonResult FromJsonToValue_FromJsonResult(Object json) {
        FromJsonResult value = new FromJsonResult();
        value.fromJson(json);
        return value;
    }

    public static Map<String, Object> FromValueToJson_FromJsonResult(FromJsonResult value) {
        return value.toJson();
    }

    public static FromJsonResult IDLDeserialize_FromJsonResult(String str) {
        Map<String, Object> json = IDLSerializer.<String>IDLDeserialize_json(str);

        FromJsonResult value = new FromJsonResult();
        value.fromJson(json);
        return value;
    }

    public static String IDLSerialize_FromJsonResult(FromJsonResult value) {
        return IDLSerializer.<Map<String, Object>>IDLSerialize_json(value.toJson());
    }

    /**
     * Only String and the numeric types are coerced, for example a Double 3.0 becomes int 3;
     * boolean and byte[] fields get the value unchanged, and a non-Number for a numeric field
     * throws ClassCastException.
     */
    private Object convertValueToFieldType(Object value, Class<?> fieldType) {
        if (value == null) {
            return null;
        }

        if (fieldType == String.class) {
            return value.toString();
        }

        if (fieldType == Integer.class || fieldType == int.class) {
            return ((Number) value).intValue();
        }

        if (fieldType == Double.class || fieldType == double.class) {
            return ((Number) value).doubleValue();
        }

        if (fieldType == Long.class || fieldType == long.class) {
            return ((Number) value).longValue();
        }

        if (fieldType == Float.class || fieldType == float.class) {
            return ((Number) value).floatValue();
        }

        return value;
    }

    /**
     * Lookup, coercion and assignment errors, such as a String given for the boolean successed,
     * are printed to standard error and swallowed, leaving the field at its previous value.
     */
    private void setField(Object instance, String fieldName, Object fieldValue) {
        try {
            Field field = instance.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);

            Class<?> fieldType = field.getType();
            Object convertedValue = convertValueToFieldType(fieldValue, fieldType);

            field.set(instance, convertedValue);
        } catch (NoSuchFieldException e) {
            System.err.println("Field not found: " + fieldName + " in class " + instance.getClass().getSimpleName());
        } catch (IllegalAccessException e) {
            System.err.println("Cannot access field: " + fieldName + " - " + e.getMessage());
        } catch (Exception e) {
            System.err.println("Unexpected error setting field " + fieldName + ": " + e.getMessage());
        }
    }

    public void fromJson(Object json) {
        // A non-Map argument throws ClassCastException and null throws NullPointerException,
        // neither caught; absent or null keys leave the fields at their defaults, false and null.
        Map jsonObj = (Map) json;
        Object fieldValue = null;

        fieldValue = jsonObj.get("successed");
        if (fieldValue != null) {
            this.setField(this, "successed", fieldValue);
        }

        fieldValue = jsonObj.get("data");
        if (fieldValue != null) {
            // data arrives in JSON form and is turned into bytes before reflection assigns it.
            this.setField(this, "data", IDLSerializer.FromJsonToValue_bytes(fieldValue));
        }

    }

    public Map<String, Object> toJson() {
        Map<String, Object> ret = new HashMap<>();
        if (!NullChecker.isNullable(successed)) {
            ret.put("successed", successed);
        }
        if (!NullChecker.isNullable(data)) {
            ret.put("data", IDLSerializer.<byte[]>Uint8List2JsonString(data));
        }

        return ret;
    }


}
