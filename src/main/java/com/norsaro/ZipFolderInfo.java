/*
 * Value type for a folder-zipping request, converted to and from a JSON-style Map and, through
 * IDLSerializer, to and from a string. fromJson copies each present key into the field of the same
 * name by reflection, converting numbers to that field's type. toJson copies the fields that
 * NullChecker.isNullable does not flag into a new map. The static helpers wrap these two methods
 * for use as converters and for whole JSON strings.
 */
package com.norsaro;

import com.norsaro.idl.IDLSerializer;
import com.norsaro.idl.NullChecker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ZipFolderInfo {
	public String zip_file_pattern;
	public String del_file_pattern;
	public String output_file_name;
	public String src_folder;
	public int max_file_size;

	/**
	 * Numbers are narrowed to the field's type, so a JSON number arriving as 1048576.0 becomes int
	 * 1048576, and 2.9 becomes 2. A String field takes toString() of any value, and other field
	 * types receive the value unchanged.
	 */
	private Object convertValueToFieldType(Object value, Class<?> fieldType) {
		if (value == null) return null;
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
	 * Any failure, including a non-number given for max_file_size, is printed to standard error
	 * and leaves the field as it was.
	 */
	private void setField(Object obj, String fieldName, Object value) {
		try {
			Class<?> clazz = obj.getClass();
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			Class<?> fieldType = field.getType();
			Object convertedValue = convertValueToFieldType(value, fieldType);
			field.set(obj, convertedValue);
		} catch (NoSuchFieldException e) {
			System.err.println("Field not found: " + fieldName + " in class " + obj.getClass().getSimpleName());
		} catch (IllegalAccessException e) {
			System.err.println("Cannot access field: " + fieldName + " - " + e.getMessage());
		} catch (Exception e) {
			System.err.println("Unexpected error setting field " + fieldName + ": " + e.getMessage());
		}
	}

/**
 * Keys that are absent or null leave the current value, so a default-constructed object keeps null
 * strings and max_file_size 0. A json argument that is not a Map throws ClassCastException.
 */
public void fromJson(Object json) {
		Map<String, Object> map = (Map<String, Object>) json;
		Object zip_file_pattern_value = map.get("zip_file_pattern");
		if (zip_file_pattern_value != null) {
			setField(this, "zip_file_pattern", zip_file_pattern_value);
		}
		Object del_file_pattern_value = map.get("del_file_pattern");
		if (del_file_pattern_value != null) {
			setField(this, "del_file_pattern", del_file_pattern_value);
		}
			Object output_file_name_value = map.get("output_file_name");
		if (output_file_name_value != null) {
			setField(this, "output_file_name", output_file_name_value);
		}
		Object src_folder_value = map.get("src_folder");
		if (src_folder_value != null) {
			setField(this, "src_folder", src_folder_value);
		}
		Object max_file_size_value = map.get("max_file_size");
		if (max_file_size_value != null) {
			setField(this, "max_file_size", max_file_size_value);
		}
		}

public Map<String, Object> toJson() {
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (!NullChecker.isNullable(this.zip_file_pattern)) {
			map.put("zip_file_pattern", this.zip_file_pattern);
		}
		if (!NullChecker.isNullable(this.del_file_pattern)) {
			map.put("del_file_pattern", this.del_file_pattern);
		}
		if (!NullChecker.isNullable(this.output_file_name)) {
			map.put("output_file_name", this.output_file_name);
		}
		if (!NullChecker.isNullable(this.src_folder)) {
			map.put("src_folder", this.src_folder);
		}
		// max_file_size is boxed to Integer before the check.
		if (!NullChecker.isNullable(this.max_file_size)) {
			map.put("max_file_size", this.max_file_size);
		}
		return map;
}

public static Map<String, Object> FromValueToJson_ZipFolderInfo(ZipFolderInfo item) {
	return item.toJson();
}
public static ZipFolderInfo FromJsonToValue_ZipFolderInfo(Object json) {
	ZipFolderInfo item = new ZipFolderInfo();
	item.fromJson(json);
	return item;
}

/**
 * Same as FromJsonToValue_ZipFolderInfo, but parses the string first with IDLDeserialize_json.
 */
public static ZipFolderInfo IDLDeserialize_ZipFolderInfo(String jsonStr) {
	Map<String, Object> json = IDLSerializer.IDLDeserialize_json(jsonStr);
	ZipFolderInfo item = new ZipFolderInfo();
	item.fromJson(json);
	return item;
}

public static String IDLSerialize_ZipFolderInfo(ZipFolderInfo item) {
	return IDLSerializer.IDLSerialize_json(item.toJson());
}

public ZipFolderInfo (){
	}
}
