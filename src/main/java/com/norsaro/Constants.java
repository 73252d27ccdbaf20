/*
 * Gathers the literals that the program's services share: option keys in "group/name" form, URI
 * scheme prefixes, command names for several protocols, map and JSON keys, job and status names,
 * default ports and fixed test fixtures. No code runs here and nothing can change, because every
 * member is a public static final field. Each initialiser is a constant expression, so the Java
 * compiler copies the value into every class that reads it. A changed value therefore reaches
 * those classes only after they are recompiled. Several fields with different names hold the same
 * string, so code that compares by value cannot tell them apart.
 */
package com.norsaro;

/**
 * Holds no instance fields and declares no constructor, so the implicit public no-argument
 * constructor yields empty objects and callers read members statically as Constants.NAME. Banner
 * comments divide the first part into groups. From the user-task results onward the fields run on
 * without banners, and only the value prefixes group them.
 */
public class Constants {

    /**
     * Sixty-two symbols in a fixed order: upper case at indices 0 to 25, lower case at 26 to 51
     * and digits at 52 to 61, so charAt(52) is '0'. A six-symbol string drawn from it has 62^6 =
     * 56,800,235,584 possible values.
     */
    public final static String ALPHABET_DIGITAL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Holds the same text as the package declaration, but as a separate literal, so renaming the
     * package leaves this value unchanged. UNITTEST_PACKAGE_ID is built from it.
     */
    public final static String __java_package__ = "com.norsaro";

    ///////////////////////////////////////////////////////////////////////////
    //// User Types Constants  ///////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static int ACCOUNT_TYPE_UNKNOWN = 0;
    /**
     * The three account types are 0, 1 and 2. Java zero-fills int fields and array elements, so
     * one that was never assigned reads as ACCOUNT_TYPE_UNKNOWN.
     */
    public final static int ACCOUNT_TYPE_NORMAL = 1;
    public final static int ACCOUNT_TYPE_OPEN = 2;

    ///////////////////////////////////////////////////////////////////////////
    //// System Info Constants  ///////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public static final int MAX_ADR_PACKET_SIZE = 5*1024*1024; //each adr packet should be less than max_adr_packet_size.
    /**
     * The value is a final literal, so it is fixed when the source is compiled and no runtime
     * setting changes what reading code sees.
     */
    public final static String BUILD_ENV = "product";

    ///////////////////////////////////////////////////////////////////////////
    //// Options Default Value  ///////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public static final String ADR_WORKER_HEARBEAT_INTERVAL_KEY = "adr_worker/adr_worker_heartbeat_interval";
    /**
     * These strings name options to look up, with a group before the slash and the option after
     * it; for example, "adr_worker/keepalive_timeout" puts keepalive_timeout in the adr_worker
     * group. The option values themselves are not set in this class.
     */
    public static final String ADR_WORKER_KEEP_ALIVE_TIMEOUT_KEY = "adr_worker/keepalive_timeout";
    public static final String ADR_WORKER_SWITCH_TM_FAILURE_COUNT_KEY = "adr_worker/switch_task_manager_failure_threshold";
    /**
     * The adr/ group runs from here to PRINT_DEBUG_REQ_THRESHOLD and covers NACK limits,
     * retransmission, session blocking, delayed commands, pending messages and probing. That last
     * key belongs to the group even though its name lacks the _KEY suffix.
     */
    public static final String MIN_NACK_INTERVAL_KEY = "adr/min_nack_interval";
    public static final String MAX_NACK_COUNT_KEY = "adr/max_nack_count";
    public static final String DISABLE_RETRANSMIT_KEY = "adr/disable_message_retransmit";
    public static final String SESSION_MAX_BLOCK_TIME_KEY = "adr/session_max_block_time";
    public static final String DELAY_CMD_KEY = "adr/delay_cmd";
    public static final String MAX_PENDING_MESSAGE_KEY = "adr/max_pending_message";
    public static final String PROBE_INTERVAL_KEY = "adr/probe_interval";
    public static final String PROBE_CHECK_INTERVAL_KEY = "adr/probe_check_interval";
    public static final String PRINT_DEBUG_REQ_THRESHOLD = "adr/print_debug_req_threshold";
    /**
     * Unlike the keys around it, this one and the next four have no group and slash, so splitting
     * any of them on '/' yields a single part. The toast preference key uses hyphens instead of
     * underscores.
     */
    public static final String DOWNLOAD_LIST_CACHE_FILE_KEY = "downloaded_list_cache_file";
    public static final String EMIT_PLAYING_SESSION_FILE_KEY = "emit_playing_sessions_file";
    public static final String PLAYING_SESSION_REMOVE_KEY = "removed";
    public static final String USER_VIDEO_LAYOUT_POSITION_FOLDER_KEY = "user_video_layout_positions_dir";
    public static final String PREFERENCE_KEY_TOAST_TWO_FINGER_MOVE_VIEWPORT = "toast-two-finger-move";
    /**
     * The webrtc/ group continues further down with the hardware encoder switches, which share
     * this prefix.
     */
    public static final String DISABLE_AUDIO_DUCK_SETTING_KEY = "webrtc/disable_audio_ducking";
    public static final String FORCE_DIRECT_SHOW_CAPTURE = "webrtc/force_direct_show_capture";
    public static final String BYPASS_HW_AEC_SETTING_KEY = "webrtc/bypass_hw_aec";
    /**
     * The store/ keys size and recycle a connection pool: initial and maximum size, the cap on
     * queued connection requests, and the limit, delay and interval of recycling, plus a mockup
     * delay.
     */
    public static final String STORE_INIT_CONN_POOL_SIZE_KEY = "store/init_connection";
    public static final String STORE_MAX_CONN_POOL_SIZE_KEY = "store/max_connection";
    public static final String STORE_CONN_POOL_MAX_PENDING_REQ_SIZE_KEY = "store/max_pending_connection_request";
    public static final String STORE_RECYCLE_CONN_LIMIT_KEY = "store/recycle_connection_limit";
    public static final String STORE_RECYCLE_CONN_DELAY_KEY = "store/recycle_connection_delay";
    public static final String STORE_RECYCLE_CONN_INTERVAL_KEY = "store/recycle_connection_interval";
    public static final String STORE_MOCKUP_DELAY_KEY = "store/mockup_delay";
    public static final String ENABLE_GRID_DB_KEY = "grid_db/enable_grid_db";
    /**
     * Two of the dtserver/ keys carry an _ms suffix. The adhoc timeout key names no unit, so its
     * unit is set by whatever reads it.
     */
    public static final String DT_SERVER_METADATA_SHARDING_ID_KEY = "dtserver/metadata_sharding_id";
    public static final String DT_SERVER_GET_BY_PREFIX_MAX_ITEMS_KEY = "dtserver/get_by_prefix_max_items";
    public static final String DT_SERVER_ADHOC_TIMEOUT_KEY = "dtserver/adhoc_timeout";
    public static final String DT_SERVER_TIMEOUT_SCAN_INTERVAL_MS_KEY = "dtserver/timeout_scan_interval_ms";
    public static final String DT_SERVER_RELIABLE_TIMEOUT_MS_KEY = "dtserver/reliable_timeout_ms";
    public static final String DT_SERVER_TIMEOUT_ITEMS_PER_TICK_KEY = "dtserver/timeout_items_per_tick";

    ///////////////////////////////////////////////////////////////////////////
    //// Address Prefix  //////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static String IPPORT_URI_PREFIX = "adr-tcp://";
    public final static String HTTP_ADR_URI_PREFIX = "adr-http://";
    public final static String TIMER_URI_PREFIX = "timer://";
    public final static String KAFKA_URI_PREFIX = "kafka://";
    public final static String RECEIVER_CONNECTION_URI_PREFIX = "receiver-conn://";
    public final static String SERVICE_INSTANCE_URI_PREFIX = "service-instance://";
    public final static String CMD_CAPABILITY_URI_PREFIX = "cmd-capability://";
    public final static String CLIENT_CONNECTION_URI_PREFIX = "client-conn://";
    public final static String CLIENT_SESSION_URI_PREFIX = "client-session://";
    public final static String CLUSTER_NETWORK_URI_PREFIX = "cluster-network://";
    /**
     * Has the same scheme-plus-"://" form as the prefixes above, although its name ends in HOST.
     */
    public final static String E2E_SESSION_TASKLET_HOST = "session-tasklet-host://";

    /**
     * Contains no "://", so a startsWith test against any of the schemes above never matches it.
     */
    public final static String ACCESS_EXTERNAL_RECEIVER_ID = "external-request-receiver";

    ///////////////////////////////////////////////////////////////////////////
    //// Media Permission Auth Method.  //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static String AUTH_METHOD_PASSWORD_AUTH = "password-auth";
    /**
     * All nine method names are lower case and hyphenated, and all but jwt-token-no-check end in
     * "-auth". "token-auth" is also the tail of "jwt-token-auth", so an endsWith test on
     * AUTH_METHOD_TOKEN_AUTH would match both, and only equals separates them.
     */
    public final static String AUTH_METHOD_JWT_TOKEN_AUTH = "jwt-token-auth";
    public final static String AUTH_METHOD_JWT_TOKEN_NO_CHECK = "jwt-token-no-check";
    public final static String AUTH_METHOD_TOKEN_AUTH = "token-auth";
    public final static String AUTH_METHOD_EMAIL_CODE_AUTH = "email-code-auth";
    public final static String AUTH_METHOD_SMSCODE_AUTH = "sms-code-auth";
    public final static String AUTH_METHOD_APPLE_AUTH = "apple-auth";
    public final static String AUTH_METHOD_WECHAT_AUTH = "wechat-auth";
    public final static String AUTH_METHOD_ALWAYS_PASS = "always-pass-auth";

    ///////////////////////////////////////////////////////////////////////////
    //// E2E MNS Protocol Commands Start ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static String MNS_CMD_HANDSHAKE = "cmd.session-init";
    /**
     * The handshake command just above holds the same text as HANDSHAKE_SESSION_INIT. Every
     * command of this protocol starts with "cmd.", and the three token commands share "cmd.token."
     * as a further prefix.
     */
    public final static String MNS_CMD_REGISTER = "cmd.notification.register";
    public final static String MNS_CMD_PUSH_LOG = "cmd.notification.log";
    public final static String MNS_CMD_PUSH_CHECKONLINE = "cmd.notification.checkonline";
    /**
     * "cmd.notification" is also the start of the register, log and checkonline commands. A
     * startsWith check on MNS_CMD_PUSH therefore also accepts those three, while an exact equals
     * check accepts only the push command.
     */
    public final static String MNS_CMD_PUSH = "cmd.notification";
    public final static String MNS_CMD_PUSH_KICK = "cmd.kick";
    public final static String MNS_CMD_BIND = "cmd.bind";
    /**
     * Same string as REGISTER_HEARTBEAT_CMD further down, so both constants match one message.
     */
    public final static String MNS_CMD_HB = "cmd.heartbeat";
    public final static String MNS_CMD_DISP_HB = "cmd.disphb";
    /**
     * Same string as LOGIN_CMD, so either constant matches the same message.
     */
    public final static String MNS_CMD_FASTLOGIN = "cmd.login";
    public final static String MNS_CMD_GETCONFIG = "cmd.getconfig";
    public final static String MNS_CMD_PING = "cmd.ping";
    public final static String MNS_CMD_TOKEN_VERIFY = "cmd.token.verify";
    public final static String MNS_CMD_TOKEN_QUERY = "cmd.token.query";
    public final static String MNS_CMD_TOKEN_EXCHANGE = "cmd.token.exchange";

    ///////////////////////////////////////////////////////////////////////////
    //// E2E MNS Protocol Commands End //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    //// Lightning Commands Start ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static String INNER_QUERY_LIGHTNING_CMD = "cmd.lightning.innerquery";
    /**
     * Both lightning commands share the "cmd.lightning." prefix and differ only in the "visitor_"
     * part of the last segment.
     */
    public final static String VISITOR_QUERY_LIGHTNING_CMD = "cmd.lightning.visitor_innerquery";

    ///////////////////////////////////////////////////////////////////////////
    //// Lightning Commands End //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    //// CDN Service Related Commands Start ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static String CDNSERVICE_GENERATE_TOKEN_CMD = "cmd.cdn-service.generate-token";

    ///////////////////////////////////////////////////////////////////////////
    //// CDN Service Related Commands End ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    //// Account Service Related Commands Start ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public final static String CMD_QUERY_APP = "cmd.store.query_app";
    /**
     * Each CMD_ value here is identical to the STORE_ value with the same suffix in the next
     * group, so the two sets are interchangeable when compared by value.
     */
    public final static String CMD_ADD_APP = "cmd.store.add_app";
    public final static String CMD_CLEAN_APP = "cmd.store.clean_app";
    public final static String CMD_REMOVE_APP = "cmd.store.remove_app";
    /**
     * Its middle segment is "sotre", not "store", so a startsWith test on "cmd.store." does not
     * match this command. STORE_HASH holds the same text.
     */
    public final static String CMD_HASH = "cmd.sotre.hash";
    public final static String CMD_PUSH_ROUTE = "cmd.store.push";
    public final static String CMD_PULL_ROUTE = "cmd.store.pull_route";

    ///////////////////////////////////////////////////////////////////////////
    //// Account Service Related Commands End ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    //// Store Service Related Commands Start ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public final static String STORE_QUERY_APP = "cmd.store.query_app";
    /**
     * Repeats the CMD_ values above one for one.
     */
    public final static String STORE_ADD_APP = "cmd.store.add_app";
    public final static String STORE_CLEAN_APP = "cmd.store.clean_app";
    public final static String STORE_REMOVE_APP = "cmd.store.remove_app";
    public final static String STORE_HASH = "cmd.sotre.hash";
    public final static String STORE_PUSH_ROUTE = "cmd.store.push";
    public final static String STORE_PULL_ROUTE = "cmd.store.pull_route";
    ///////////////////////////////////////////////////////////////////////////
    //// Store Service Related Commands End ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////
    //// Access Tasklet Related Commands Start //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public final static String ACCESS_PUSH_CMD = "access.cmd.send_push";
    /**
     * Tasklet commands use the "access.cmd." prefix. The three entries after
     * ACCESS_CLIENT_DISCONNECT_CMD are "access/" option keys placed among them, and
     * ACCESS_REPORT_USER_COUNT_CMD returns to the command form.
     */
    public final static String ACCESS_INFO_CMD = "access.cmd.info";
    public final static String ACCESS_KICK_CMD = "access.cmd.kick";
    public final static String ACCESS_CLOSE_CONN_CMD = "access.cmd.close_conn";
    public final static String ACCESS_REPLAY_ONLINE_STATUS_CMD = "access.cmd.replay_online_status";
    public final static String ACCESS_CLIENT_DISCONNECT_CMD = "access.cmd.client_disconnect";

    /**
     * These are option keys in the access/ group, not commands. One switches disconnection for
     * ill-behaved clients, and the other two set the cap on pending requests and the interval of
     * checking it.
     */
    public final static String ACCESS_DISCONNECT_ILL_BEHAVIOR_CLIENT = "access/disconnect_ill_behavior_client";
    public final static String ACCESS_MAX_PENDING_REQ = "access/max_pending_req";
    public final static String ACCESS_PENDING_REQ_CHECK_INTERVAL = "access/pending_req_check_interval";
    public final static String ACCESS_REPORT_USER_COUNT_CMD = "access.cmd.report_user_count";
    ///////////////////////////////////////////////////////////////////////////
    //// Access Tasklet Related Commands End ////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    //// Push gateway Related Commands Start //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public final static String PUSH_GATEWAY_PUSH_CMD = "pushgateway.cmd.send_push";
    /**
     * The push gateway's send_push, close_conn and kick use the same final segments as three
     * access commands, under "pushgateway.cmd." instead of "access.cmd.".
     */
    public final static String PUSH_GATEWAY_CLOSE_CONN_CMD = "pushgateway.cmd.close_conn";
    public final static String PUSH_GATEWAY_KICK_CMD = "pushgateway.cmd.kick";
    ///////////////////////////////////////////////////////////////////////////
    //// Push gateway Related Commands End ////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static String CLIENT_KICK_NOTIFICATION_CMD = "client.cmd.kicked";

    /**
     * 5000 milliseconds is five seconds.
     */
    public final static int DNS_DEFAULT_CMD_VALID_TIME = 5000; //ms;

    /**
     * These event names are in PascalCase. String.equals is case-sensitive, so "progressUpdated"
     * would not match the first one.
     */
    public final static String DOC_CONVERT_PY_EVENT_PROGRESS_UPDATE = "ProgressUpdated";
    public final static String DOC_CONVERT_PY_EVENT_INVALID_EXT = "InvalidExtensionDetected";

    /**
     * The same pair of values, 5000 and 120000, recurs as ONE_SHOT_REQ_TIMEOUT and
     * SESSION_BASED_REQ_TIMEOUT. Read in milliseconds like DNS_DEFAULT_CMD_VALID_TIME, 120000 is
     * two minutes.
     */
    public final static int MOCKUP_CODE_TIMEOUT = 5000;
    public final static int CODE_TIMEOUT = 120000;

    ///////////////////////////////////////////////////////////////////////////
    //// Basic Capability Function Types  //////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public final static String VALUE_LEARNING_TYPE_LIVE = "live";
    /**
     * The VALUE_ prefix marks these as values, unlike the KEY_ constants further down.
     */
    public final static String VALUE_LEARNING_TYPE_VIDEO = "video";
    /**
     * "3x3" names a three-by-three grid of nine cells; the free-drag alternative is simply "drag".
     */
    public final static String VIDEO_LAYOUT_TYPE_GRIDE = "3x3";
    public final static String VIDEO_LAYOUT_TYPE_FREE_DRAG = "drag";

    /**
     * These keys are read from a room's flex data. The two SMS entries name switches for a notice
     * when a user is added and for the class bell.
     */
    public final static String FLEX_DATA_ROOM_VIDEO_URL = "video_url";

    public final static String FLEX_DATA_ROOM_HOSTS = "hosts";

    public final static String FLEX_DATA_ROOM_ENABLE_SMS_USER_ADDED = "sms_notify_user_added";
    public final static String FLEX_DATA_ROOM_ENABLE_SMS_CLASS_BELL = "sms_class_bell";

    ///////////////////////////////////////////////////////////////////////////
    //// Media Server Constants  //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    public final static String KEY_USER_ID = "userId";
    /**
     * Key spelling is mixed: camelCase ("userId", "platformName"), PascalCase ("JoinMediaRoom",
     * "AddIdentityData", "UserAuthed") and snake_case. Each must be written exactly as given.
     */
    public final static String KEY_ROOM_ID = "room_id";
    public final static String KEY_VIDEO_PLAYING = "video_playing";
    /**
     * The Wi-Fi name, BSSID, geolocation and device keys in this group hold the same text as the
     * matching IDENTITY_DATA_LATEST_ constants further down.
     */
    public final static String KEY_WIFI_NAME = "wifi_name";
    public final static String KEY_WIFI_BSSID = "wifi_bssid";
    public final static String KEY_GEO_LOCATION = "geolocation";
    public final static String KEY_MICROPHONE_STATUS = "mic";
    /**
     * "mic" is also the value of AEC_DUMP_MIC_DATA_MARKER.
     */
    public final static String KEY_CAMERA_STATUS = "camera";
    public final static String KEY_ON_STAGE_STATUS = "on_stage";
    public final static String KEY_IN_BACKGROUND = "background";
    public final static String KEY_APP_VERSION = "app_version";
    public final static String KEY_PLATFORM_NAME = "platformName";
    public final static String KEY_FIREND_LIST = "firend_list";
    public final static String KEY_DEVICE_ID = "device_id";
    public final static String KEY_LEARNING_TYPE = "learning_type";
    public final static String KEY_IS_IN_ROOM = "in_room";
    public final static String KEY_ROOM_NUM = "room_num";
    /**
     * KEY_ROOM_TYPE_ID below holds the same "room_type" text, so both constants name one key.
     */
    public final static String KEY_ROOM_TYPE = "room_type";
    public final static String KEY_JOIN_LIVE_ROOM_ID = "JoinMediaRoom";
    public final static String KEY_JOIN_VIDEO_ROOM_ID = "JoinVideoRoom";
    public final static String KEY_GLOBAL_ADMIN = "global_admin";
    public final static String KEY_IS_PERSONATE = "is_personate";
    public final static String KEY_OWNER_TENANTID = "owner_tenant_id";
    public final static String KEY_USER_NAME = "user_name";
    public final static String KEY_PERIODIC_REPORT = "periodic_report";
    public final static String KEY_ROOM_TYPE_ID = "room_type";
    public final static String KEY_REPORT_DURATION_ID = "report_duration";
    public final static String KEY_ADD_IDENTITY_DATA = "AddIdentityData";
    public final static String KEY_APP_ID = "appid";
    public final static String KEY_USER_TIME_ID = "user_time";
    public final static String KEY_USER_TIME_UTC_SECONDS_ID = "utc_seconds";
    public final static String KEY_USER_AUTHED_ID = "UserAuthed";
    /**
     * Equal to CODE_LENGTH; both are 6.
     */
    public final static int ROOM_CODE_LENTH = 6;
    public final static String EXTEND_DURATION_FRONT = "extend_duration_front";
    public final static String EXTEND_DURATION_BACK = "extend_duration_back";

    /**
     * Job type values are lower snake_case and do not always repeat the field name: MIX_JOB_TYPE
     * is "mix_stream" and RECORD_JOB_TYPE is "recording".
     */
    public final static String DOC_TRANSCODING_JOB_TYPE = "doc_transcoding";
    public static final String IDENTITY_DATA_PROCESS_JOB_TYPE = "identity_data_process";
    /**
     * The two codec keys have no group prefix, unlike the webrtc/ option keys.
     */
    public static final String MEDIA_CODEC_PROBE_SIZE_KEY = "probe_size";
    public static final String MEDIA_CODEC_COLOR_SPACE_KEY = "color_space";
    public static final String SNAPSHOT_JOB_TYPE = "snapshot";
    public static final String PUBLISH_JOB_TYPE = "publish";
    public static final String RECORD_JOB_TYPE = "recording";
    public static final String RECORDING_TRANSCODING_JOB_TYPE = "recording_transcoding";
    public static final String MIX_JOB_TYPE = "mix_stream";
    public static final String IDENTITY_RELATION_JOB_TYPE = "identity_data_relation";

    /**
     * defined report commands.
     */
    public static final String TASK_STATUS_STARTED = "service-started";
    /**
     * Every status string begins with "service-", followed by started, paused, resumed or stopped.
     */
    public static final String TASK_STATUS_PAUSED = "service-paused";
    public static final String TASK_STATUS_RESUMED = "service-resumed";
    public static final String TASK_STATUS_STOPPED = "service-stopped";
    /**
     * Although it sits among the statuses, this is an option key in the task_manager/ group.
     */
    public static final String TASK_SYSTEM_TIMER_INTERVAL_KEY = "task_manager/timer_interval";
    //customized result key for script run result.
    public static final String SCRIPT_RUN_RESULT_JSON_KEY = "__result__";
    /**
     * Written as JavaScript, the script assigns result from an immediately invoked function. For
     * an item whose type is 'data' it yields {layer_id: 0}, and for any other type it yields null.
     * The escaped \n and spaces give the text a leading newline and indentation. The script reads
     * item without declaring it, so item must exist in the scope where it runs, or evaluation
     * raises a ReferenceError.
     */
    public static final String STREAM_REQUEST_SCRIPT_ONLY_DATA =
            "\n    result = function() {\n        if (item.type == 'data') {\n            return {layer_id: 0};\n        }\n        return null;\n    }();\n";
    //predefined paramaters user defined script can reference.
    public final static String SCRIPT_ENV_KEY_LOCAL_UID = "local_uid";
    /**
     * Further names under which values are made available to scripts, alongside local_uid above.
     */
    public final static String SCRIPT_ENV_KEY_SSRC_2_LAYERID = "ssrc_2_layerid";
    public final static String SCRIPT_ENV_KEY_SMOOTH_MODE = "smooth_mode";

    public final static String USER_TASK_RESULT_STILL_NOT_SUBMIT = "not-submit";
    /**
     * There are four distinct result states: not-submit, waiting, approved and rejected.
     */
    public final static String USER_TASK_RESULT_WAITING = "waiting";
    public final static String USER_TASK_RESULT_APPROVED = "approved";
    public final static String USER_TASK_RESULT_REJECTED = "rejected";
    /**
     * Aliases not-submit, so an unknown result and one never submitted compare equal and cannot be
     * told apart.
     */
    public final static String USER_TASK_RESULT_UNKNOWN = USER_TASK_RESULT_STILL_NOT_SUBMIT;
    public final static int MAX_USER_TASK_NUM = 1;
    public final static String GOODS_DESCRIPTION_PROPERTIES = "properties";
    public static final String GOODS_FILTER_PROPERTIES = "filter_properties";
    /**
     * The account_type filter uses 0 for an individual and 1 for a tenant. This scale is separate
     * from ACCOUNT_TYPE_*, where 0 means unknown and 1 means normal.
     */
    public static final String GOODS_FILTER_PROPERTIE_ACCOUNT_TYPE = "account_type";
    public static final int GOODS_FILTER_PROPERTIE_ACCOUNT_TYPE_VALUE_INDIVIDULE = 0;
    public static final int GOODS_FILTER_PROPERTIE_ACCOUNT_TYPE_VALUE_TENANT = 1;
    /**
     * The tag is wrapped in colons on both sides.
     */
    public static final String MEDIAPROCESS_TIMELINE_UPDATED_TAG = ":TAG_TIMELINE_UPDATED:";
    /**
     * The phone strings in this class are all eleven digits long, so String.compareTo orders them
     * as it would the numbers. MIN equals MOCKUP_TEL, and MAX equals BUILD_IN_TENANT_ADMIN_TEL.
     * QUICK_INVALID_TEL and the three UNITTEST_ strings all sort between MIN and MAX inclusive;
     * for example, "12345678902" is above "12345678900" and below "12345678999".
     */
    public static final String ALWAYS_PASS_MOCKUP_TEL_MAX = "12345678999";
    public static final String ALWAYS_PASS_MOCKUP_TEL_MIN = "12345678900";
    public static final String QUICK_INVALID_TEL = "12345678902";
    public static final String MOCKUP_TEL = "12345678900";
    public static final String UNITTEST_ALWAYS_PASS_MOCKUP_TEL0 = "12345678990";
    public static final String UNITTEST_ALWAYS_PASS_MOCKUP_TEL1 = "12345678991";
    public static final String UNITTEST_ALWAYS_PASS_MOCKUP_TEL2 = "12345678993";

    /**
     * The get and put commands share the "cmd.user-profile." prefix.
     */
    public final static String USER_PROFILE_GET_CMD = "cmd.user-profile.get";
    public final static String USER_PROFILE_PUT_CMD = "cmd.user-profile.put";
    /**
     * Of the topic-master keys, all but this retry cap carry an _ms suffix.
     */
    public static final String CLUSTER_NETWORK_TOPIC_MASTER_PULL_RETRY_CAP_KEY = "cluster_network/topic_master_pull_retry_cap";
    public static final String CLUSTER_NETWORK_TOPIC_MASTER_SETTLE_MS_KEY = "cluster_network/topic_master_settle_ms";
    public static final String CLUSTER_NETWORK_TOPIC_MASTER_NO_CANDIDATE_TOMBSTONE_MS_KEY = "cluster_network/topic_master_no_candidate_tombstone_ms";
    public static final String CLUSTER_NETWORK_TOPIC_MASTER_NO_CANDIDATE_CLEANUP_MS_KEY = "cluster_network/topic_master_no_candidate_cleanup_ms";
    public static final String CLUSTER_NETWORK_TOPIC_MASTER_PULL_TIMEOUT_MS_KEY = "cluster_network/topic_master_pull_timeout_ms";
    public static final String CLUSTER_NETWORK_TOPIC_MASTER_REGISTER_RETRY_INTERVAL_MS_KEY = "cluster_network/topic_master_register_retry_interval_ms";
    public static final String CLUSTER_NETWORK_TOPIC_MASTER_BROADCAST_INTERVAL_MS_KEY = "cluster_network/topic_master_broadcast_interval_ms";
    /**
     * Both reconnect keys end in "reconnect_delay" but sit in different groups: the connection one
     * under cluster_transport/ and the transport one under cluster_network/.
     */
    public static final String CLUSTER_NETWORK_RECONNECT_CONNECTION_DELAY_KEY = "cluster_transport/reconnect_delay";
    public static final String CLUSTER_NETWORK_RECONNECT_TRANSPORT_DELAY_KEY = "cluster_network/reconnect_delay";
    public static final String APP_XLINK_SERVICE = "app/xlink_addr";
    /**
     * "type" is also the value of GE_RELATION_KEY.
     */
    public static final String DOC_FLEXDATA_EVENT_TYPE = "type";
    public static final String GET_USER_INFO = "cmd.idservice.get_user_info";
    public static final String GET_USER_STATE = "cmd.idservice.get_state";
    /**
     * The four SMS commands share the "cmd.sms_service." prefix.
     */
    public static final String SMS_SENDCODE_CMD = "cmd.sms_service.sendcode";
    public static final String SMS_VERIFY_CMD = "cmd.sms_service.verify";
    public static final String SMS_SENDTEXT_CMD = "cmd.sms_service.sendtext";
    public static final String SMS_UNBLOCK_CMD = "cmd.sms_service.unblock";
    public final static String BUILD_IN_TENANT_ID = "00000000-0000-0000-0000-000000000000";
    public final static String NOT_EXIST_CODE = "ERROR0";
    /**
     * The id is held as the string "0", not as an int.
     */
    public final static String BUILD_IN_TENANT_ADMIN_ID = "0";
    public final static String BUILD_IN_TENANT_ADMIN = "admin@tenant.example";
    public final static String BUILD_IN_TENANT_ADMIN_TEL = "12345678999";
    /**
     * App ids are ints: 100001 here, 100005 for UNITTEST_APP_ID and 1 for MANAGEMENT_APP_ID.
     * KEY_APP_ID and SETTING_ENV_VARIABLE_NAME_APPID are the string "appid".
     */
    public static final int DEFAULT_APP_ID = 100001;
    /**
     * The whiteboard placeholder tokens are bounded by double underscores.
     */
    public static final String WHITEBOARD_URL = "__URL__";
    public static final String WHITEBOARD_URL_PREFIX = "__URL_PREFIX__";
    public static final String WHITEBOARD_BEGIN_PAGE = "__BEGIN_PAGE__";
    public static final String WHITEBOARD_END_PAGE = "__END_PAGE__";
    /**
     * Starts with a single underscore, not two, so a test for a leading "__" misses this token
     * while a test for a trailing "__" still matches it.
     */
    public static final String WHITEBOARD_EXCLUDE_INFO = "_EXCLUDE__INFO__";
    public static final String WHITEBOARD_CDN_HOSTS = "__CDN_HOSTS__";
    public static final String WHITEBOARD_MAX_PAGE = "__MAX_PAGE__";
    public static final String WHITEBOARD_DOC_INFO = "__DOC_INFO__";
    public static final String WHITEBOARD_DOC_SORT_INDEX = "__SORT_INDEX__";
    public static final String WHITEBOARD_PAGE_INFO = "__PAGE_INFO__";
    public static final int WHITEBOARD_DEFAULT_MAX_AUDIO_SHPAE_COUNT = 5;
    /**
     * Two command prefixes. The second starts with "cmd." like most commands here; the first does
     * not.
     */
    public final static String DNS_CMD_PREFIX = "dns.";
    public final static String DT_CMD_PREFIX = "cmd.dt.";
    /**
     * LOGIN_CMD holds the same text as MNS_CMD_FASTLOGIN.
     */
    public static final String LOGIN_CMD = "cmd.login";
    public static final String LOGOFF_CMD = "cmd.logoff";
    public static final String IDENTITY_DATA_ACCOUNT_TIME = "account_time";
    public static final String IDENTITY_DATA_LATEST_WIFI_NAME = "wifi_name";
    public static final String IDENTITY_DATA_LATEST_WIFI_BSSID = "wifi_bssid";
    public static final String IDENTITY_DATA_LATEST_GEOLOCATION = "geolocation";
    /**
     * The friend key is "friend", not the "firend_list" of KEY_FIREND_LIST, so the two never
     * match.
     */
    public static final String IDENTITY_DATA_LATEST_FRIEND = "friend";
    public static final String IDENTITY_DATA_LATEST_FACE_ID = "face_id";
    /**
     * The field named VOICE_PRINT holds "voice_id".
     */
    public static final String IDENTITY_DATA_LATEST_VOICE_PRINT = "voice_id";
    public static final String IDENTITY_DATA_LATEST_DEVICE_ID = "device_id";
    /**
     * Relation records carry their kind under "type", with employment, person or mergeAccount as
     * its value.
     */
    public static final String GE_RELATION_KEY = "type";
    public static final String GE_EMPLOYMENT_RELATION = "employment";
    public static final String GE_PERSON_EMPLOYMENT_RELATION = "person";
    public static final String GE_MERGE_ACCOUNTS_RELATION = "mergeAccount";
    /**
     * These attribute names begin with an underscore, which sets them apart from the plain keys
     * elsewhere in this class.
     */
    public static final String ARANGO_KEY_KEY = "_key";
    public static final String ARANGO_FROM_KEY = "_from";
    public static final String ARANGO_TO_KEY = "_to";
    public static final String REGISTER_REGISTER_CMD = "cmd.register";
    public static final String REGISTER_UNREGISTER_CMD = "cmd.unregister";
    /**
     * Equal to MNS_CMD_HB.
     */
    public static final String REGISTER_HEARTBEAT_CMD = "cmd.heartbeat";
    public static final String DISPATCH_COMMON_CMD = "cmd.dispatch";
    /**
     * Every store access command begins with "mstore." followed by a lower-case operation name.
     */
    public final static String STORE_ACCESS_COMMON_CMD = "mstore.common_cmd";
    public final static String STORE_ACCESS_GET = "mstore.get";
    public final static String STORE_ACCESS_GETALL = "mstore.getall";
    public final static String STORE_ACCESS_GETOPTION = "mstore.getoption";
    public final static String STORE_ACCESS_GETCAS = "mstore.getcas";
    public final static String STORE_ACCESS_MULTIGET = "mstore.multiget";
    public final static String STORE_ACCESS_HSCAN = "mstore.hscan";
    public final static String STORE_ACCESS_HGET = "mstore.hget";
    public final static String STORE_ACCESS_HGETALL = "mstore.hgetall";
    public final static String STORE_ACCESS_HSET = "mstore.hset";
    public final static String STORE_ACCESS_SET = "mstore.set";
    public final static String STORE_ACCESS_SETEX = "mstore.setex";
    public final static String STORE_ACCESS_SETNX = "mstore.setnx";
    public final static String STORE_ACCESS_SETCAS = "mstore.setcas";
    public final static String STORE_ACCESS_SETOPTION = "mstore.setoption";
    public final static String STORE_ACCESS_SETTS = "mstore.setts";
    public final static String STORE_ACCESS_INCRBY = "mstore.incrby";
    public final static String STORE_ACCESS_DEL = "mstore.del";
    public final static String STORE_ACCESS_HDEL = "mstore.hdel";
    public final static String STORE_ACCESS_HLEN = "mstore.hlen";
    public final static String STORE_ACCESS_LIST = "mstore.list";
    public final static String STORE_ACCESS_SYNCSET = "mstore.syncset";
    public final static String STORE_ACCESS_SYNCDEL = "mstore.syncdel";
    /**
     * The z-prefixed operations from here to zscore form one family, in which rank and range each
     * also come in a reverse form.
     */
    public final static String STORE_ACCESS_ZADD = "mstore.zadd";
    public final static String STORE_ACCESS_ZCARD = "mstore.zcard";
    public final static String STORE_ACCESS_ZCOUNT = "mstore.zcount";
    public final static String STORE_ACCESS_ZRANGE = "mstore.zrange";
    public final static String STORE_ACCESS_ZRANGEBYSCORE = "mstore.zrangebyscore";
    public final static String STORE_ACCESS_ZRANK = "mstore.zrank";
    public final static String STORE_ACCESS_ZREM = "mstore.zrem";
    public final static String STORE_ACCESS_ZREVRANGE = "mstore.zrevrange";
    public final static String STORE_ACCESS_ZREVRANK = "mstore.zrevrank";
    public final static String STORE_ACCESS_ZSCORE = "mstore.zscore";
    /**
     * Push Platform Keys First.
     */
    public final static String PUSH_PLATFORM_IOS = "ios";
    /**
     * Seven platform keys, all lower case.
     */
    public final static String PUSH_PLATFORM_XIAOMI = "xiaomi";
    public final static String PUSH_PLATFORM_HONOR = "honor";
    public final static String PUSH_PLATFORM_OPPO = "oppo";
    public final static String PUSH_PLATFORM_HUAWEI = "huawei";
    public final static String PUSH_PLATFORM_VIVO = "vivo";
    public final static String PUSH_PLATFORM_WIN32 = "win32";
    public static final String DT_DATA_SOURCE_MAP_CONTAINER_ID = "dtserver_host_map";
    public static final String DT_DNSITEM_MAP_CONTAINER_ID = "dtserver_data_map";
    public static final String DT_SERVER_DEFAULT_METADATA_SHARDING_ID = "dt_meta_sharding";
    /**
     * Both values are wrapped in angle brackets, which keeps them apart from any name that
     * contains no brackets.
     */
    public static final String DT_MULTIPLE_WRITER_DATA_SOURCE = "<global>";
    public static final String DT_DNS_DEFAULT_GROUP_NAME = "<group>";
    public static final String GROUP_ATTRIBUTE_KEY = "group";
    /**
     * Each "{}" marks a slot: the global template has one and the user-level template has two.
     * Filling the slots in order with 100001 and "ios" would give "setting.user-level-100001-ios".
     */
    public static final String GLOBAL_SETTING_ID_TEMPLATE = "setting.global-{}";
    public static final String USER_LEVEL_SETTING_ID_TEMPLATE = "setting.user-level-{}-{}";
    /**
     * The appid name equals KEY_APP_ID.
     */
    public static final String SETTING_ENV_VARIABLE_NAME_APPID = "appid";
    public static final String SETTING_ENV_VARIABLE_NAME_PLATFORM = "platform";
    public static final String SETTING_ENV_VARIABLE_NAME_UID = "uid";
    /**
     * The dnsclient/ keys continue further down with log_detail, use_dt_client, a resend timeout
     * and a cap on retained item views. The active replay keys here set an interval in ms, a batch
     * size and a switch that disables the replay timer.
     */
    public static final String DNS_CLIENT_GET_HOST_MAX_LEAVES_KEY = "dnsclient/get_host_max_leaves";
    public static final String DNS_CLIENT_MAX_PARELL_REQ_KEY = "dnsclient/max_parallel_req";
    public static final String DNS_CLIENT_ACTIVE_REPLAY_INTERVAL_MS_KEY = "dnsclient/active_replay_interval_ms";
    public static final String DNS_CLIENT_ACTIVE_REPLAY_BATCH_SIZE_KEY = "dnsclient/active_replay_batch_size";
    public static final String DNS_CLIENT_ACTIVE_REPLAY_DISABLE_TIMER_KEY = "dnsclient/active_replay_disable_timer";
    public static final String DNS_CLIENT_ADHOC_TIMEOUT_KEY = "dnsclient/adhoc_timeout";
    public static final String DNS_CLIENT_ENABLE_DATA_GRID_SUBSCRIBE = "dnsclient/enable_data_grid_subscribe";
    public static final String DNS_CLIENT_FALLBACK_SERVER_ADDR_KEY = "dnsclient/fallback_server_addr";
    /**
     * Most DNS server keys use the dnsserver/ group, but DNS_ENABLE_SAVE_TO_DB_KEY further down
     * uses dns_service/, although DNS_SAVE_TO_DB_INTERVAL_KEY uses dnsserver/.
     */
    public static final String DNS_SERVER_DISABLE_LOAD_FROM_DB_KEY = "dnsserver/disable_load_from_db";

    /**
     * EVENT_SERVER_DEFAULT_PACKET_LOSS_THRESHOLD, set to 10, carries the matching name.
     */
    public static final String EVENT_SERVER_PACKET_LOSS_THRESHOLD_KEY = "event_server/packet_loss_threshold";
    /**
     * Every xlink/ key begins with "client_connection".
     */
    public static final String XLINK_SDK_CONN_PING_INTERVAL_KEY = "xlink/client_connection_ping_interval";
    public static final String XLINK_SDK_CONN_PING_TIMEOUT_KEY = "xlink/client_connection_ping_timeout";
    public static final String XLINK_SDK_CONN_PACKET_LOSS_KEY = "xlink/client_connection_packet_loss";
    public static final String XLINK_SDK_CONN_CONNECT_TIMEOUT_KEY = "xlink/client_connection_connect_timeout";
    public static final String XLINK_SDK_CONN_MANAGER_RECONNECT_DELAY_KEY = "xlink/client_connection_manager_reconnect_delay";
    public static final String DNS_CLIENT_LOG_DETAIL_KEY = "dnsclient/log_detail";
    public static final String DNS_CLIENT_USE_DT_CLIENT_KEY = "dnsclient/use_dt_client";
    public static final String DNS_CLIENT_RESENT_TIMEOUT_KEY = "dnsclient/resent_timeout_val";
    public static final String DNS_CLIENT_MAX_RETAINED_DT_ITEM_VIEWS_KEY = "dnsclient/max_retained_dt_item_views";
    public static final String DNS_KEEP_ALIVE_INTERVAL_KEY = "dnsserver/keep_alive_interval";
    public static final String DNS_SAVE_TO_DB_INTERVAL_KEY = "dnsserver/save_to_db_interval";
    public static final String DNS_ENABLE_SAVE_TO_DB_KEY = "dns_service/enable_save_to_db";
    public static final String DUMP_AUDIO_INPUT_FROM_DEVICE = "audio_input_from_device";
    public static final String DUMP_AUDIO_OUTPUT_TO_DEVICE = "audio_output_to_device";
    /**
     * "mic" is also the value of KEY_MICROPHONE_STATUS.
     */
    public final static String AEC_DUMP_SPEAKER_DATA_MARKER = "spk";
    public final static String AEC_DUMP_MIC_DATA_MARKER = "mic";
    /**
     * The attribute name itself states its unit as milliseconds.
     */
    public static final String KAFKA_TRIGER_TIME_ATTIRBUTE = "trigger_time_in_ms";
    /**
     * This key is hyphenated, unlike the underscore keys around it.
     */
    public static final String WATCHER_META_URL_CMD_ARG_KEY = "meta-url";
    public static final String AEC_MIC_INPUT = "aec_mic_input";
    public static final String AEC_SPEAKER_INPUT = "aec_speaker_input";
    public static final String AEC_SEQUENCE = "aec_sequence";
    public static final String AEC_RESULT = "aec_result";
    public static final String EVENTSERVICE_REPORT_CMD = "cmd.event-service.report";
    /**
     * The doc flex data keys use camelCase, while the room flex data keys near the top use
     * snake_case.
     */
    public static final String DOC_FLEXDATA_FINISHED_PAGE_NUM = "finishedPageNum";
    public static final String DOC_FLEXDATA_FILE_SIZE = "fileSize";
    public static final String DOC_FLEXDATA_MAX_PAGE = "maxPage";
    public static final String DOC_FLEXDATA_RANGES = "ranges";
    public static final String DOC_FLEXDATA_AUDIO_URL = "audioUrl";
    public static final String DOC_FLEXDATA_IMAGE_URL_PREFIX = "imageUrlPrefix";
    public static final String DOC_FLEXDATA_THUMBNAIL_URL = "thumbnailUrl";
    public static final String DOC_FLEXDATA_VIDEO_URL = "videoUrl";
    public static final String DOC_FLEXDATA_WIDTH = "width";
    public static final String DOC_FLEXDATA_HEIGHT = "height";
    public static final String DOC_FLEXDATA_DURATION = "duration";
    /**
     * Same values as MOCKUP_CODE_TIMEOUT and CODE_TIMEOUT.
     */
    public static final int ONE_SHOT_REQ_TIMEOUT = 5000;
    public static final int SESSION_BASED_REQ_TIMEOUT = 120000;
    /**
     * The reconnect type ends in the same "ICE_CANDIDATE" text as SIG_TYPE_ICE_CANDIDATE, so an
     * endsWith test on the latter matches both.
     */
    public static final String SIG_TYPE_ICE_CANDIDATE = "ICE_CANDIDATE";
    public static final String SIG_TYPE_SDP_ANSWER = "SDP_ANSWER";
    public static final String SIG_TYPE_SDP_OFFER = "SDP_OFFER";
    public static final String SIG_TYPE_RECONNECT_ICE = "RECONNECT_ICE_CANDIDATE";
    public static final String SIG_CLIENT_TYPE_APP = "app";
    public static final String SIG_CLIENT_TYPE_CAMERA = "camera";
    public static final String SIG_CLIENT_TYPE_SAFERTC = "safertc";
    /**
     * "keep_alive_params" starts with "keep_alive", so a startsWith test on SIG_METHOD_KEEP_ALIVE
     * also accepts the params method, and only equals separates them.
     */
    public static final String SIG_METHOD_WEBRTC_CONFIG = "webrtc_config";
    public static final String SIG_METHOD_JOIN_LIVE = "join_live";
    public static final String SIG_METHOD_LEAVE_LIVE = "leave_live";
    public static final String SIG_METHOD_STATUS_CHANGE = "status_change";
    public static final String SIG_METHOD_KEEP_ALIVE_PARAMS = "keep_alive_params";
    public static final String SIG_METHOD_KEEP_ALIVE = "keep_alive";
    public static final String SIG_METHOD_KEEP_NORMAL = "keep_normal";
    public static final String SIG_METHOD_PEER_IN = "peer_in";
    public static final String SIG_METHOD_PEER_OUT = "peer_out";
    public static final String SIG_METHOD_REPORT_EVENT = "report_event";
    public static final String SIG_METHOD_TRANSMIT = "transmit";
    /**
     * "normal" is also the tail of SIG_METHOD_KEEP_NORMAL's value, "keep_normal".
     */
    public static final String SIG_STATUS_NORMAL = "normal";
    public static final String SIG_STATUS_DORMANT = "dormant";
    public static final String SIG_METHOD_WAKE_UP = "wake_up";
    public static final String SIG_ROLE_VIEWER = "viewer";
    public static final String SIG_ROLE_MASTER = "master";
    /**
     * These are full command names in the "cmd.signaling." namespace. The join_live and
     * report_event commands reuse the SIG_METHOD_ values as their last segment.
     */
    public static final String CMD_SIGNALING_JOIN_LIVE = "cmd.signaling.join_live";
    public static final String CMD_SIGNALING_TRANSMIT = "cmd.signaling.transmit";
    public static final String CMD_SIGNALING_SESSION_FAILED = "cmd.signaling.session_failed";
    public static final String CMD_SIGNALING_PEER_EVENT = "cmd.signaling.peer_event";
    public static final String CMD_SIGNALING_REPORT_EVENT = "cmd.signaling.report_event";
    public static final String CMD_SIGNALING_ONLINE_STATUS_CHANGE = "cmd.signaling.online_status_change";
    /**
     * The lower-case "answer" and "offer" match the type strings of WebRTC session descriptions,
     * unlike the upper-case SIG_TYPE_SDP_ values.
     */
    public static final String SIG_SDP_TYPE_ANSWER = "answer";
    public static final String SIG_SDP_TYPE_OFFER = "offer";
    /**
     * The two recording kinds share the "recording-" prefix.
     */
    public static final String CDN_ITEM_TYPE_RECORD_RAW = "recording-raw";
    public static final String CDN_ITEM_TYPE_RECORD_MP4 = "recording-mp4";
    public static final String CDN_ITEM_TYPE_VOICE_PRINT_AUDIO = "voice-print-audio";
    public static final String CDN_ITEM_TYPE_LEGACY = "legacy";
    public static final String CDN_ITEM_TYPE_LONG_TERM = "long-term";
    public static final String CDN_ITEM_TYPE_TEMPORARY = "temporary";
    public static final String DEPLOY_INFO_PACKAGE_DISPLAY_NAME_KEY = "display_name";
    public static final String DEPLOY_INFO_PACKAGE_SLOGAN_KEY = "slogan";
    public static final String DEPLOY_INFO_PACKAGE_WEBSITE_KEY = "website";
    /**
     * 6, the same as ROOM_CODE_LENTH.
     */
    public final static int CODE_LENGTH = 6;
    /**
     * Same string as MNS_CMD_HANDSHAKE.
     */
    public static final String HANDSHAKE_SESSION_INIT = "cmd.session-init";
    public static final String UPLOADER_FILE_LIST = "filelist.json";
    /**
     * A float cannot hold 0.001 exactly; the stored value is the nearest binary fraction, so
     * arithmetic with it carries a tiny rounding error.
     */
    public final static float MONEY_PRECISE = 0.001f;
    public final static int MANAGEMENT_APP_ID = 1;
    /**
     * If both ends count, the bounds 0 and 9999 span 10,000 ids; the string ids "100" to "105"
     * below parse into that range.
     */
    public final static int UNITTEST_USER_ID_MIN = 0;
    public final static int UNITTEST_USER_ID_MAX = 9999;
    public final static int UNITTEST_APP_ID = 100005;
    /**
     * These ids are strings, not ints, so they must be parsed before they can be compared with the
     * bounds above.
     */
    public final static String UNITTEST_USER_ID0 = "100";
    public final static String UNITTEST_USER_ID1 = "101";
    public final static String UNITTEST_USER_ID2 = "102";
    public final static String UNITTEST_USER_ID3 = "103";
    public final static String UNITTEST_USER_ID4 = "104";
    public final static String UNITTEST_USER_ID5 = "105";
    /**
     * Evaluates at compile time to "com.norsaro.unittest".
     */
    public final static String UNITTEST_PACKAGE_ID = __java_package__ + ".unittest";
    public final static String MOCKUP_CODE = "000000";
    /**
     * The default ports form a run from 51000 to 51005, plus 51100 for internal access.
     */
    public static final int DEFAULT_WEB_PROXY_PORT = 51002;
    /**
     * Holds an int in the same 51000 run as the ports around it, as does
     * DEFAULT_HTTP_NOTIFICATION_ADDRESS.
     */
    public static final int DEFAULT_HTTP_PROXY_ADDRESS = 51003;
    public static final int DEFAULT_HTTP_NOTIFICATION_ADDRESS = 51004;
    public static final int DEFAULT_BROADCAST_PORT = 51005;
    public static final int DEFAULT_ACCESS0_PORT0 = 51000;
    public static final int DEFAULT_ACCESS1_PORT0 = 51001;
    public static final int DEFAULT_ACCESS_INTERNAL_PORT = 51100;
    /**
     * 443 is the standard HTTPS port and 444 the one after it. On Unix-like systems, binding a
     * port below 1024 normally needs elevated privileges.
     */
    public static final int DEFAULT_ACCESS0_PORT1 = 443;
    public static final int DEFAULT_ACCESS1_PORT1 = 444;
    public static final String FALLBACK_XLINK_IP_ADDR = "203.0.113.10";
    public static final String QR_SERVICE_HTTP_DEFAULT_LISTEN_ADDR = "0.0.0.0:3777";
    public static final int EVENT_SERVER_DEFAULT_PACKET_LOSS_THRESHOLD = 10;
    /**
     * The variable type codes are 0 for int, 1 for string and 2 for bool.
     */
    public static final int VARIABLE_TYPE_INT = 0;
    public static final int VARIABLE_TYPE_STRING = 1;
    public static final int VARIABLE_TYPE_BOOL = 2;
    /**
     * Hardware encoder switches under webrtc/: one general key per codec, plus android and mac
     * keys for H.264 and win32 and mac keys for H.265.
     */
    public static final String VIDEO_CODEC_ENABLE_H264_HW_ENCODER = "webrtc/video_codec_enable_h264_hw_encoder";
    public static final String VIDEO_CODEC_ENABLE_H264_HW_ENCODER_ANDROID = "webrtc/video_codec_enable_h264_hw_encoder_android";
    public static final String VIDEO_CODEC_ENABLE_H264_HW_ENCODER_MAC = "webrtc/video_codec_enable_h264_hw_encoder_mac";
    public static final String VIDEO_CODEC_ENABLE_H265_HW_ENCODER = "webrtc/video_codec_enable_h265_hw_encoder";
    public static final String VIDEO_CODEC_ENABLE_H265_HW_ENCODER_WIN32 = "webrtc/video_codec_enable_h265_hw_encoder_win32";
    public static final String VIDEO_CODEC_ENABLE_H265_HW_ENCODER_MAC = "webrtc/video_codec_enable_h265_hw_encoder_mac";
    /**
     * The first three extension ids all equal 0x00, so an id of 0 alone does not say which of them
     * is meant. Retransmission is 0x01 and tag is 0x02.
     */
    public final static int ADR_EXTENSION_ID_CLIENT_UPSTREAM = 0x00;
    public final static int ADR_EXTENSION_ID_CLIENT_NOTIFICATION = 0x00;
    public final static int ADR_EXTENSION_ID_ACCESS_EXTRA = 0x00;
    public final static int ADR_EXTENSION_ID_E2E_RETRANSMITION = 0x01;
    public final static int ADR_EXTENSION_ID_TAG = 0x02;
    public final static int MAX_EXTENSION_DATA = 5;
    /**
     * Crash test types run from 0x01 to 0x05 with no 0, so a zero-filled int matches none of them.
     */
    public final static int CRASH_TEST_TYPE_NULL_POINTER = 0x01;
    public final static int CRASH_TEST_TYPE_HEAP_CORRUPTION = 0x02;
    public final static int CRASH_TEST_TYPE_STACK_CORRUPTION = 0x03;
    public final static int CRASH_TEST_TYPE_STACK_OVERFLOW = 0x04;
    public final static int CRASH_TEST_TYPE_DOUBLE_FREE = 0x05;
}
