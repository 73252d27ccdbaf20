/*
 * Converts JSON text to nested Map<String, Object> trees and back with one shared Gson instance,
 * and walks those trees by printing their shape or by looking up dotted paths. jsonToMap produces
 * the maps that getNestedValue, accessNestedValues and printMapStructure read. With Gson's default
 * settings, JSON objects arrive as maps, arrays as lists and every number as a Double. main parses
 * a sample, reads nested values and converts the map back to JSON, then testMapToJson builds a map
 * by hand and serializes it.
 */
package com.norsaro.idl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonToMap {

    // 创建Gson实例
    private static final Gson gson = new Gson();

    // 定义类型标记用于泛型解析
    private static final Type mapType = new TypeToken<Map<String, Object>>(){}.getType();

    /**
     * 将JSON字符串转换为Map<String, Object>
     */
    public static Map<String, Object> jsonToMap(String json) {
        // The TypeToken is needed because the generic Map type is erased at runtime; nested
        // objects also come back as maps, and "age": 25 comes back as 25.0.
        return gson.fromJson(json, mapType);
    }

    /**
     * 将Map转换回JSON字符串
     */
    public static String mapToJson(Map<String, Object> map) {
        // Serializes whatever values the map holds; for a HashMap, the key order in the output
        // follows the map's iteration order.
        return gson.toJson(map);
    }

    /**
     * 递归打印Map内容的方法
     */
    public static void printMapStructure(Map<String, Object> map, int depth) {
        // Each depth level adds two spaces of indent, and nested maps recurse one level deeper.
        // Lists print only a size line and short item descriptions, so maps inside a list appear
        // just as [Map].
        String indent = "  ".repeat(depth);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            System.out.println(indent + entry.getKey() + ": " + getTypeDescription(entry.getValue()));

            // 递归处理嵌套的Map
            if (entry.getValue() instanceof Map) {
                printMapStructure((Map<String, Object>) entry.getValue(), depth + 1);
            }
            // 打印List的前几项
            else if (entry.getValue() instanceof List) {
                List<?> list = (List<?>) entry.getValue();
                System.out.println(indent + "  [List with " + list.size() + " items]");
                // A list of 5 items prints items 0 to 2 here and then "... and 2 more".
                for (int i = 0; i < Math.min(list.size(), 3); i++) { // 只显示前3项避免 output 过长
                    System.out.println(indent + "  - " + getTypeDescription(list.get(i)));
                }
                if (list.size() > 3) {
                    System.out.println(indent + "  ... and " + (list.size() - 3) + " more");
                }
            }
        }
    }

    /**
     * 获取对象的类型描述
     */
    private static String getTypeDescription(Object obj) {
        if (obj == null) return "null";
        if (obj instanceof Map) return "[Map]";
        if (obj instanceof List) return "[List]";
        // Scalars show their runtime class and value; for example, a parsed age prints as
        // "[Double] = 25.0".
        return "[" + obj.getClass().getSimpleName() + "] = " + obj;
    }

    /**
     * 访问嵌套值的示例方法
     */
    public static void accessNestedValues(Map<String, Object> map) {
        // 示例：访问嵌套值
        Map<String, Object> user = (Map<String, Object>) map.get("user");
        // Each step casts the previous lookup, so user.profile.personal must exist as nested maps
        // here.
        Map<String, Object> profile = (Map<String, Object>) user.get("profile");
        Map<String, Object> personal = (Map<String, Object>) profile.get("personal");

        String name = (String) personal.get("name");
        // The Double that Gson produces passes this cast, so this prints "Age: 25.0".
        Number age = (Number) personal.get("age"); // 使用Number处理不同数值类型

        System.out.println("Name: " + name);
        System.out.println("Age: " + age);

        // 通用方法：安全地获取嵌套值
        Object theme = getNestedValue(map, "settings.theme");
        System.out.println("Theme: " + theme);
    }

    /**
     * 通过路径字符串安全地获取嵌套值
     */
    public static Object getNestedValue(Map<String, Object> map, String path) {
        // The path splits on literal dots, so a key containing a dot cannot be reached.
        // "settings.theme" gives ["settings", "theme"] and yields "dark". Trailing dots are
        // dropped, so "settings." returns the whole settings map.
        String[] keys = path.split("\\.");
        Object current = map;

        for (String key : keys) {
            // A missing key makes current null, and a null or non-map value before the last key
            // ends the walk with null, so a null result means either absent or explicitly null.
            if (current instanceof Map) {
                current = ((Map<String, Object>) current).get(key);
            } else {
                return null;
            }
        }

        return current;
    }

    public static void main(String[] args) {
        // 示例1：处理复杂嵌套JSON
        String complexJson = "{" +
                "\"user\": {" +
                "\"profile\": {" +
                "\"personal\": {" +
                "\"name\": \"Alice\"," +
                "\"age\": 25" +
                "}," +
                "\"professional\": {" +
                "\"company\": \"Tech Corp\"," +
                "\"position\": \"Developer\"" +
                "}" +
                "}" +
                "}," +
                "\"settings\": {" +
                "\"theme\": \"dark\"," +
                "\"notifications\": true" +
                "}" +
                "}";

        // 转换为Map
        Map<String, Object> userMap = jsonToMap(complexJson);

        // 使用示例
        accessNestedValues(userMap);

        // 示例2：Map转回JSON
        String backToJson = mapToJson(userMap);
        System.out.println("\n=== Converted Back to JSON ===");
        System.out.println(backToJson);

        testMapToJson();

    }

    /**
     * 测试Map转JSON功能
     */
    public static void testMapToJson() {
        System.out.println("\n=== Creating New Map and Converting to JSON ===");

        // 创建要测试的Map
        Map<String, Object> testMap = new HashMap<>();

        // 添加简单键值对
        testMap.put("appName", "MyApplication");
        // Gson writes this Double as 1.0 and the Integer timeout below as 30.
        testMap.put("version", 1.0);
        testMap.put("isActive", true);

        // 添加嵌套Map
        Map<String, Object> database = new HashMap<>();
        database.put("url", "localhost:3306/mydb");
        database.put("username", "admin");
        database.put("timeout", 30);
        testMap.put("database", database);

        // 添加功能开关
        Map<String, Object> features = new HashMap<>();
        features.put("darkMode", true);
        features.put("notifications", false);
        features.put("language", "en");
        testMap.put("features", features);

        // 添加数组（List）
        List<String> tags = new ArrayList<>();
        tags.add("java");
        tags.add("json");
        tags.add("gson");
        testMap.put("tags", tags);

        // 添加用户列表
        List<Map<String, Object>> users = new ArrayList<>();
        Map<String, Object> user1 = new HashMap<>();
        user1.put("id", 1);
        user1.put("name", "John");
        users.add(user1);

        Map<String, Object> user2 = new HashMap<>();
        user2.put("id", 2);
        user2.put("name", "Jane");
        users.add(user2);

        testMap.put("users", users);

        // 转换为JSON
        String generatedJson = mapToJson(testMap);
        System.out.println("Generated JSON:");
        System.out.println(generatedJson);

        String prettyJson = gson.toJson(testMap);
        System.out.println("\nPretty JSON:");
        System.out.println(prettyJson);
    }
}
