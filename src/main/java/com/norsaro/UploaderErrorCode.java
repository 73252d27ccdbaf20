/*
 * Names uploader error codes numbered 0 to 7, and maps integers or JSON numbers back to constants
 * by scanning values() for a matching value.
 */
package com.norsaro;

public enum UploaderErrorCode {
    None(0),
    HttpFailed(1),
    IsBusying(2),
    RequestTokenFailed(3),
    RequestedHeaderInValid(4),
    RequestTokenTimeout(5),
    UploadTimeout(6),
    OpenLocalFileFailed(7);

    public final int value;

    UploaderErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static UploaderErrorCode fromInt(int value) {
        for (UploaderErrorCode enumValue : UploaderErrorCode.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        throw new IllegalArgumentException("Unknown UploaderErrorCode value: " + value);
    }

    public static UploaderErrorCode fromJson(Object json) {
        // Null throws NullPointerException and a non-Number throws ClassCastException; 6.5
        // truncates to 6 and gives UploadTimeout, while 8 matches no constant and throws
        // IllegalArgumentException.
        int value = ((Number) json).intValue();
        for (UploaderErrorCode enumValue : UploaderErrorCode.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        throw new IllegalArgumentException("Unknown UploaderErrorCode value: " + value);
    }

}
