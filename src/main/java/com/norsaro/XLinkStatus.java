/*
 * Connection and login states of the client, each tied to the integer the native side reports;
 * fromInt and fromJson map those integers back to constants.
 */
package com.norsaro;

import util.HashAndStringHelper;

public enum XLinkStatus {
    Disconnected(0),
    Connecting(1),
    Connected(2),
    Logining(3),
    LoggedIn(4);

    public final int value;

    XLinkStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static XLinkStatus fromInt(int value) {
        for (XLinkStatus status : XLinkStatus.values()) {
            if (status.value == value) {
                return status;
            }
        }
        throw new IllegalArgumentException(HashAndStringHelper.concat(value, "Unknown XLinkStatus value: "));
    }

    public static XLinkStatus fromJson(Object value) {
        // Expects any Number: a Double of 2.7 truncates to 2 and gives Connected, a non-Number
        // throws ClassCastException, and null throws NullPointerException.
        int intValue = ((Number) value).intValue();
        for (XLinkStatus status : XLinkStatus.values()) {
            if (status.value == intValue) {
                return status;
            }
        }
        throw new IllegalArgumentException(HashAndStringHelper.concat(intValue, "Unknown XLinkStatus value: "));
    }
}
