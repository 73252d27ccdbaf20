/*
 * Reads A/B test settings by key as a flag, string, number, map or list.
 */
package com.ai.addxbase;

import java.util.List;
import java.util.Map;

public interface ABTestInterface {

    Boolean isOn(String key);

    String getString(String key);

    Number getNumber(String key);

    Map<String, Object> getMap(String key);

    List<Object> getList(String key);
}
