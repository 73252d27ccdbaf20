/*
 * The nested class inherits every step of the top-level builder and adds aliases, so callers reach
 * the same behaviour under either set of names.
 */
package com.norsaro.service_framework;

import java.util.Map;

/** Holds the builder that most type maps call by this qualified name. */
public class TypeMapChainHelper {
	/** The steps of the top-level NestedMapBuilder, and the other names some type maps use for them. */
	public static class NestedMapBuilder extends com.norsaro.service_framework.NestedMapBuilder {
		public static Object newTypeEntry(Map outer, String key, Class<?> cls) {
			return putNestedMapByClass(outer, key, cls);
		}

		public static Object putEntryAndGetByClass(Map entry, String key, String value, Class<?> cls, Map outer) {
			return putStringAndGetByClass(entry, key, value, cls, outer);
		}

		public static Object putString(Map entry, String key, String value, Class<?> cls, Map outer) {
			return putStringAndGetByClass(entry, key, value, cls, outer);
		}

		/**
		 * Takes any Object, so Booleans and lists go in through one call; it writes entry and
		 * reads outer exactly as the inherited steps do.
		 */
		public static Object putValue(Map entry, String key, Object value, Class<?> cls, Map outer) {
			entry.put(key, value);
			return outer.get(cls.getName());
		}
	}
}
