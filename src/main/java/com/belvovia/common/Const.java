/*
 * Holds the app's shared constants as fixed values grouped under nested interfaces and one final
 * class. Callers read them as Const.Group.NAME, and the file has no methods and no state.
 * Interface fields are implicitly public static final, and every value here is a constant
 * expression. That means javac copies each value into the classes that use it, so a changed value
 * only reaches a caller once that caller is recompiled. Values repeat across groups: 1 is a
 * request code, a notification action, a notification type and a page origin. A number or string
 * therefore has to be read together with its group.
 */
package com.belvovia.common;

/**
 * Nested types of an interface are implicitly public and static, so each group is reachable as
 * Const.Sp, Const.Rxbus and so on without an instance and without implementing Const.
 */
public interface Const {

    /**
     * Three int timing values whose unit the code does not state. KEEP_KEEP_ALIVE_TIME (30) is six
     * times KEEP_ALIVE_PERIOD (5) if both share a unit. The two 5s are separate constants, so
     * either can change without the other.
     */
    interface DEVICE{
        int KEEP_ALIVE_PERIOD = 5;
        int DEVICE_SLEEP_COUNT_DOWN_TIME = 5;
        int KEEP_KEEP_ALIVE_TIME = 30;
    }

    /**
     * Keys for stored entries, per the note on BUILD_ENV. Lookups compare the exact string with
     * case included, so the upper- and lower-case styles mixed here are distinct keys. Changing a
     * value means entries written under the old string are no longer found.
     */
    interface Sp {
        String NAME_SP_APP = "NAME_SP_APP";

        String KEY_HOME_TOUR_TIPS = "KEY_HOME_TOUR_TIPS";
        String KEY_VIP_MODES_TOUR_TIPS = "KEY_VIP_MODES_TOUR_TIPS";
        String KEY_NODE = "KEY_NODE";
        String KEY_HOME_LOCATION_NEW_TIP = "key_home_location_new_tip";
        String KEY_MODE_SETTING_NEW_TIP = "key_mode_setting_new_tip";
        String PLAYBACK_SHOW_SPEED_TIPS = "PLAYBACK_SHOW_SPEED_TIPS";
        String PLAYBACK_LAST_POS = "PLAYBACK_LAST_POS";

        String KEY_CURRENT_VIP_STATE = "KEY_CURRENT_VIP_STATE";
        String KEY_CURRENT_VIP_4G_STATE = "KEY_CURRENT_VIP_4G_STATE";
        String KEY_SMART_PUSH_PLUS_BATCH_REQUESTED = "KEY_SMART_PUSH_PLUS_BATCH_REQUESTED";
        String KEY_MODE_HOME_SET_GUIDANCE_FLAG = "KEY_MODE_HOME_SET_GUIDANCE_FLAG";
        String KEY_MODE_AWAY_SET_GUIDANCE_FLAG = "KEY_MODE_AWAY_SET_GUIDANCE_FLAG";
        String KEY_MODE_DISARMED_SET_GUIDANCE_FLAG = "KEY_MODE_DISARMED_SET_GUIDANCE_FLAG";
        String KEY_LAST_HOME_LOCATION = "KEY_LAST_HOME_LOCATION";

        String KEY_USER_LOGIN_INFO = "key_user_login_info";
        String KEY_FCM_TOKEN = "KEY_FCM_TOKEN";


        String PRIVACY_POLICY_AGREE = "PRIVACY_POLICY_AGREE";
        String KEY_HOME_SELECT_FIRST_FLAG = "KEY_HOME_SELECT_FIRST_FLAG";

        /**
         * The stored string is KEY_LIBRARY_TYPE, not the constant's name, and anything reading or
         * writing this entry matches on that string.
         */
        String KEY_LIBRARY_IS_SHOW_SD_REVIEW = "KEY_LIBRARY_TYPE";

        /**
         * These three, like KEY_LANGUAGE below, carry an SP_ prefix in the value instead of KEY_,
         * so the key cannot be rebuilt from the constant name.
         */
        String KEY_LOCALE = "SP_LOCALE";
        String KEY_SYSTEM_LOCALE = "SP_SYSTEM_LOCALE";
        String KEY_RECORD_LAST_UPDATE_TIME = "SP_RECORD_LAST_UPDATE_TIME";


        /**
         * Stored under the bare string VERSION_CODE rather than the constant's name.
         */
        String KEY_LAST_VERSION_CODE = "VERSION_CODE";

        String KEY_NOTIFICATION_ACTION_FLAG = "KEY_NOTIFICATION_ACTION_FLAG";

        /**
         * Named IGNORE in code but stored as KEY_NOT_SHOW_ROOT_WARNING; keep that string if values
         * already stored must still be read.
         */
        String KEY_IGNORE_ROOT_WARNING = "KEY_NOT_SHOW_ROOT_WARNING";

        String KEY_LANGUAGE = "SP_LANGUAGE";

        String KEY_APP_VERSION = "key_app_version";
        String KEY_APP_VERSION_UPDATE_TIP = "key_app_version_update_tip";


        String KEY_LOGIN_REMEMBER_PWD_CHECKED = "KEY_LOGIN_REMEMBER_PWD_CHECKED";

        String BUILD_ENV = "build_env"; // 放SharePreference 里面用于判断环境的变化

        String KEY_NOT_SHOW_FAST_CLOSE_NOT_DISTRUB = "key_not_show_fast_close_not_distrub";

        /**
         * Like the two keys below, this one names a show count, but only the key string is fixed
         * here. The stored type and any limit belong to the code that reads it.
         */
        String KEY_TIRE_CONTRAST_ACTIVITY_SHOW_TIMES = "key_tire_contrast_activity_show_times";

        // 云存储展示次数
        String KEY_CLOUD_SAVE_FRAGMENT_SHOW_TIMES = "key_cloud_save_fragment_show_times";

        // VIP指导弹窗展示次数
        String KEY_PURCHASE_DIALOG_SHOW_TIMES = "key_purchase_dialog_show_times";

        String KEY_ZEN_DESK_RED_POINT_VISIABLE = "KEY_ZEN_DESK_RED_POINT_VISIABLE";
    }

    /**
     * Every value in this group is distinct, so tags can be told apart by string equality. Several
     * values differ from their constant names, and cases are mixed, so posters and listeners
     * should both go through the constant.
     */
    interface Rxbus {
        String PERMISSION_LOCATION_OK = "PERMISSION_LOCATION_OK";
        String RESET_DEVICE_LOCATION = "RESET_DEVICE_LOCATION";
        String RESET_DEVICE_TIMEZONE = "RESET_DEVICE_TIMEZONE";
        String PERSION_AUTO_UPDATE = "PERSION_AUTO_UPDATE";

        String EVENT_CLICK_SD_FORMAT_RETRY = "event_click_sd_format_retry";
        String EVENT_CLICK_FIRE_UPDATE_RETRY = "event_click_fire_update_retry";
        String EVENT_CLICK_FIRE_UPDATE_STATE = "event_click_fire_update_state";
        String EVENT_REFRESH_CALL_IMAGE = "event_refresh_call_image";
        String EVENT_REFRESH_TAG_LIST = "event_refresh_tag_list";
        String EVENT_STOP_ALL_PLAYER = "event_stop_all_player";
        String EVENT_RELEASE_PLAYER = "event_release_player";
        String EVENT_RELEASE_ALL_PLAYER = "event_release_all_player";
        String EVENT_HOME_REQUEST_FINISHED = "EVENT_HOME_REQUEST_FINISHED";
        String EVENT_OPEN_LIBRARY = "EVENT_OPEN_LIBRARY";
        String EVENT_OLD_SD_REVIEW = "EVENT_OLD_SD_REVIEW";
        String EVENT_CLOSE_SUBSCRIBE_MANAGEMENT = "event_close_subscribe_management";
        String EVENT_DEVICE_OTA_TIMEOUT = "event_device_ota_timeout";
        String EVENT_CLOSE_AP_BIND_ACTIVITYS = "CLOSE_AP_BIND_ACTIVITYS";
        String EVENT_MANAGE_HOME_EDIT = "event_manage_home_edit";
        String EVENT_DEVICE_HOME_INFO_CHANGE = "event_device_home_info_change";


        String SD_FORMAT_SUCCESS = "SD_FORMAT_SUCCESS";
        /**
         * The value is SET_PUSH_RETRY_TIME while the constant is REGISTER_PUSH, so searching the
         * code for the string will not find this name.
         */
        String REGISTER_PUSH = "SET_PUSH_RETRY_TIME";
        String RETRY_GET_PUSH_TOKEN = "RETRY_GET_PUSH_TOKEN";
        String DNS_RESOLVE_RESULT = "DNS_RESOLVE_RESULT";
        String SDCARD_MANAGER_FORMAT_SUC = "sdcard_manager_format_suc";

        String EVENT_SET_EDIT_PANEL = "EVENT_SET_EDIT_PANEL";
        String EVENT_SET_NOT_DISTURB = "EVENT_SET_NOT_DISTURB";

        String EVENT_AVLINKAGE_SHOW = "EVENT_AVLINKAGE_SHOW";
        String EVENT_AVLINKAGE_UNBIND = "EVENT_AVLINKAGE_UNBIND";
        String EVENT_AUTO_LIVEING_BY_PIR = "EVENT_AUTO_LIVEING_BY_PIR";
        String EVENT_DISMISS_BYCALLCOME = "EVENT_DISMISS_BYCALLCOME";
        String EVENT_MARK_BIRD_MISTAKE = "EVENT_MARK_BIRD_MISTAKE";

        String EVENT_REFRESH_AB = "EVENT_REFRESH_AB";
        String EVENT_BACK_CLOUD = "EVENT_BACK_CLOUD";
        String EVENT_BACK_MINE = "EVENT_BACK_MINE";

        String EVENT_BIRD_EDIT = "EVENT_BIRD_EDIT";
        String EVENT_REFRESH_BIRD_TAB = "EVENT_REFRESH_BIRD_TAB";
        String RENAME_DEVICE = "RENAME_DEVICE";
        String DELETE_DEVICE = "DELETE_DEVICE";
        String REFRESH_DEVICE_LIST = "REFRESH_DEVICE_LIST";
        /**
         * DELETE_LIBRARY and DELETE_LIBRARY_TO_INDEX carry REFRESH_ values. REFRESH_LIBRARY is a
         * prefix of REFRESH_LIBRARY_TO_INDEX, just as REFRESH_DEVICE_LIST is of
         * REFRESH_DEVICE_LIST_REQUEST and FILTER_RECORD is of FILTER_RECORD_OBJECT_NAMES. Tags
         * must be compared whole, because a startsWith test would treat each pair as a match.
         */
        String DELETE_LIBRARY = "REFRESH_LIBRARY";
        String DELETE_LIBRARY_TO_INDEX = "REFRESH_LIBRARY_TO_INDEX";
        String REFRESH_DEVICE_LIST_REQUEST = "REFRESH_DEVICE_LIST_REQUEST";
        String FILTER_RECORD_OBJECT_NAMES = "FILTER_RECORD_OBJECT_NAMES";
        String EVENT_RESET_MSG_COUNT = "EVENT_RESET_MSG_COUNT";
        //首个红点进入某功能,则消失红点
        String DISMISS_RED_POINT_FIREWARE = "DISMISS_RED_POINT_FIREWARE";
        // 商品购买成功
        String PAY_PURCHASE_SUCCESS = "PAY_PURCHASE_SUCCESS";
        String EVENT_DOORBELL_THUMB_IMG = "EVENT_DOORBELL_THUMB_IMG";
        String EVENT_STOP_DOORBELL_VOICE = "EVENT_STOP_DOORBELL_VOICE";
        String EVENT_DISMISS_ACTIVITY_DIALOG = "EVENT_DISMISS_ACTIVITY_DIALOG";
        String EVENT_WINDOW_DISMISS = "EVENT_WINDOW_DISMISS";
        String FILTER_RECORD = "FILTER_RECORD";
        String REGISTER_COMPLETED = "REGISTER_COMPLETED";
        String EVENT_BIND_SUCCESS = "EVENT_BIND_SUCCESS";
        String EVENT_ADD_ACTIVITY_ZONE = "EVENT_ADD_ACTIVITY_ZONE";
        String DISMISS_REQUEST_SHARE_DIALOG_OTHER_CONTEXT = "DISMISS_REQUEST_SHARE_DIALOG_OTHER_CONTEXT";
        String VIP_INFO_CHANGE = "VIP_INFO_CHANGE";
        String VIP_TIER_REMINDER_LOAD_SUCCESS = "VIP_TIER_REMINDER_LOAD_SUCCESS";
        String EVENT_AP_DEVICE_LIST_REFRESH = "EVENT_AP_DEVICE_LIST_REFRESH";
        String LOG_ADD_INFO = "LOG_ADD_INFO";
        String NOTIFY_CAR_MARK = "notify_car_mark";
        String HOME_HIDE_BOTTOM_CONTAINER = "HOME_HIDE_BOTTOM_CONTAINER";
        String HOME_SHOW_BOTTOM_CONTAINER = "HOME_SHOW_BOTTOM_CONTAINER";
        String EVENT_DEVICE_LIST_UPDATE = "EVENT_DEVICE_LIST_UPDATE";
        String PLAY_LOAD_MORE = "PLAY_LOAD_MORE";
        String LIVE_RECEIVER_VOICE_SWITCH = "LIVE_RECEIVER_VOICE_SWITCH";
        String CHANGE_DEVICEMANAGER_SELECTION_TAB_TO_WIFI = "CHANGE_DEVICEMANAGER_SELECTION_TAB_TO_WIFI";

        // 配网过程中需要开启蓝牙时，_驱动配网页面调用
        String NOTIFY_WIFI_CHANGE_BIND_BLE = "NOTIFY_WIFI_CHANGE_BIND_BLE";

        String VIP_FEATURE_CHECK_EVENT = "VIP_FEATURE_CHECK_EVENT";
        String EVENT_TIMEOUT_TO_CLOSE_DOORBELL_PAGE = "EVENT_TIMEOUT_TO_CLOSE_DOORBELL_PAGE";
        String EVENT_REFRESH_ALARM_DELAY_UI = "EVENT_REFRESH_ALARM_DELAY_UI";
        String EVENT_WATER_SETTINGS_UPDATE = "EVENT_WATER_SETTINGS_UPDATE";

        String EVENT_WAKE_UP_SLEEP_DEVICE = "EVENT_WAKE_UP_SLEEP_DEVICE";
        String EVENT_MODES_REQUEST_FINISHED = "EVENT_MODES_REQUEST_FINISHED";
        String EVENT_SMART_PUSH_PLUS_FEATURE_VALID = "EVENT_SMART_PUSH_PLUS_FEATURE_VALID";

        String EVENT_HOME_DIALOG_CHAIN_COMPLETED = "event_home_dialog_chain_completed";
    }


    /**
     * All three values begin with action.global., and this file appends nothing to them, SUFFIX
     * names included.
     */
    interface Broadcast {
        String ACTION_SCAN_SHARED_QR_SUCCESS_SUFFIX = "action.global.SCAN_SHARED_QR_SUCCESS";
        String ACTION_TOKEN_EXPIRE_SUFFIX = "action.global.SDK_USER_LOGIN_EXPIRED";
        String ACTION_LANGUAGE_CHANGE = "action.global.ACTION_LANGUAGE_CHANGE";
    }

    /**
     * Codes fall in two bands, 1 to 9 and 1000 to 1012, and 1007 to 1009 are not assigned. Every
     * value is distinct within this group, so a result handler can branch on the code alone as
     * long as it only receives codes from here.
     */
    interface RequestCode {
        int REQUEST_CHOOSE_FILTER = 1;


        int REQUEST_PERMISSION_LOCATION = 2;
        int REQUEST_SELECT_REGION = 3;
        int REQUEST_PLAY_ACTIVITY = 4;

        int REQUEST_CODE_CHOOSE_IMAGE = 5;
        int REQUEST_CODE_CHOOSE_FIREWARE = 6;


        int INSTALL_APP_FORCE = 7;
        int INSTALL_APP = 8;
        int REQUEST_ZONE = 9;

        /**
         * A new code stays distinct only if it avoids 1 to 9, 1000 to 1006 and 1010 to 1012.
         */
        int REQUEST_SYSTEM_ABLUM = 1000;
        int REQUEST_SYSTEM_LOCATION_SERVICE = 1001;
        int REQUEST_SYSTEM_NOTIFICATION_SETTING = 1002;

        int REQUEST_BACK_FOR_NOT_ORIENTITION = 1003;  //系统方向锁开启 或 虚拟键盘去回弹时 返回键逻辑

        int REQUEST_SYSTEM_WIFI_SERVICE = 1004;
        int REQUEST_CODE_FEED_BACK_ZENDESK = 1005;
        int REQUEST_CODE_DEVICE_LANGUAGE = 1006;
        int REQUEST_FILE_PERMISSION = 1010;
        int REQUEST_FEEDBACK_SCAN_QR = 1011;

        int REQUEST_READ_PHONE_NUMBER_PERMISSION = 1012;
    }

    /**
     * CODE_OK is 0, and every other code here is negative except UNKNOWN_APP_ERROR (10000). A sign
     * test therefore cannot separate success from failure: 10000 is positive yet is not CODE_OK,
     * so compare against CODE_OK itself.
     */
    interface ResponseCode {

        int CODE_OK = 0;

        // App自己定义的错误码
        int NOT_REPLIED = -1;
        /**
         * DEVICE_OFFLINE (-2131) sits next to DEVICE_1_NO_ACCESS (-2132) and DEVICE_SLEEP (-2133)
         * by value, though they are declared in different sections, so look a code up by value
         * across the whole group.
         */
        int DEVICE_OFFLINE = -2131;
        int DEVICE_STATUS_UNKOWN = -2121;


        /**
         * -99999 lies far outside every other value here, so it cannot clash with the -101 to
         * -4111 codes around it.
         */
        int UNKNOWN_ERROR = -99999;

        //网关的错误码
        int UDP_AWAKE_FAILED = -101;
        int DEVICE_2_NO_ACCESS = -102;
        int DEVICE_SUSPENDED = -2102;
        int DEVICE_SHUTDOWN = -2103;
        int DEVICE_NO_RESPONSE = -3021;

        int VIDEO_OVER_DAY = -4111;

        // 认证相关
        int ACCOUNT_NOT_REGISTERED = -1001;
        int ACCOUNT_IN_USE = -1002;
        int INVALID_EMAIL = -1011;
        int INVALID_PASSWORD = -1012;
        int WRONG_PASSWORD = -1021;
        int NOT_LOGGED_IN = -1022;
        int LOG_IN_EXPIRED = -1023;
        int TOKEN_MISSING = -1025;
        int PASSWORD_OR_CODE_ERROR = -1026;
        int TOO_MAY_ERROR = -1027;
        int CODE_TOO_MAY_ERROR = -1028;
        int WRONG_CONFIRM_CODE = -1031;
        int CONFIRM_CODE_REQUIRED = -1032;
        int FREQUENT_CONFIRM = -1033;
        int CONFIRM_NOT_REQUESTED = -1034;
        int CONFIRM_BEYOND_LIMIT = -1035;
        int CONFIRM_EXPIRED = -1036;

        /**
         * Fills the -1024 slot between LOG_IN_EXPIRED (-1023) and TOKEN_MISSING (-1025), even
         * though it is declared after the -103x codes.
         */
        int ACCOUNT_GET_KICKED = -1024;

        // 账号注销
        int ACCOUNT_IS_DELETE = -1050; // 账号已注销
        int ACCOUNT_NEED_TRANSFER = -1051;  // 需要账号转移弹窗

        //分享相关
        int SHARE_ID_EXPIRED = -2011;
        int DEVICE_AUTH_LIMITATION = -2001;
        int DEVICE_NO_ACCESS = -2002;
        int DEVICE_1_NO_ACCESS = -2132;
        int DEVICE_SLEEP = -2133;
        int DEVICE_ACTIVATED = -2111;
        int DEVICE_UNACTIVATED = -2112;


        /**
         * Continues from SHARE_ID_EXPIRED (-2011) with -2012 to -2014.
         */
        int INVALID_SHARE_ID = -2012;
        int SHARE_TO_ITSELF = -2013;
        int SHARE_ID_NOT_IN_NODE = -2014;
        int LOCATION_NAME_USED = -2201;
        /**
         * The -31xx codes here (-3111, -3112, -3120) sit just above the -301x codes below (-3011
         * to -3013), so a misread digit lands in the other band; check the exact value.
         */
        int OTA_START_REFUSED = -3111;
        int OTA_NEED_TIMES = -3112;
        int OTA_NO_FIRMWARE = -3120;
        int INVALID_REQUEST_ID = -3011;
        int REQUEST_EXPIRED = -3012;
        int REQUEST_NOT_HANDLED = -3013;

        /**
         * The only positive value in ResponseCode.
         */
        int UNKNOWN_APP_ERROR = 10000;


    }

    /**
     * Kept outside ResponseCode. Its 2000 does not equal any ResponseCode value, but a handler
     * still has to know which group a code came from.
     */
    interface DataChannalCommandError {
        int DEVICE_IN_CALIBRATION = 2000;
    }

    interface Screen {
        /**
         * 16.0f makes this a float division: 16.0f / 9 is about 1.7777778f, whereas 16 / 9 in int
         * arithmetic would give 1. For example, 1920 / RATIO is about 1080.
         */
        float RATIO = 16.0f / 9;
    }

    /**
     * Ordered as the values stand: debug overlay 10000, system overlay 1100, fullscreen video
     * 1000, alarm library 901, PIR alarm 900. A new entry's place is set only by its number.
     */
    interface DecorViewPriority {
        int PRIORITY_FULLSCREEN_VIDEO = 1000;
        int PRIORITY_NOONLIGHT_ALARM = 900; // pir触发告警
        int PRIORITY_NOONLIGHT_ALARM_LIBRARY = 901; // 告警库  应该大于pir触发的告警
        int PRIORITY_DEBUG_OVERLAY = 10000;
        int PRIORITY_SYSTEM_OVERLAY = 1100;
    }

    /**
     * Unlike the interfaces, a class needs explicit public static final on each field. The final
     * modifier and the private constructor below stop subclassing and instantiation.
     */
    final class Extra {
        private Extra() {
        }

        public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
        public static final String EXTRA_BIRD_RESPONSE = "EXTRA_BIRD_RESPONSE";
        public static final String EXTRA_BIRD_ICON = "EXTRA_BIRD_ICON";
        public static final String EXTRA_BIRD_MATCH_NAME = "EXTRA_BIRD_MATCH_NAME";
        public static final String EXTRA_BIRD_STD_NAME = "EXTRA_BIRD_STD_NAME";
        public static final String EXTRA_BITMAP = "EXTRA_BITMAP";
        public static final String MERGE_PUSH = "MERGE_PUSH";

        public static final String MAIN_ACTIVITY_FLAG = "MAIN_ACTIVITY_FLAG";
        public static final String LOGIN_ACTIVITY_FLAG = "LOGIN_ACTIVITY_FLAG";
        public static final String LOCATION_MANAGER_FLAG = "LOCATION_MANAGER_FLAG";
        public static final String LOCATION_ACTIVITY_FLAG = "LOCATION_ACTIVITY_FLAG";
        /**
         * The value is extra_country_code, and EXTRA_COUNTRY_NAME below is stored as
         * EXTRA_COUNTRY_NAME_EN. A sender and a receiver agree only if both use the constant.
         */
        public static final String EXTRA_REGION_CODE = "extra_country_code";
        public static final String EXTRA_COUNTRY_NAME = "EXTRA_COUNTRY_NAME_EN";
        public static final String EXTRA_VERIFICATION_CODE = "EXTRA_VERIFICATION_CODE";

        public static final String SHOW_LIVE_CHAT = "SHOW_LIVE_CHAT";
        public static final String PAGE_ACTION_FROM = "PAGE_ACTION_FROM";
        public static final String SELECTTION_QUESTION = "SELECTTION_QUESTION";

        public static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";
        public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
        public static final String EXTRA_VERIFICATION_CODE_RESENT_SEC = "EXTRA_VERIFICATION_CODE_RESENT_SEC";

        public static final String EXTRA_NUISANCE_ANIMAL = "EXTRA_NUISANCE_ANIMAL";
        public static final String EXTRA_BIRDS = "EXTRA_BIRDS";

        public static final String EXTRA_SERIALNUMBER = "EXTRA_SERIALNUMBER";
        public static final String EXTRA_AZCOUNT = "EXTRA_AZCOUNT";
        /**
         * The key string is FROM, not EXTRA_FORM.
         */
        public static final String EXTRA_FORM = "FROM";
        public static final String EXTRA_IS_ADMIN_ACCOUNT = "EXTRA_IS_ADMIN_ACCOUNT";
        public static final String EXTRA_POSITION_IN_ARRAY = "EXTRA_POSITION_IN_ARRAY";
        public static final String EXTRA_OPEN_AP_DEVICE_LIST = "EXTRA_OPEN_AP_DEVICE_LIST";


        public static final String EXTRA_DOORBELL_OPEN_NEED_CLOSE_NOTIFY = "EXTRA_DOORBELL_OPEN_NEED_CLOSE_NOTIFY";
        public static final String EXTRA_DOORBELL_DIRECT_OPEN = "EXTRA_DOORBELL_DIRECT_OPEN";
        public static final String EXTRA_DOORBELL_IMEDIATELY_CLOSE_RING = "EXTRA_DOORBELL_IMEDIATELY_CLOSE_RING";
        public static final String EXTRA_DOORBELL_DESC = "EXTRA_DOORBELL_DESC";
        public static final String EXTRA_DOORBELL_REJECT_ACCEPT = "EXTRA_DOORBELL_REJECT_ACCEPT";
        public static final String EXTRA_CALL_DOOR_BELL_INTENT = "EXTRA_CALL_DOOR_BELL_INTENT";
        public static final String BIND_CODE = "bind_code";
        public static final String COMMON_TYPE = "common_type";
        public static final String WIFI = "WIFI";
        public static final String WIFI_SAVE_PASSWORD = "WIFI_SAVE_PASSWORD";
        public static final String TIME_ZONE_ID = "TIME_ZONE_ID";
        public static final String BIND_DEVICE_OPERATION_ID = "BIND_DEVICE_OPERATION_ID";

        public static final String DEVICE_BEAN = "DEVICE_BEAN";
        public static final String EXTRA_ACTIVITY_TITLE = "EXTRA_ACTIVITY_TITLE";

        public static final String EXTRA_NOTIFICATION_START_ACTIVITY = "EXTRA_NOTIFICATION_START_ACTIVITY";
        public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
        public static final String EXTRA_NOTIFICATION_ACTION = "EXTRA_NOTIFICATION_ACTION";
        public static final String EXTRA_NOTIFICATION_DB_REJECT = "EXTRA_NOTIFICATION_DB_REJECT";
        public static final String EXTRA_NOTIFICATION_DO_ALARM = "EXTRA_NOTIFICATION_DO_ALARM";
        public static final String EXTRA_NOTIFICATION_EVENT = "extra_notification_event";
        public static final String EXTRA_NOTIFICATION_MSG_TYPE = "extra_notification_msg_type";
        /**
         * The value ends in an underscore, unlike the other keys here, and that underscore is part
         * of the key.
         */
        public static final String EXTRA_PACKGET = "EXTRA_PACKGET_";

        public static final String EXTRA_PERSON = "EXTRA_PERSON";
        public static final String EXTRA_PET = "EXTRA_PET";
        public static final String EXTRA_VEHICLE = "EXTRA_VEHICLE";

        public static final String EXTRA_APLIST = "EXTRA_APLIST";
        public static final String EXTRA_BIRD = "EXTRA_BIRD";

        /**
         * The key string ends in URI, not URL.
         */
        public static final String EXTRA_MEDIA_URL = "EXTRA_MEDIA_URI";

        public static final String EXTRA_ALARM_START_TIME = "extra_alarm_start_time";
        public static final String EXTRA_ALARM_DURATION = "extra_alarm_duration";


        public static final String BIND_TYPE_IS_AP_CONNECT = "BIND_TYPE_IS_AP_CONNECT";

        public static final String LOCATION_BEAN = "LOCATION_BEAN";
        /**
         * EXTRA_SERIAL_NUMBER (extra_serial_number) and EXTRA_SERIALNUMBER (EXTRA_SERIALNUMBER)
         * are different keys, so a value put under one is not found under the other.
         */
        public static final String EXTRA_SERIAL_NUMBER = "extra_serial_number";
        public static final String DOORBELL_CALL_TIME = "DOORBELL_CALL_TIME";
        public static final String EXTRA_IS_FLOW_REGISTER = "EXTRA_IS_FLOW_REGISTER";
        public static final String EXTRA_DISABLE_TOOLBAR = "EXTRA_DISABLE_TOOLBAR";
        /**
         * The key string is IS_LAST_POSITION, without EDIT.
         */
        public static final String IS_EDIT_LAST_POSITION = "IS_LAST_POSITION";
        public static final String LOCATION_ID = "LOCATION_ID";

        public static final String EXTRA_NOTIFICATION_TRACE_ID = "extra_notification_trace_id";
        public static final String TRACE_ID = "TRACE_ID";

        public static final String BIND_DEVICE_FAILED_TYPE = "BIND_DEVICE_FAILED_TYPE";
        public static final String BIND_DEVICE_FAILED_PAGE = "BIND_DEVICE_FAILED_PAGE";
        public static final String BIND_NEED_TO_OTA_PAGE = "BIND_NEED_TO_OTA_PAGE";
        public static final String IS_REBIND_WIFI = "IS_REBIND_WIFI";

        public static final String EXTRA_FILTER_SN = "EXTRA_FILTER_SN";
        public static final String EXTRA_FILTER_ISSDCARD = "EXTRA_FILTER_ISSDCARD";

        public static final String EXTRA_RECORDS = "EXTRA_RECORDS";

        public static final String IS_SAVE_LIFE = "IS_SAVE_LIFE";

        /**
         * These two are stored as USERSN and KEY_NOTIFY_BEAN, not as their constant names.
         */
        public static final String EXTRA_USERSN = "USERSN";
        public static final String EXTRA_NOTIFY_BEAN = "KEY_NOTIFY_BEAN";

        public static final String DATA = "data";
        public static final String CURRENT_POSITION = "CURRENT_POSITION";
        public static final String IS_FRAGMENT_ADMIN = "IS_FRAGMENT_ADMIN";

        public static final String CURRENT_ACCOUNT = "CURRENT_ACCOUNT";

        public static final String EXTRA_LIBRARY_ID = "EXTRA_LIBRARY_ID";

        public static final String EXTRA_VERIFY_TYPE = "EXTRA_VERIFY_TYPE";

        /**
         * The key string is DEMO_TYPE.
         */
        public static final String AI_DEMO_MODE = "DEMO_TYPE";

        public static final String EXTRA_LIBRARY_NEED_REFRESH = "EXTRA_LIBRARY_NEED_REFRESH";

        public static final String LOCALE = "LOCALE";

        public static final String EXTRA_KEEP_CURRENT_PAGE_AFTER_COMPLEMENT = "EXTRA_KEEP_CURRENT_PAGE_AFTER_COMPLEMENT";

        public static final String IS_START_WITH_ZENDESK_LOADING = "IS_START_WITH_ZENDESK_LOADING";
        /**
         * The value reads NET_ARTICLE while the constant reads NEW_ARTICLE, so the string differs
         * from the name.
         */
        public static final String IS_START_WITH_ZENDESK_NEW_ARTICLE = "IS_START_WITH_ZENDESK_NET_ARTICLE";
        public static final String START_WITH_ZENDESK_LOADING_ID = "START_WITH_ZENDESK_LOADING_ID";
        public static final String START_WITH_ZENDESK_SERVICE_INFO = "START_WITH_ZENDESK_SERVICE_INFO";
        public static final String START_WITH_ZENDESK_SERVICE_INFO_FROM = "START_WITH_ZENDESK_SERVICE_INFO_FROM";


        public static final String IS_BLUETOOTH_PAIR = "IS_BLUETOOTH_PAIR";
        public static final String IS_BLUETOOTH_PAIR_REBIND_ERROR = "IS_BLUETOOTH_PAIR_REBIND_ERROR";
        public static final String BIND_SIM4G_APN_NAME = "BIND_SIM4G_APN_NAME";
        public static final String BIND_SIM4G_APN_V = "BIND_SIM4G_APN_V";
        public static final String BIND_SIM4G_MNC_NAME = "BIND_SIM4G_MNC_NAME";
        public static final String BIND_SIM4G_MCC_NAME = "BIND_SIM4G_MCC_NAME";

        public static final String FLAG_GUIDE_BOOT = "FLAG_GUIDE_BOOT";

        public static final String FIREWARE_VERSION = "FIREWARE_VERSION";
        public static final String DEVICE_BEAN_LIST = "DEVICE_BEAN_LIST";
        public static final String DEVICE_ATTR = "DEVICE_ATTR";
        public static final String VIDEO_EVENT = "VIDEO_EVENT";
        public static final String WEB_VIEW_TITLE_SOURCE = "WEB_VIEW_TITLE_SOURCE";
        /**
         * The key string is WEBVIEW_URL, with no underscore inside WEBVIEW.
         */
        public static final String WEB_VIEW_URL = "WEBVIEW_URL";
        public static final String IS_FEEDBACK_FIRST_FROME = "IS_FEEDBACK_FIRST_FROME";
        public static final String EXTRA_FILTER_LIST = "EXTRA_FILTER_LIST";
        public static final String DB_RING_SN = "DB_RING_SN";
        public static final String QR_TOKEN = "QR_TOKEN";
        public static final String EXTRA_EVENT_PLAY_SOURCE = "EXTRA_EVENT_PLAY_SOURCE";
        public static final String EXTRA_EVENT_PLAY_TRACE_IDS = "EXTRA_EVENT_PLAY_TRACE_IDS";

        public static final String DEVICE_NAME = "DEVICE_NAME";
        /**
         * Distinct from DEVICE_NAME above (DEVICE_NAME versus extra_device_name), so the two are
         * not interchangeable.
         */
        public static final String EXTRA_DEVICE_NAME = "extra_device_name";
        public static final String EXTRA_NAME = "EXTRA_NAME";
        public static final String DEVICE_SERIAL_NO = "DEVICE_SERIAL_NO";
        public static final String WIFI_SSID = "WIFI_SSID";
        public static final String WIFI_PASSWORD = "WIFI_PASSWORD";
        public static final String WIFI_AUTH = "WIFI_AUTH";

        public static final String EXTRA_FEEDBACK_SCAN_DEVICE = "EXTRA_FEEDBACK_SCAN_DEVICE";
        public static final String EXTRA_FEEDBACK_DIRECT_JUMP_SCAN_DEVICE = "EXTRA_FEEDBACK_DIRECT_JUMP_SCAN_DEVICE";

        public static final String AUTO_LIVING_SN = "AUTO_LIVING_SN";
    }

    /**
     * As with Sp, changing a value means data kept under the old string is no longer found.
     */
    interface Cache {
        String KEY_ZENDESK_REQUESTS = "key_zendesk_requests";
        String KEY_HAS_READ_ZENDESK_REQUESTS = "key_has_read_zendesk_requests";

        String CACHE_DEVICE = "CACHE_DEVICE";
        String CACHE_USER_CONFIG = "CACHE_USER_CONFIG";
        String CACHE_LOGIN_INFO = "CACHE_LOGIN_INFO";
        /**
         * The constant names a user list, but the stored string is CACHE_SHARE_DEVICE_LIST.
         */
        String CACHE_SHARE_USER_LIST = "CACHE_SHARE_DEVICE_LIST";
        String CACHE_NODE_URL = "CACHE_NODE_URL";

        String FILTER_CONDITION = "FILTER_CONDITION";
        String NOTIFY_TOKEN = "NOTIFY_TOKEN";
        String CACHE_NODE_LOCALE = "CACHE_NODE_LOCALE";
        String LIVE_RATIO = "LIVE_RATIO";
        String LIVE_RATIO_ALIAS = "LIVE_RATIO_ALIAS";

        String CACHE_APP_LAST_VERSION = "CACHE_APP_LAST_VERSION";

        String CACHE_LOCATION_LIST = "CACHE_LOCATION_LIST";
        /**
         * The value begins keyl_, not key_, and lookups must use it exactly.
         */
        String KEY_CACHED_CRITIVE = "keyl_cached_critive";

        String KEY_LOCAL_CACHED_DEVICES = "key_local_cached_devices";
        String CACHE_LIVE_WIFI_TIPS_SHOW = "CACHE_LIVE_WIFI_TIPS_SHOW";
    }

    interface Notification {
        String UI_TYPE_SINGLE = "UI_TYPE_SINGLE";
        String UI_TYPE_GROUP = "UI_TYPE_GROUP";

        String NOTIFY_OBJ = "NOTIFY_OBJ";
        String NOTIFY_TYPE = "NOTIFY_TYPE";

        String NOTIFICATION_UI_TYPE = "NOTIFICATION_UI_TYPE";

        String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";


        interface AliasType {
            String TYPE_ADDX = "addx";
        }

        /**
         * Channel ids are digit strings, so they compare by equals against strings. The int 101 of
         * Type.TYPE_HANDLER_SHARE_REQUEST never equals the String "101" of CHANNEL_FIREBASE.
         */
        interface PushType {
            String CHANNEL_UMENG = "102";
            String CHANNEL_FIREBASE = "101";
            String CHANNEL_XG = "301";
        }

        /**
         * Values are 1, 2 and 4, with 3 not assigned, and nothing in this file combines them.
         */
        interface Action {
            int ACTION_HOME_MODE_CANCEL_ALARM = 1;
            int NOONLIGHT_ACTIVATE_ALARM = 2;
            int NOONLIGHT_REQUEST_EMERGENCY = 4;
        }

        /**
         * Types fall in bands by hundreds: 1 to 3, 101 to 102, 301, 401 to 402, 501 to 505 and
         * 601. Every value is distinct within this group.
         */
        interface Type {
            int TYPE_HANDLER_SHARE_REQUEST = 101;
            int TYPE_RESULT_SHARE_REQUEST = 102;
            int TYPE_PIR_OLD_VERSION = 1;
            int TYPE_PIR_SLICE = 2;
            int TYPE_PIR_CALL = 3;

            int TYPE_LOW_BATTERY = 301;

            int TYPE_VIP_OVERDAY = 401;
            int TYPE_VIP_CHANGE = 402;

            // 告警
            int TYPE_WILL_ALARM = 501;
            int TYPE_ALARMING = 502;
            int TYPE_ALARM_CANCELED = 503;
            //模式切换取消告警
            int TYPE_ALARM_CANCELED_BY_MODE = 504;
            int TYPE_NOONLIGH_CRITICAL = 505;

            // Bird 日报
            int TYPE_BIRD_DAILY_REPORT = 601;
        }
    }


    /**
     * Starts at 1, the same numbers used by RequestCode and Notification, so a value means a page
     * origin only where one is expected.
     */
    interface VipPageFrom {
        int FROM_NOTIFICATION_SETTING = 1;
        int FROM_ACTIVITY_ZONE = 2;
    }

}
