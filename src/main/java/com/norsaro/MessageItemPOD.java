/*
 * Describes one message item (reply flag, timeout, command, request bytes, tag and finalize flag)
 * and converts it to and from a JSON-style map. The static helpers build an instance through
 * fromJson, or turn one into a map or a serialized string through toJson and IDLSerializer.
 * fromJson assigns each present key by reflection through setField, which coerces numbers by the
 * field's declared type, and toJson emits a key only when NullChecker.isNullable returns false for
 * its field.
 */
package com.norsaro;

import com.norsaro.idl.IDLSerializer;
import com.norsaro.idl.NullChecker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MessageItemPOD {

    public boolean needReply;
    public int timeoutValue;
    public String cmd;
    public byte[] requestData;
    public String tag;
    public boolean finalize;
    public MessageItemPOD() {
    }


    public static MessageItemPOD FromJsonToValue_MessageItemPOD(Object json) {
        MessageItemPOD value = new MessageItemPOD();
        value.fromJson(json);
        return value;
    }

    public static Map<String, Object> FromValueToJson_MessageItemPOD(MessageItemPOD value) {
        return value.toJson();
    }

    public static MessageItemPOD IDLDeserialize_MessageItemPOD(String str) {
        Map<String, Object> json = IDLSerializer.<String>IDLDeserialize_json(str);

        MessageItemPOD value = new MessageItemPOD();
        value.fromJson(json);
        return value;
    }

    public static String IDLSerialize_MessageItemPOD(MessageItemPOD value) {
        return IDLSerializer.<Map<String, Object>>IDLSerialize_json(value.toJson());
    }

    /**
     * Coerces by declared field type: a Long 5000 for timeoutValue becomes int 5000 through
     * intValue, and a Long beyond int range wraps to its low 32 bits; boolean, byte[] and unlisted
     * types pass through unchanged.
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
     * All failures are caught here: a String "5" for timeoutValue throws ClassCastException inside
     * the coercion, is printed to standard error, and timeoutValue keeps its previous value.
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
        // Missing or null keys are skipped, so a partial map updates only the fields it names and
        // leaves the rest as they were; a non-Map argument throws and is not caught.
        Map jsonObj = (Map) json;
        Object fieldValue = null;

        fieldValue = jsonObj.get("needReply");
        if (fieldValue != null) {
            this.setField(this, "needReply", fieldValue);
        }

        fieldValue = jsonObj.get("timeoutValue");
        if (fieldValue != null) {
            this.setField(this, "timeoutValue", fieldValue);
        }

        fieldValue = jsonObj.get("cmd");
        if (fieldValue != null) {
            this.setField(this, "cmd", fieldValue);
        }

        fieldValue = jsonObj.get("requestData");
        if (fieldValue != null) {
            // requestData arrives in JSON form and must pass through FromJsonToValue_bytes before
            // assignment, unlike the other fields.
            this.setField(this, "requestData", IDLSerializer.FromJsonToValue_bytes(fieldValue));
        }

        fieldValue = jsonObj.get("tag");
        if (fieldValue != null) {
            this.setField(this, "tag", fieldValue);
        }

        fieldValue = jsonObj.get("finalize");
        if (fieldValue != null) {
            this.setField(this, "finalize", fieldValue);
        }

    }

    /**
     * Builds a new map on each call; requestData is converted with Uint8List2JsonString, while the
     * other fields are put as they are.
     */
    public Map<String, Object> toJson() {
        Map<String, Object> ret = new HashMap<>();
        if (!NullChecker.isNullable(needReply)) {
            ret.put("needReply", needReply);
        }
        if (!NullChecker.isNullable(timeoutValue)) {
            ret.put("timeoutValue", timeoutValue);
        }
        if (!NullChecker.isNullable(cmd)) {
            ret.put("cmd", cmd);
        }
        if (!NullChecker.isNullable(requestData)) {
            ret.put("requestData", IDLSerializer.<byte[]>Uint8List2JsonString(requestData));
        }
        if (!NullChecker.isNullable(tag)) {
            ret.put("tag", tag);
        }
        if (!NullChecker.isNullable(finalize)) {
            ret.put("finalize", finalize);
        }

        return ret;
    }


}
