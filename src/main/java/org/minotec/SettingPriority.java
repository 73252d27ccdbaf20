/*
 * Maps integer priority codes 0 to 4, where a lower code is a higher priority, to named constants
 * and back, including from a parsed JSON number.
 */
package org.minotec;

public enum SettingPriority {
  SettingPriorityHighest(0),
  SettingPriorityHigh(1),
  SettingPriorityNormal(2),
  SettingPriorityLow(3),
  SETTING_PRIORITY_MAX(4);

  public final int value;

  SettingPriority(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static SettingPriority fromInt(int value) {
    for (SettingPriority p : values()) {
      if (p.value == value) return p;
    }
    throw new IllegalArgumentException("Unknown SettingPriority value: " + value);
  }

  public static SettingPriority fromJson(Object json) {
    // json must be a Number. intValue truncates, so 2.7 becomes 2 and yields
    // SettingPriorityNormal, while 5 throws from fromInt.
    int value = ((Number) json).intValue();
    return fromInt(value);
  }
}
