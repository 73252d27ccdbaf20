/*
 * Static steps with no state of their own: each writes one value into a map, then looks up the
 * outer map's entry for a class, and that lookup is what the next chained step receives.
 */
package com.norsaro.service_framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Chained steps the type maps use to fill one entry. Each step writes into the entry it is given
 * and hands back the entry the outer map holds under the class's getName(), so every step of one
 * block passes the class that opened it.
 */
public class NestedMapBuilder {
	/** Puts a new empty entry into outer under key and returns the entry held for the class. */
	public static Object putNestedMapByClass(Map outer, String key, Class<?> cls) {
		// The lookup returns this new map only when key equals cls.getName(); with any other key
		// it returns what the class already had under its name, or null.
		outer.put(key, new HashMap<String, Object>());
		return outer.get(cls.getName());
	}

	public static Object putStringAndGetByClass(Map entry, String key, String value, Class<?> cls, Map outer) {
		entry.put(key, value);
		return outer.get(cls.getName());
	}

	public static Object putBooleanAndGetByClass(Map entry, String key, Boolean value, Class<?> cls, Map outer) {
		entry.put(key, value);
		return outer.get(cls.getName());
	}
}
