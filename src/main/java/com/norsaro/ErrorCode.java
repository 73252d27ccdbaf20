/*
 * Maps numeric error codes to named constants and back, so integers read from serialized data or
 * native results become typed values. Each constant stores its number in value, and fromInt and
 * fromJson both find the constant by a linear scan over values().
 */
package com.norsaro;

public enum ErrorCode {
    NO_ERROR(0),
    FAILED_UNKNOWN(1),
    KEY_NOT_EXIST(2),
    DATA_FORMAT_INVALD(3),
    MYSQL_ERROR(4),
    REDIS_ERROR(5),
    VERIFICATION_CODE_EXPIRED(6),
    VERIFICATION_CODE_INVALID(7),
    TIMEOUT(8),
    CANCELLED(9),
    INVALID_AUTH_METHOD(10),
    INTERAL_ERROR(11),
    TIME_LIMIT(12),
    INVALID_CMD(13),
    INVALID_DATA(14),
    FORBIDDEN(15),
    OPERATION_TOO_FREQUENT(16),
    PARSE_RSP_FAILED(17),
    CONNECT_TO_DATA_SERVER_FAILED(18),
    DATA_ALREADY_EXIST(19),
    TASKLET_ALREADY_DELETED(20),
    TASKLET_CREATE_FAILED(21),
    SMS_CODE_TELINVALID(22),
    UNKNOWN_PROTOCOL(23),
    INVALID_AUTH_TOKEN(24),
    AUTH_TOKEN_EXPIRED(25),
    NO_ACCOUNT_DATA(26),
    DIRTY_STREAM(27),
    KICKED(28),
    SHUTDOWN(29),
    DISCONNECTED(30),
    DOWNLOAD_FILE_FAILED(31),
    UPLOAD_FILE_FAILED(32),
    UPDATE_DB_FILE_FAILED(33),
    MYSQL_CONNECTION_ERROR(34),
    INTERRUPTED(35),
    ROOM_NOT_FOUND(36),
    DNS_NOT_FOUND(37),
    INVALID_URL(38),
    INVALID_CODE(39),
    CODE_NOT_FOUND(40),
    CAN_NOT_BIND_SELF_INVITE_CODE(41),
    PROFILE_NOT_FOUND(42),
    FUTURE_INTERRUPTED(43),
    TOO_MUCH_PENDING_STORE_CONN_REQ(44),
    APP_VERSION_TWO_LOW(45),
    ROOM_ALREADY_TERMINATED(46),
    PASSWORD_INVALID(47),
    OLD_VERSION_CLIENT(48),
    NO_AVALIABLE_ITEM(49),
    WORKER_NOT_EXIST(50),
    EXCEED_MAX_TENANT_LIMIT(51),
    SHARD_MASTER_NOT_READY(52),
    DT_NOT_FOUND(53);

    /**
     * The number this constant stands for. Lookups compare against this field, not against
     * ordinal(), although both run from 0 to 53 in declaration order here.
     */
    public int value;

    ErrorCode(int value) {
        this.value = value;
    }

    /**
     * Scans every constant and returns the first whose value equals the argument; an unlisted
     * number such as 54 or -1 throws IllegalArgumentException instead of returning null.
     */
    public static ErrorCode fromInt(int value) {
        for (ErrorCode enumValue : ErrorCode.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        throw new IllegalArgumentException("Unknown ErrorCode value: " + value);
    }

    public int getValue() {
        return value;
    }

    public static ErrorCode fromJson(Object json) {
        // A null argument throws NullPointerException and a non-Number throws ClassCastException;
        // intValue truncates, so 7.9 becomes 7 and maps to VERIFICATION_CODE_INVALID.
        int value = ((Number) json).intValue();
        for (ErrorCode enumValue : ErrorCode.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        throw new IllegalArgumentException("Unknown ErrorCode value: " + value);
    }

}
