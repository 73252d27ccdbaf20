/*
 * Gathers string constants into one holder with no instances, so code that stores a value under a
 * key and code that reads it back can name the same literal instead of retyping it. Every member
 * is a public static final String set from a literal, so the compiler copies each value into the
 * classes that use it; after changing a value, those classes must be recompiled or they keep the
 * old text. Many constant names do not match their literals, so code that spells a key by hand
 * must copy the literal, not the name.
 */
package com.belvovia.common;

public final class Extra {
    /**
     * Private, so no instance can ever be created; together with the final class this leaves the
     * class as nothing but a namespace for its static constants.
     */
    private Extra(){}

    /*
     * (*•̀ᵥ•́*)
     * 命名有点乱，后面自己注意下
     */
    public static final String EXTRA_FORM = "FROM";
    public static final String FLAG_GUIDE_BOOT = "FLAG_GUIDE_BOOT";
    public static final String QR_TOKEN="QR_TOKEN";
    public static final String WIFI = "WIFI";
    public static final String WIFI_PASSWORD = "WIFI_PASSWORD";
    public static final String WIFI_SAVE_PASSWORD = "WIFI_SAVE_PASSWORD";
    public static final String WIFI_SSID = "WIFI_SSID";
    public static final String WIFI_AUTH = "WIFI_AUTH";
    /**
     * The stored text is extra_country_code in lowercase, with country rather than region, so a
     * hand-written lookup must use exactly that literal.
     */
    public static final String EXTRA_REGION_CODE = "extra_country_code";
    /**
     * bind_code, like data, common_type and the two alarm keys further down, is stored in
     * lowercase although the constant name is uppercase; Java string keys compare
     * case-sensitively, so BIND_CODE as text would not match.
     */
    public static final String BIND_CODE = "bind_code";
    /**
     * The literal is USERSN alone, without the EXTRA_ prefix that the constant name carries.
     */
    public static final String EXTRA_USERSN = "USERSN";
    public static final String EXTRA_POSITION_IN_ARRAY = "EXTRA_POSITION_IN_ARRAY";
    public static final String DEVICE_SERIAL_NO = "DEVICE_SERIAL_NO";
    public static final String EXTRA_IS_ADMIN_ACCOUNT = "EXTRA_IS_ADMIN_ACCOUNT";
    /**
     * EXTRA_SERIALNUMBER, EXTRA_SERIAL_NUMBER (literal extra_serial_number) and DEVICE_SERIAL_NO
     * are three different strings, so a value put under one of them is never found under another.
     */
    public static final String EXTRA_SERIALNUMBER = "EXTRA_SERIALNUMBER";
    public static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";
    public static final String EXTRA_VERIFICATION_CODE = "EXTRA_VERIFICATION_CODE";
    public static final String EXTRA_VERIFICATION_CODE_RESENT_SEC = "EXTRA_VERIFICATION_CODE_RESENT_SEC";
    public static final String BIND_SIM4G_APN_V = "BIND_SIM4G_APN_V";
    public static final String BIND_SIM4G_MCC_NAME = "BIND_SIM4G_MCC_NAME";
    public static final String BIND_SIM4G_MNC_NAME = "BIND_SIM4G_MNC_NAME";
    public static final String BIND_SIM4G_APN_NAME = "BIND_SIM4G_APN_NAME";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String DATA = "data";
    public static final String EXTRA_DISABLE_TOOLBAR = "EXTRA_DISABLE_TOOLBAR";
    public static final String EXTRA_APLIST = "EXTRA_APLIST";
    public static final String EXTRA_OPEN_AP_DEVICE_LIST = "EXTRA_OPEN_AP_DEVICE_LIST";
    public static final String EXTRA_IS_FLOW_REGISTER = "EXTRA_IS_FLOW_REGISTER";
    public static final String EXTRA_BIRD = "EXTRA_BIRD";
    public static final String EXTRA_PERSON = "EXTRA_PERSON";
    public static final String EXTRA_PET = "EXTRA_PET";
    public static final String EXTRA_VEHICLE = "EXTRA_VEHICLE";
    public static final String EXTRA_NUISANCE_ANIMAL = "EXTRA_NUISANCE_ANIMAL";
    /**
     * The literal is DEMO_TYPE, which shares no words with the constant name.
     */
    public static final String AI_DEMO_MODE = "DEMO_TYPE";
    /**
     * Differs from EXTRA_BIRD only by the trailing S, so the two are separate keys and each must
     * be read with the one it was written under.
     */
    public static final String EXTRA_BIRDS = "EXTRA_BIRDS";

    public static final String EXTRA_CALL_DOOR_BELL_INTENT = "EXTRA_CALL_DOOR_BELL_INTENT";
    public static final String EXTRA_DOORBELL_DESC = "EXTRA_DOORBELL_DESC";

    public static final String EXTRA_BITMAP = "EXTRA_BITMAP";
    /**
     * The constant name ends in URL but its literal ends in URI; only the literal takes part in a
     * lookup.
     */
    public static final String EXTRA_MEDIA_URL = "EXTRA_MEDIA_URI";
    public static final String EXTRA_SERIAL_NUMBER = "extra_serial_number";

    //Bird
    public static final String EXTRA_BIRD_ICON = "EXTRA_BIRD_ICON";
    public static final String EXTRA_BIRD_STD_NAME = "EXTRA_BIRD_STD_NAME";
    public static final String EXTRA_BIRD_MATCH_NAME = "EXTRA_BIRD_MATCH_NAME";
    public static final String EXTRA_BIRD_RESPONSE = "EXTRA_BIRD_RESPONSE";

    public static final String COMMON_TYPE = "common_type";

    /**
     * The literal starts with KEY_, not the EXTRA_ prefix the name shows.
     */
    public static final String EXTRA_NOTIFY_BEAN = "KEY_NOTIFY_BEAN";
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    public static final String EXTRA_AZCOUNT = "EXTRA_AZCOUNT";
    /**
     * The literal WEBVIEW_URL has no underscore between WEB and VIEW, unlike the constant name.
     */
    public static final String WEB_VIEW_URL = "WEBVIEW_URL";

    public static final String MERGE_PUSH = "MERGE_PUSH";
    //界面从哪里跳过去
    public static final String PAGE_ACTION_FROM = "PAGE_ACTION_FROM";
    public static final String WEB_VIEW_TITLE_SOURCE = "WEB_VIEW_TITLE_SOURCE";
    public static final String SELECTTION_QUESTION = "SELECTTION_QUESTION";

    public static final String TIME_ZONE_ID = "TIME_ZONE_ID";
    public static final String AUTO_LIVING_SN = "AUTO_LIVING_SN";
    public static final String DB_RING_SN = "DB_RING_SN";

    /**
     * The literal ends with an underscore, which no other constant here does, so an exact match
     * must include that trailing character.
     */
    public static final String EXTRA_PACKGET="EXTRA_PACKGET_";
    public static final String EXTRA_ACTIVITY_TITLE = "EXTRA_ACTIVITY_TITLE";
    public static final String DEVICE_ATTR = "DEVICE_ATTR";
    public static final String TRACE_ID ="TRACE_ID";


    public static final String BIND_TYPE_IS_AP_CONNECT = "BIND_TYPE_IS_AP_CONNECT";

    public static final String EXTRA_ALARM_DURATION = "extra_alarm_duration";
    public static final String EXTRA_ALARM_START_TIME = "extra_alarm_start_time";

    //视频特征点
    public static final String VIDEO_EVENT="VIDEO_EVENT";
    public static final String LOCATION_ACTIVITY_FLAG="LOCATION_ACTIVITY_FLAG";
    public static final String LOCATION_MANAGER_FLAG="LOCATION_MANAGER_FLAG";
    public static final String LOCATION_BEAN = "LOCATION_BEAN";
    public static final String LOCATION_ID = "LOCATION_ID";

    public static final String BIND_NEED_TO_OTA_PAGE = "BIND_NEED_TO_OTA_PAGE";

    public static final String IS_FEEDBACK_FIRST_FROME="IS_FEEDBACK_FIRST_FROME";

    public static final String DEVICE_NAME = "DEVICE_NAME";

    public static final String IS_BLUETOOTH_PAIR = "IS_BLUETOOTH_PAIR";
    public static final String EXTRA_RECORDS = "EXTRA_RECORDS";
    public static final String IS_BLUETOOTH_PAIR_REBIND_ERROR = "IS_BLUETOOTH_PAIR_REBIND_ERROR";
    public static final String EXTRA_FEEDBACK_DIRECT_JUMP_SCAN_DEVICE = "EXTRA_FEEDBACK_DIRECT_JUMP_SCAN_DEVICE";
    public static final String BIND_DEVICE_FAILED_TYPE = "BIND_DEVICE_FAILED_TYPE";

    public static final String CURRENT_ACCOUNT = "CURRENT_ACCOUNT";

    public static final String BIND_DEVICE_FAILED_PAGE = "BIND_DEVICE_FAILED_PAGE";

    public static final String CURRENT_POSITION = "CURRENT_POSITION";

    public static final String EXTRA_EVENT_PLAY_TRACE_IDS = "EXTRA_EVENT_PLAY_TRACE_IDS";

    public static final String EXTRA_EVENT_PLAY_SOURCE = "EXTRA_EVENT_PLAY_SOURCE";

    public static final String EXTRA_FILTER_SN = "EXTRA_FILTER_SN";

    public static final String EXTRA_FILTER_LIST = "EXTRA_FILTER_LIST";

    public static final String EXTRA_FILTER_ISSDCARD = "EXTRA_FILTER_ISSDCARD";

    public static final String BIND_DEVICE_OPERATION_ID = "BIND_DEVICE_OPERATION_ID";

    public static final String IS_REBIND_WIFI = "IS_REBIND_WIFI";

    /**
     * The literal is IS_LAST_POSITION, without the EDIT that appears in the constant name.
     */
    public static final String IS_EDIT_LAST_POSITION ="IS_LAST_POSITION";
    public static final String DEVICE_BEAN = "DEVICE_BEAN";
    public static final String DEVICE_BEAN_LIST = "DEVICE_BEAN_LIST";

    public static final String IS_SAVE_LIFE="IS_SAVE_LIFE";

    public static final String IS_FRAGMENT_ADMIN="IS_FRAGMENT_ADMIN";
    /**
     * These three notification keys use lowercase literals, while EXTRA_NOTIFICATION_DO_ALARM and
     * the later notification keys are uppercase; each must be matched by its own exact literal.
     */
    public static final String EXTRA_NOTIFICATION_EVENT="extra_notification_event";
    public static final String EXTRA_NOTIFICATION_TRACE_ID="extra_notification_trace_id";
    public static final String EXTRA_NOTIFICATION_MSG_TYPE="extra_notification_msg_type";
    public static final String EXTRA_NOTIFICATION_DO_ALARM="EXTRA_NOTIFICATION_DO_ALARM";
    /**
     * extra_device_name is a different string from the literal of DEVICE_NAME, so the two
     * constants name separate keys.
     */
    public static final String EXTRA_DEVICE_NAME="extra_device_name";
    public static final String EXTRA_BUNDLE="EXTRA_BUNDLE";
    /**
     * The literal adds an _EN suffix that the constant name lacks.
     */
    public static final String EXTRA_COUNTRY_NAME = "EXTRA_COUNTRY_NAME_EN";
    public static final String IS_START_WITH_ZENDESK_LOADING = "IS_START_WITH_ZENDESK_LOADING";
    public static final String START_WITH_ZENDESK_LOADING_ID="START_WITH_ZENDESK_LOADING_ID";
    /**
     * The literal reads NET_ARTICLE where the constant name says NEW_ARTICLE; only the literal
     * matters when the key is looked up.
     */
    public static final String IS_START_WITH_ZENDESK_NEW_ARTICLE = "IS_START_WITH_ZENDESK_NET_ARTICLE";
    public static final String START_WITH_ZENDESK_SERVICE_INFO="START_WITH_ZENDESK_SERVICE_INFO";
    public static final String START_WITH_ZENDESK_SERVICE_INFO_FROM="START_WITH_ZENDESK_SERVICE_INFO_FROM";

    public static final String LOGIN_ACTIVITY_FLAG="LOGIN_ACTIVITY_FLAG";
    public static final String MAIN_ACTIVITY_FLAG="MAIN_ACTIVITY_FLAG";

    public static final String EXTRA_NOTIFICATION_START_ACTIVITY="EXTRA_NOTIFICATION_START_ACTIVITY";
    public static final String EXTRA_NOTIFICATION_ACTION="EXTRA_NOTIFICATION_ACTION";

    public static final String EXTRA_NOTIFICATION_ID="EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_DB_REJECT="EXTRA_NOTIFICATION_DB_REJECT";
    public static final String EXTRA_DOORBELL_IMEDIATELY_CLOSE_RING="EXTRA_DOORBELL_IMEDIATELY_CLOSE_RING";
    public static final String EXTRA_DOORBELL_OPEN_NEED_CLOSE_NOTIFY="EXTRA_DOORBELL_OPEN_NEED_CLOSE_NOTIFY";
    public static final String EXTRA_DOORBELL_REJECT_ACCEPT="EXTRA_DOORBELL_REJECT_ACCEPT";
    public static final String EXTRA_DOORBELL_DIRECT_OPEN="EXTRA_DOORBELL_DIRECT_OPEN";
    public static final String EXTRA_FEEDBACK_SCAN_DEVICE="EXTRA_FEEDBACK_SCAN_DEVICE";
    public static final String EXTRA_VERIFY_TYPE="EXTRA_VERIFY_TYPE";
    public static final String EXTRA_KEEP_CURRENT_PAGE_AFTER_COMPLEMENT="EXTRA_KEEP_CURRENT_PAGE_AFTER_COMPLEMENT";
    public static final String SHOW_LIVE_CHAT="SHOW_LIVE_CHAT";
    public static final String LOCALE="LOCALE";

    public static final String EXTRA_LIBRARY_NEED_REFRESH = "EXTRA_LIBRARY_NEED_REFRESH";
    public static final String EXTRA_LIBRARY_ID = "EXTRA_LIBRARY_ID";
    public static final String DOORBELL_CALL_TIME = "DOORBELL_CALL_TIME";

    /**
     * The literal matches the name exactly, so a raw lookup must use FIREWARE_VERSION spelled as
     * written here.
     */
    public static final String FIREWARE_VERSION = "FIREWARE_VERSION";

}
