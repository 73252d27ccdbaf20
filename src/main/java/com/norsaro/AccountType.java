/*
 * Account type enum in which each constant carries a fixed integer code used in JSON maps.
 */
package com.norsaro;

/// 账号类型
public enum AccountType {
    Unknown(0),
    Normal(1),
    Open(2),
    ;

    public final int value;

    AccountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AccountType fromInt(int v) {
        for (AccountType item : AccountType.values()) {
            if (item.value == v) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unknown AccountType value: " + v);
    }


    /**
     * Accepts any Number and truncates it with intValue, so 1.0 maps to Normal; unknown codes
     * throw, as in fromInt.
     */
    public static AccountType fromJson(Object json) {
        int v = ((Number) json).intValue();
        for (AccountType item : AccountType.values()) {
            if (item.value == v) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unknown AccountType value: " + v);
    }
    
}
