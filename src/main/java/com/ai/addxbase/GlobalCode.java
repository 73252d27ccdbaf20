/*
 * Gathers integer result codes, with a few string keys, that the app shares, grouped by area:
 * network, OTA status, library, wakeup, binding, smart devices, feedback and OTA networking. Each
 * group is a final class or annotation with a private constructor and one shared INSTANCE, so its
 * values are read as static constants. checkIsLoginError groups four codes as login errors. Values
 * can repeat across groups, so a code is only meaningful alongside its group.
 */
package com.ai.addxbase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class GlobalCode {
    /**
     * One shared instance; the private constructor blocks any other.
     */
    public final static GlobalCode INSTANCE = new GlobalCode();

    /**
     * Both general errors are negative, in line with most error codes below.
     */
    public final static int ERROR_NET_WORK = -10000000;
    public final static int ERROR_API_REQUEST_FAIL = -1999;

    private GlobalCode() {
    }

    /**
     * Because the annotation is kept at runtime, reflection can read it. Its int fields are
     * implicitly public static final constants for the OTA progress states, numbered 0 to 5.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface OtaStatus {
        Companion Companion = GlobalCode.OtaStatus.Companion.INSTANCE;
        int OTA_UN_START = 0;
        int OTA_DOWNLOADING = 1;
        int OTA_INSTALLING = 2;
        int OTA_INSTALLED = 3;
        int OTA_FAILED = 4;
        int OTA_TIMEOUT = 5;

        /**
         * Repeats each OTA constant with the same value, so OtaStatus.Companion.OTA_FAILED equals
         * OtaStatus.OTA_FAILED, which is 4.
         */
        final class Companion {
            public final static int OTA_DOWNLOADING = 1;
            public final static int OTA_FAILED = 4;
            public final static int OTA_INSTALLED = 3;
            public final static int OTA_INSTALLING = 2;
            public final static int OTA_TIMEOUT = 5;
            public final static int OTA_UN_START = 0;
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }

    /**
     * Library source codes; only 0 and 4 are defined.
     */
    public final static class Library {
        public final static int LIBRARY_CLOUD = 0;
        public final static int LIBRARY_SD_REVIEW = 4;
        public final static Library INSTANCE = new Library();

        private Library() {
        }
    }

    public final static class Wakeup {
        public final static Wakeup INSTANCE = new Wakeup();
        public final static int ERROR_SN_EMPTY = -10401;
        public final static int ERROR_WAKEUP_UNSUPPORTED = -10402;

        private Wakeup() {
        }
    }

    /**
     * Binding codes: negative values are errors and positive values report progress steps.
     */
    public final static class Bind {
        public final static Bind INSTANCE = new Bind();
        public final static int ERROR_BIND_NO_IDENTIFIER = -10050;
        public final static int ERROR_AP_PASSWORD_WRONG = -10203;
        public final static int ERROR_AP_NO_SSID = -10204;
        public final static int ERROR_AP_AUTH_ERROR = -10205;
        public final static int ERROR_AP_DHCP_ERROR = -10206;
        public final static int ERROR_AP_VERITY_ERROR = -10207;
        public final static int ERROR_AP_SERVER_TIMEOUT = -10208;
        public final static int ERROR_WIRE_NO_DEVICE = -10209;
        public final static int ERROR_BOUND_BY_OTHERS = -10210;
        public final static int PROCESS_WIRELESS_SEND_MESSAGE_SUCCESS = 10101;
        public final static int PROCESS_BINCHECK_STEP_CHANGE = 10102;
        public final static int ERROR_QR_ACQUIRE = -10302;
        public final static int ERROR_BIND_TYPE_UNSUPPORT = -10303;
        public final static int ERROR_BIND_GET_SERVER_INFO = -10304;
        /**
         * Differs from ERROR_BIND_GET_SERVER_INFO only in sign: 10304 is progress and -10304 is
         * failure.
         */
        public final static int PROCESS_BIND_GET_SERVER_INFO = 10304;
        public final static int ERROR_WIRELESS_PARAMETER = -10301;
        public final static int ERROR_PERMISSIONS = -10002;
        public final static int ERROR_NO_PERMISSION = -10403;
        public final static int ERROR_NO_AP_CONNECTED = -10401;
        public final static int ERROR_NO_WS_CONNECTED = -10402;
        public final static int ERROR_GET_DEVICEINFO_FAILED = -10405;
        public final static int ERROR_UPDATE_DEVICEINFO_FAILED = -10404;
        /**
         * 绑定步骤检查超时
         */
        public final static int ERROR_CHECK_BIND_STEP_TIMEOUT = -10406;
        /**
         * sn 校验失败
         */
        public final static int ERROR_CHECK_SN_FAIL = -10407;
        /**
         * sn, mac 地址查询失败
         */
        public final static int ERROR_CHECK_SN_MAC_ADDRESS_FAIL = -10408;
        /**
         * 设备位置受限不允许绑定
         */
        public final static int ERROR_BIND_LOCATION_RESTRICTION = -10409;
        /**
         * 校验绑定流程参数失败
         */
        public final static int ERROR_CHECK_BIND_ARGS_FAIL = -10410;

        /**
         * Unlike the int codes, these are strings; SSID and PASSWORD are plain key names.
         */
        public static final String TIMEOUT_CODE = "6000";
        public static final String SSID = "SSID";
        public static final String PASSWORD = "PASSWORD";

        /**
         * Errors on the device side fall in the -400 range.
         */
        public final static int ERROR_DEVICE_RESP_ERROR = -400;
        public final static int ERROR_DEVICE_RESP_NON_ZERO = -401;
        public final static int ERROR_DEVICE_CONN_FAIL = -404;
        public final static int ERROR_DEVICE_UNSUPPORTED_WRITE = -405;
        public final static int ERROR_DEVICE_IP_TIMEOUT = -406;

        /**
         * SIM errors take -500 to -504.
         */
        public final static int ERROR_NO_SIM = -500;
        public final static int ERROR_SIM_NO_4G = -501;
        public final static int ERROR_SIM_4G_SIGNALWEAK = -502;
        public final static int ERROR_SIM_CARD_PAUSE = -503;
        public final static int ERROR_SIM_CARD_ABANDON = -504;

        public final static int ERROR_WIRELESS_CONNECT_FAILED = -10312;
        public final static int ERROR_WIRELESS_AP_TIMEOUT = -10313;
        public final static int ERROR_AP_BIND_FAILED = -10311;

        private Bind() {
        }
    }

    public final static class SmartDevice {
        public final static SmartDevice INSTANCE = new SmartDevice();
        public final static int ERROR_TANENT_ID_NOT_EXIST = -50001;
        public final static int ERROR_NODEURL_NOT_EXIST = -50002;

        private SmartDevice() {
        }
    }

    public final static class Feedback {
        public final static Feedback INSTANCE = new Feedback();
        public final static int ERROR_QUERY_LIST = -20001;
        public final static int ERROR_COMMIT_FEEDBACK = -20002;

        private Feedback() {
        }
    }

    public final static class OtaNet {
        public final static OtaNet INSTANCE = new OtaNet();
        /**
         * These values also appear in Wakeup and Bind, so the group must be known to read the
         * code.
         */
        public final static int ERROR_TIME_OUT = -10401;
        public final static int ERROR_NETWORK_ERROR = -10402;

        private OtaNet() {
        }
    }

    /**
     * Returns true only for -1022 through -1025; every other code, zero included, returns false.
     */
    public static final boolean checkIsLoginError(int errorCode) {
        switch (errorCode) {
            case -1025:
            case -1024:
            case -1023:
            case -1022:
                return true;
            default:
                return false;
        }
    }
}
