/*
 * Converts values to and from the text forms passed across the native boundary. Containers become
 * a JSON object holding a length and an item list, built with a shared Gson. Strings are returned
 * as they are, byte arrays pass through IDLSerialize_bytes unchanged, functors become FunctorUtil
 * ids, and maps go through JsonToMap. The FromJsonToValue methods turn already-parsed JSON values
 * into typed Java values. The Function fields at the end expose some converters for use as element
 * serializers.
 */
package com.norsaro.idl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IDLSerializer {
    private static final Gson gson = new GsonBuilder().create();
    
    /**
     * Standard Base64 with padding; JsonString2Uint8List reverses it.
     */
    public static String Uint8List2JsonString(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static Object FromValueToJson_json(Object value) {
        return value;
    };

    public static Object FromValueToJson_stdstring(String value) {
        return value;
    }

    // 核心序列化方法

    // STL 容器类型的序列化
    public static <K, V> String IDLSerialize_map(Map<K, V> map, java.util.function.Function<K, Object> keySerializer,
                                java.util.function.Function<V, Object> valueSerializer) {
        // Layout: the map {a=1} becomes {"len":1,"items":[{"key":"a","val":1}]}. Each key and
        // value goes through its serializer when one is given; otherwise it is stored as it is.
        Map<String, Object> result = new HashMap<>();
        result.put("len", map.size());

        List<Object> items = new ArrayList<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            Map<String, Object> item = new HashMap<>();
            Object keyObj = entry.getKey();
            if (keySerializer != null) {
                keyObj = keySerializer.apply(entry.getKey());
            }
            Object valObj = entry.getValue();
            if (valueSerializer != null) {
                valObj = valueSerializer.apply(entry.getValue());
            }

            item.put("key", keyObj);
            item.put("val", valObj);
            items.add(item);
        }
        result.put("items", items);

        // The Gson text is returned unchanged, since IDLSerialize_stdstring returns its argument.
        return IDLSerialize_stdstring(gson.toJson(result));
    }

    /**
     * Same layout without key/val pairs; item order follows the set's iteration order.
     */
    public static <T> String IDLSerialize_set(Set<T> set, java.util.function.Function<T, Object> serializer) {
        Map<String, Object> result = new HashMap<>();
        result.put("len", set.size());

        List<Object> items = new ArrayList<>();
        for (T item : set) {
            Object serializedItem = item;
            if (serializer != null) {
                serializedItem = serializer.apply(item);
            }
            items.add(serializedItem);
        }
        result.put("items", items);

        return IDLSerialize_stdstring(gson.toJson(result));
    }
    /**
     * Same layout as sets but keeps list order, so [x, y] gives len 2 and items [x, y].
     */
    public static <T> String IDLSerialize_vector(List<T> list, java.util.function.Function<T, Object> serializer) {
        Map<String, Object> result = new HashMap<>();
        result.put("len", list.size());

        List<Object> items = new ArrayList<>();
        for (T item : list) {
            Object serializedItem = item;
            if (serializer != null) {
                serializedItem = serializer.apply(item);
            }
            items.add(serializedItem);
        }
        result.put("items", items);

        return IDLSerialize_stdstring(gson.toJson(result));
    }

    // IDL 类型的序列化
    public static String IDLSerialize_functor(Object value) {
        // Registers value and returns its new id, so each call adds another live entry.
        return IDLSerialize_stdstring(FunctorUtil.Serialize(value));
    }
    
    /**
     * Map text comes from JsonToMap, not from the shared Gson instance.
     */
    public static String IDLSerialize_json(Map<String, Object> value) {
        return IDLSerialize_stdstring(JsonToMap.mapToJson(value));
    }
    
    public static String IDLSerialize_stdstring(String value) {
        return value;
    }
    
    /**
     * Requires a non-null value, because it calls toString on it.
     */
    public static String IDLSerialize_PreciseFloat(PreciseFloat value) {
        return value.toString();
    }
    
    public static byte[] IDLSerialize_bytes(byte[] value) {
        return value;
    }
    
    public static String IDLSerialize_string(String value) {
        return value;
    }

    // 核心反序列化方法
    
    // STL 容器类型的反序列化

    public static <K, V> Map<K, V> IDLDeserialize_map(String jsonStr,
            java.util.function.Function<Object, K> keyDeserializer, java.util.function.Function<Object, V> valueDeserializer) {
        // With a Map<String, Object> target, Gson reads JSON numbers as Double. This is why len
        // and the numeric values are read through Number.
        Type type = new com.google.gson.reflect.TypeToken<Map<String, Object>>() {}.getType();
        Map<String, Object> json = (Map<String, Object>) gson.fromJson(jsonStr, type);
        return FromJsonToValue_map(json, keyDeserializer, valueDeserializer);
    }

    public static <T> Set<T> IDLDeserialize_set(String jsonStr, java.util.function.Function<Object, T> deserializer) {
        Type type = new com.google.gson.reflect.TypeToken<Map<String, Object>>() {}.getType();
        Map<String, Object> json = (Map<String, Object>) gson.fromJson(jsonStr, type);
        return FromJsonToValue_set(json, deserializer);
    }

    public static <T> List<T> IDLDeserialize_vector(String jsonStr, java.util.function.Function<Object, T> deserializer) {
        Type type = new com.google.gson.reflect.TypeToken<Map<String, Object>>() {}.getType();
        Map<String, Object> json = (Map<String, Object>) gson.fromJson(jsonStr, type);
        return FromJsonToValue_vector(json, deserializer);
    }

    public static <K, V> Map<K, V> FromJsonToValue_map(Object json, java.util.function.Function<Object, K> keyDeserializer, java.util.function.Function<Object, V
            > valueDeserializer) {
        Map<String, Object> map = (Map<String, Object>) json;
        Map<K, V> result = new HashMap<>();
        // len, not the list's size, bounds the loop. With len 2 over three items only the first
        // two are read; with len 3 over two items, items.get throws IndexOutOfBoundsException.
        int len = ((Number) map.get("len")).intValue();
        List<Object> items = (List<Object>) map.get("items");
        for (int i = 0; i < len; i++) {
            Object item = items.get(i);
            Map<String, Object> mapItem = (Map<String, Object>) item;
            Object keyObj = mapItem.get("key");
            if (keyDeserializer != null) {
                keyObj = keyDeserializer.apply(keyObj);
            }
            Object valObj = mapItem.get("val");
            if (valueDeserializer != null) {
                valObj = valueDeserializer.apply(valObj);
            }
            // Keys that are equal after deserializing overwrite each other, and the last one wins.
            result.put((K)keyObj, (V)valObj);
        }
        return result;
    }

    public static <T> Set<T> FromJsonToValue_set(Object json, java.util.function.Function<Object, T> deserializer) {
        Map<String, Object> map = (Map<String, Object>) json;
        // Equal items collapse, so the result can hold fewer than len elements.
        Set<T> result = new HashSet<>();
        int len = ((Number) map.get("len")).intValue();
        List<Object> items = (List<Object>) map.get("items");
        for (int i = 0; i < len; i++) {
            Object item = items.get(i);
            if (deserializer != null) {
                item = deserializer.apply(item);
            }
            result.add((T)item);
        }
        return result;
    }
    public static <T> List<T> FromJsonToValue_vector(Object json, java.util.function.Function<Object, T> deserializer) {
        Map<String, Object> map = (Map<String, Object>) json;
        List<T> result = new ArrayList<>();
        int len = ((Number) map.get("len")).intValue();
        List<Object> items = (List<Object>) map.get("items");
        for (int i = 0; i < len; i++) {
            Object item = items.get(i);
            if (deserializer != null) {
                item = deserializer.apply(item);
            }
            result.add((T)item);
        }
        return result;
    }

    // IDL 类型的反序列化
    public static <T> T IDLDeserialize_functor(String jsonStr) {
        // The string is taken as the id itself, such as functor_0, and is not parsed as JSON.
        return FunctorUtil.Deserialize(jsonStr);
    }
    
    public static Map<String, Object> IDLDeserialize_json(String jsonStr) {
        return JsonToMap.jsonToMap(jsonStr);
    }
    
    public static String IDLDeserialize_stdstring(String jsonStr) {
        return jsonStr;
    }
    
    public static byte[] IDLDeserialize_bytes(byte[] data) {
        return data;
    }
    
    // 原始类型的 FromJson 转换方法
    public static Object FromJsonToValue_json(Object jsonValue) {
        return jsonValue;
    }

    public static void FromJsonToValue_void(Object value) {

    }

    public static boolean FromJsonToValue_bool(Object jsonValue) {
        // A null value throws NullPointerException on unboxing, and a non-Boolean value throws
        // ClassCastException.
        return ((Boolean) jsonValue);
    }

    public static byte[] FromJsonToValue_bytes(Object jsonValue) {
        // Expects a Base64 string as written by Uint8List2JsonString; a non-String value throws
        // ClassCastException.
        String jsonString = (String) jsonValue;
        return JsonString2Uint8List(jsonString);
    }

    public static double FromJsonToValue_double(Object jsonValue) {
        return ((Number) jsonValue).doubleValue();
    }

    public static float FromJsonToValue_float(Object jsonValue) {
        return ((Number) jsonValue).floatValue();
    }

    /**
     * Truncates toward zero, so 7.9 becomes 7.
     */
    public static int FromJsonToValue_int32(Object jsonValue) {
        return ((Number) jsonValue).intValue();
    }

    public static long FromJsonToValue_int64(Object jsonValue) {
        return ((Number) jsonValue).longValue();
    }

    public static int FromJsonToValue_int(Object value) {
        return ((Number) value).intValue();
    }

    public static String FromJsonToValue_string(Object value) {
        return (String) value;
    }

    public static String FromJsonToValue_stdstring(Object value) {
        return (String) value;
    }

    /**
     * Null or empty input gives an empty array. For example, text containing '-' or '_' fails the
     * standard decoder and falls through to the URL-safe one, and text that neither decoder
     * accepts comes back as its own UTF-8 bytes.
     */
    public static byte[] JsonString2Uint8List(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return new byte[0];
        }

        // 首先尝试标准Base64解码
        try {
            return Base64.getDecoder().decode(jsonStr);
        } catch (IllegalArgumentException e) {
            // 如果标准Base64失败，尝试URL安全Base64解码
            try {
                return Base64.getUrlDecoder().decode(jsonStr);
            } catch (IllegalArgumentException e2) {
                // 如果Base64都失败，返回原始字符串的字节
                return jsonStr.getBytes(StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Function views over the converters. Each goes through a public entry and a private helper to
     * the overloaded static method of the same name; for example, FromValueToJson_int.apply(5)
     * reaches FromValueToJson_int(int) and yields 5.
     */
    public static final java.util.function.Function<String, Object> FromValueToJson_stdstring = IDLSerializer::stringToJsonCompat;
    public static final java.util.function.Function<Object, Object> FromValueToJson_json = IDLSerializer::objectToJson;
    public static final java.util.function.Function<String, Object> FromValueToJson_string = IDLSerializer::stringToJson;
    public static final java.util.function.Function<Integer, Object> FromValueToJson_int = IDLSerializer::integerToJson;
    // 函数字段的转换入口
    public static Object objectToJson(Object obj){return objectToJsonHelper(obj);}
    public static Object stringToJson(String str){return stringToJsonHelper(str);}
    public static Object stringToJsonCompat(String str){return stringToJsonCompatHelper(str);}
    public static Object integerToJson(Integer obj){return integerToJsonHelper(obj);}
    /**
     * Calls the static method FromValueToJson_stdstring, not the field of that name, because Java
     * keeps field and method names apart. The string comes back unchanged.
     */
    private static Object stringToJsonCompatHelper(String obj){return FromValueToJson_stdstring(obj);}
    private static Object stringToJsonHelper(String obj){return FromValueToJson_stdstring(obj);}
    /**
     * A null Integer throws NullPointerException at intValue.
     */
    private static Object integerToJsonHelper(Integer obj){return FromValueToJson_int(obj.intValue());}
    private static Object objectToJsonHelper(Object obj){return FromValueToJson_json(obj);}
    /**
     * The byte[] overload Base64-encodes through Uint8List2JsonString, while the int overload
     * below returns the value boxed.
     */
    public static String FromValueToJson_int(byte[] val){return Uint8List2JsonString(val);}
    public static Object FromValueToJson_int(int val){return val;}
}
