/*
 * Reports whether a value can be null, with the overload chosen at compile time by the argument's
 * static type.
 */
package com.norsaro.idl;

public class NullChecker {

    // 重载方法用于基本类型（这些类型永远不会是null）
    public static boolean isNullable(boolean value) {
        return false;
    }

    public static boolean isNullable(char value) {
        return false;
    }

    public static boolean isNullable(byte value) {
        return false;
    }

    public static boolean isNullable(short value) {
        return false;
    }

    public static boolean isNullable(int value) {
        return false;
    }

    public static boolean isNullable(long value) {
        return false;
    }

    public static boolean isNullable(float value) {
        return false;
    }

    public static boolean isNullable(double value) {
        return false;
    }

    // 重载方法用于引用类型（检查是否为null）
    public static boolean isNullable(Object value) {
        // Boxed and other reference types land here, so a null Integer gives true, while a
        // primitive int picks the overload above.
        return value == null;
    }


}
