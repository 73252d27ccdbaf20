/*
 * Keeps the app's persistent settings in one private SharedPreferences file and exposes a typed
 * getter and setter for each key. A single instance is built lazily from the application context,
 * and every method reads or writes that one preferences object. Most values are flat flags,
 * strings or numbers. Some keys get a per-user, per-device or per-serial suffix so that the same
 * setting is kept apart for each of them. Lists are stored as fastjson JSON strings, and the
 * notification throttles store a timestamp joined to a flag. Readers supply a default when a key
 * is missing, so a setter does not have to run before its getter.
 */
package com.ai.addxbase.helper;

import app.util.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.belvovia.common.utils.LogUtils;
import com.belvovia.common.utils.TimeUtils;
import com.ai.addx.model.DeviceBean;
import com.ai.addx.model.MagicPixBean;
import com.ai.addx.model.WiFiBean;
import com.ai.addxbase.AccountManager;
import com.ai.addxbase.SmartDeviceCore;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharePreManager {
    /**
     * Every key below lives in this one preferences file, so two constants with the same string
     * value would read and overwrite each other's data.
     */
    private static final String PREF_NAME = "addx";
    private static final String KEY_USER_ACCOUNT = "key_user_account";
    private static final String KEY_CURRENT_PRODUCT_ID = "key_current_product_id";
    private static final String KEY_DEVICE_UUID = "key_device_uuid";

    private static final String KEY_NOTIFI_DAY = "key_notifi_day";
    private static final String KEY_NOTIFI_OVER_DAY = "key_notifi_over_day";
    private static final String KEY_NOTIFI_PROTECTION = "key_notifi_protection";

    /************* SP KEY ************/
    private static final String KEY_LOG_BIND_ERROR_INFO  = "key_log_bind_error_info";
    private static final String KEY_PAYTYPE_INFO  = "key_paytype_info";
    private static final String KEY_INSTALL_REFERRER_CHECKED  = "install_referrer_checked";
    private static final String KEY_PAY_SN  = "key_pay_sn";
    private static final String ZENDESK_URL  = "zendesk_url";
    private static final String ZENDESK_APPID  = "zendesk_appid";
    private static final String ZENDESK_CLIENTID  = "zendesk_clientid";
    private static final String KEY_TEST_USER  = "KEY_OPEN_TEST_USER";
    private static final String KEY_PAY_NEW_STYLE  = "key_pay_new_style";
    private static final String KEY_SHOW_VICO_ON_HOMEPAGE  = "show_vico_on_homepage";
    private static final String KEY_PAY_SELECTED_HOME_ID  = "key_pay_selected_home_id";
    private static final String KEY_GRAY_ENV_STATUS = "key_gray_env_status";
    private static final String KEY_GUIDE_SHOWN  = "key_guide_shown";
    private static final String KEY_SHOW_NETWORK_DIALOG = "key_show_network_dialog";
    private static final String IS_FIRST_OPEN = "is_first_open";
    private static final String APP_FIRST_MODE = "app_first_mode";
    private static final String APP_AUTHORIZATION = "app_authorization";
    private static final String APP_FIRST_OPEN_PACKAGE = "app_first_open_package";
    private static final String APP_GOOGLEAUTH = "app_google_auth";
    private static final String APP_PLATFORM_NOTIFICATION = "app_platform_notification";
    private static final String APP_LINKAGE_SHOW = "app_linkage_show";
    private static final String APP_LIBRARY_MODE = "app_library_mode";
    private static final String APP_APPEARANCE_PATTERN = "app_appearance_pattern";

    private static final String APP_REMEMBER_ACCOUNT = "key_app_remember_account";
    private static final String APP_REMEMBER_PASSWORD = "key_app_remember_password";
    private static final String APP_REMEMBER_PASSWORD_ENCRYPTED = "key_app_remember_password_new";
    private static final String APP_REMEMBER_PASSWORD_SALT = "key_app_remember_password_salt";


    private static final String KEY_DEVICE_MAGICPIX_VIDEO_LEVEL = "key_device_magicpix_video_level";
    private static final String KEY_DEVICE_MAGICPIX_IMAGE_LEVEL = "key_device_magicpix_imgge_level";
    /**
     * 更新设备是否显示 图片弱光检测
     */
    private static final String KEY_DEVICE_MAGICPIX_WEAKSUPPOERT_POP = "key_device_magicpix_weaksupport_pop";
    private static final String KEY_DEVICE_MAGICPIX_UPDATE_AI = "key_device_magicpix_update_ai";
    private static final String KEY_DEVICE_FORMAT_SD_CARD_TIP = "key_device_format_sd_card_tip";
    /*******************/

    private static final String KEY_HOME_SHOW_STORAGE_POP = "key_home_show_storage_pop";


    /**
     * Lazily created singleton, guarded by the synchronized getInstance; later calls ignore the
     * context they pass in.
     */
    private static SharePreManager sInstance;
    /**
     * Opened once in the constructor in private mode and shared by all accessors, including
     * listeners registered through registerChangeListener.
     */
    private final SharedPreferences mPreference;
    private final static String IS_PACKAGE_DETECTION_SHOWED = "is_package_detection_showed";
    private static final String KEY_IS_AI_PUSH_OPEN = "key_is_ai_push_open";
    private static final String KEY_SHOULD_SHOW_VIP_INFO = "key_should_show_vip_info" ;
    private static final String KEY_SHOULD_SHOW_VIP_TIERRECEIVE = "key_should_show_vip_tierreceive" ;
    private static final String KEY_SHOULD_SHOW_VIP_4G_INFO = "key_should_show_vip_4g_info" ;
    /**
     * 设备列表增加鸟类tab,是否要添加显示
     */
    private static final String KEY_NEED_ADD_BIRD_TAB = "key_need_add_bird_tab";
    /**
     * 设备列表增加鸟类tab，实际是否要显示
     */
    private static final String KEY_NEED_SHOW_BIRD_TAB = "key_need_show_bird_tab";

    private static final String KEY_PLAY_SPEED  = "KEY_PLAY_SPEED";
    private static final String KEY_PAY_HOLD_PERIOD = "KEY_PAY_HOLD_PERIOD";
    private static final String KEY_PAY_GRACE_PERIOD = "KEY_PAY_GRACE_PERIOD";



    private static final String SHOULD_SAVE_WIFI = "should_save_wifi";
    private static final String NOTIFICATION_SHOW_SETTING = "notification_show_setting";
    private static final String SHOULD_HIDE_DELETE_DEVICE_FUNTION = "should_hide_delete_device_funtion";


    private static final String LIVE_DEBUG_STATUS = "live_debug_status";
    private static final String NOTIFY_SWITCH = "notify_switch";

    private static final String SHOULD_SKIP_BIND_OTA_PAGE = "should_skip_bind_ota_page";
    private static final String SHOULD_SHOW_PRE_LOCATION_DIALOG = "should_show_pre_location_dialog";
    private static final String SHOULD_SHOW_SPORT_TRACK_DIALOG = "should_show_sport_track_dialog";
    private static final String SAVED_WIFI_LIST = "saved_wifi_list";
    private static final String KEY_DOWNLOAD_CODE = "download_code";

    private static final String KEY_THIRD_PAY_NEW_STYLE = "KEY_THIRD_PAY_NEW_STYLE";



    private SharePreManager(Context context) {
        mPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The application context is stored instead of the caller's context, so an Activity passed
     * here is not kept alive by the static instance.
     */
    public static synchronized SharePreManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreManager(context.getApplicationContext());
        }
        return sInstance;
    }


    /**
     * Scopes the saved Wi-Fi list to the signed-in user: for user id 42 the key becomes
     * "saved_wifi_list_42", so each account on the device sees only its own networks.
     */
    private String getSaveWifiKey() {
        return SAVED_WIFI_LIST + "_" + AccountManager.getInstance().getUserId();
    }

    /**
     * Compares the tenant id from SmartDeviceCore with a fixed literal; the call throws if
     * getmTenantId returns null.
     */
    private boolean isVicoo() {
        return SmartDeviceCore.getInstance().getmTenantId().equals("vicoo");
    }

    /**
     * Returns null rather than an empty set when nothing has been stored; putBindErrorInfo relies
     * on that to tell whether it must create a new set.
     */
    public Set<String> getBindErrorInfo() {
        return mPreference.getStringSet(KEY_LOG_BIND_ERROR_INFO, null);
    }

    public boolean shouldHideDeleteDeviceFuntion() {
        return mPreference.getBoolean(SHOULD_HIDE_DELETE_DEVICE_FUNTION, false);
    }

    /**
     * Defaults to true, so the network dialog is shown until setShowNetworkDialog(false) is
     * stored.
     */
    public boolean showNetworkDialog() {
        return mPreference.getBoolean(KEY_SHOW_NETWORK_DIALOG, true);
    }
    public void setHideDeleteDeviceFuntion(boolean shouldHideDeleteDeviceFuntion) {
        CommonUtils.saveBooleanPreference(mPreference, SHOULD_HIDE_DELETE_DEVICE_FUNTION, shouldHideDeleteDeviceFuntion);
    }
    public void setNeedAddBirdTab(boolean needAddBirdTab) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_NEED_ADD_BIRD_TAB, needAddBirdTab);
    }
    public boolean getNeedShowBirdTab() {
        return mPreference.getBoolean(KEY_NEED_SHOW_BIRD_TAB, false);
    }
    public void setNeedShowBirdTab(boolean needShowBirdTab) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_NEED_SHOW_BIRD_TAB, needShowBirdTab);
    }
    public void setShowNetworkDialog(boolean showNetworkDialog) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_SHOW_NETWORK_DIALOG, showNetworkDialog);
    }
    public boolean getNeedAddBirdTab() {
        return mPreference.getBoolean(KEY_NEED_ADD_BIRD_TAB, false);
    }
    /**
     * Writes the help-desk url, app id and client id as three separate entries; the three getters
     * below return "" for any of them that was never saved.
     */
    public void setZendeskInfo(String url, String appId, String clientId) {
        CommonUtils.saveStringPreference(mPreference, ZENDESK_URL, url);
        CommonUtils.saveStringPreference(mPreference, ZENDESK_APPID, appId);
        CommonUtils.saveStringPreference(mPreference, ZENDESK_CLIENTID, clientId);
    }

    public String getZendeskUrl() {
        return mPreference.getString(ZENDESK_URL, "");
    }

    public String getZendeskAppid() {
        return mPreference.getString(ZENDESK_APPID, "");

    }

    public String getZendeskClientid() {
        return mPreference.getString(ZENDESK_CLIENTID, "");
    }

    /**
     * Appends one message to the stored set; null or empty messages are ignored and duplicates
     * collapse because the storage is a set.
     */
    public void putBindErrorInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        // The set returned by getStringSet must not be modified in place, so it is copied into a
        // new HashSet before the message is added and the copy is written back.
        Set<String> bindErrorInfo = getBindErrorInfo();
        if (bindErrorInfo == null) {
            bindErrorInfo = new HashSet<>();
        } else {
            bindErrorInfo = new HashSet<>(bindErrorInfo);
        }
        bindErrorInfo.add(info);
        setBindErrorInfo(bindErrorInfo);
    }

    /**
     * Replaces the whole stored set; passing a set built from getBindErrorInfo plus new items is
     * how putBindErrorInfo grows it.
     */
    public void setBindErrorInfo(Set<String> bindErrorInfo) {
        mPreference.edit().putStringSet(KEY_LOG_BIND_ERROR_INFO, bindErrorInfo).apply();
    }


    public String getAccount() {
        return mPreference.getString(KEY_USER_ACCOUNT, "");
    }

    public void setAccount(String account) {
        CommonUtils.saveStringPreference(mPreference, KEY_USER_ACCOUNT, account);
    }



    /**
     * SharedPreferences keeps only a weak reference to the listener, so the caller must hold its
     * own reference or the callbacks can stop arriving.
     */
    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreference.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Should be called with the same listener instance that was registered, or the registration
     * stays in place.
     */
    public void unRegister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPreference.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public String getCurrentProductId() {
        return mPreference.getString(KEY_CURRENT_PRODUCT_ID, "");
    }

    public void setCurrentProductId(String currentProductId) {
        CommonUtils.saveStringPreference(mPreference, KEY_CURRENT_PRODUCT_ID, currentProductId);
    }

    public void setPayTypeInfo(int payType) {
        mPreference.edit().putInt(KEY_PAYTYPE_INFO, payType).apply();
    }

    /**
     * -1 is the value returned when no pay type was ever stored, so callers can tell "unset" apart
     * from a real type.
     */
    public int getPayTypeInfo() {
        return mPreference.getInt(KEY_PAYTYPE_INFO, -1);
    }

    public String getDeviceUuid() {
        return mPreference.getString(KEY_DEVICE_UUID, "");
    }

    public void setDeviceUuid(String deviceUuid) {
        CommonUtils.saveStringPreference(mPreference, KEY_DEVICE_UUID, deviceUuid);
    }

    /**
     * Stores the current time and the flag joined by '&', for example "1700000000000&true", which
     * is the format that shown() parses.
     */
    public void setShownOverDay(boolean isShown) {
        mPreference.edit().putString(KEY_NOTIFI_OVER_DAY, System.currentTimeMillis() + "&" + isShown).apply();
    }

    /**
     * True unless setShownOverDay(true) was called earlier today; see shown() for the worked
     * cases.
     */
    public boolean shouldShownOverDay() {
       return  shown(KEY_NOTIFI_OVER_DAY);
    }

    // Value is stored as "<timestamp>&<shown>"; only a "shown" flag set today suppresses showing again
    private boolean shown(String key) {
        // A missing key comes back as "", which the next check treats as never shown.
        String value = mPreference.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        // split[0] is the millisecond timestamp and split[1] is the boolean text written by the
        // setters.
        String[] split = value.split("&");
        // Boolean.TRUE.equals guards against isToday returning a null Boolean.
        boolean today = Boolean.TRUE.equals(TimeUtils.isToday(Long.parseLong(split[0])));
        // For "T&true" with T earlier today the result is false, so the prompt is suppressed; with
        // T yesterday, or with "T&false" at any time, the result is true.
        return !today || !Boolean.parseBoolean(split[1]);
    }

    /**
     * Uses the same "time&flag" format as setShownOverDay but under the protection key, so the two
     * throttles are independent.
     */
    public void setShownVipChange(boolean isShown) {
        mPreference.edit().putString(KEY_NOTIFI_PROTECTION, System.currentTimeMillis() + "&" + isShown).apply();
    }

    public boolean shouldShownProtection() {
        return shown(KEY_NOTIFI_PROTECTION);
    }

    /**
     * Stores a raw epoch value under the notify-day key; getLastFetchTime returns 0 when nothing
     * was saved.
     */
    public void setLastFetchTime(long time) {
        mPreference.edit().putLong(KEY_NOTIFI_DAY, time).apply();
    }

    public long getLastFetchTime() {
        return mPreference.getLong(KEY_NOTIFI_DAY, 0);
    }
    /**
     * The salt has its own key and is not cleared by setAccountPassword, so an old salt stays
     * until it is overwritten here.
     */
    public void setPasswordEncryptSalt(String salt) {
        String key = APP_REMEMBER_PASSWORD_SALT;
        CommonUtils.saveStringPreference(mPreference, key, salt);
    }

    public String getPasswordEncryptSalt() {
        String key = APP_REMEMBER_PASSWORD_SALT;
        return mPreference.getString(key, "");
    }

    /**
     * Writes the account to the key that the other variant also uses, so whichever setter runs
     * last decides the account that both getAccountPassword and getAccountPasswordForKB return.
     */
    public void setAccountPassword(String account, String password) {
        CommonUtils.saveStringPreference(mPreference, APP_REMEMBER_ACCOUNT, account);
        CommonUtils.saveStringPreference(mPreference, APP_REMEMBER_PASSWORD_ENCRYPTED, password);
    }

    /**
     * Same account key as setAccountPassword, but the password goes to the older password key,
     * which getAccountPasswordForKB reads.
     */
    public void setAccountPasswordForKB(String account, String password) {
        CommonUtils.saveStringPreference(mPreference, APP_REMEMBER_ACCOUNT, account);
        CommonUtils.saveStringPreference(mPreference, APP_REMEMBER_PASSWORD, password);
    }

    /**
     * Pair of (account, password) with "" for any part that was never saved; the password comes
     * from the key written by setAccountPassword.
     */
    public Pair<String, String> getAccountPassword() {
        return new Pair<>(mPreference.getString(APP_REMEMBER_ACCOUNT, ""), mPreference.getString(APP_REMEMBER_PASSWORD_ENCRYPTED, ""));
    }

    /**
     * Pair of (account, password) taken from the key that setAccountPasswordForKB writes; the
     * account part is shared with getAccountPassword.
     */
    public Pair<String, String> getAccountPasswordForKB() {
        return new Pair<>(mPreference.getString(APP_REMEMBER_ACCOUNT, ""), mPreference.getString(APP_REMEMBER_PASSWORD, ""));
    }

    public String getAccountText() {
        return mPreference.getString(APP_REMEMBER_ACCOUNT, "");
    }

    /**
     * Takes no argument and always stores false; combined with the true default in getIsFirstMode,
     * the getter is true until this runs once.
     */
    public void setIsFirstMode() {
        String key = APP_FIRST_MODE;
        CommonUtils.saveBooleanPreference(mPreference, key, false);
    }

    public Boolean getIsFirstMode() {
        String key = APP_FIRST_MODE;
        return mPreference.getBoolean(key, true);
    }

    /**
     * Opposite polarity to setIsFirstMode: this stores true and getIsFirstOpen defaults to false.
     */
    public void setIsFirstOpen() {
        String key = IS_FIRST_OPEN;
        CommonUtils.saveBooleanPreference(mPreference, key, true);
    }

    public void setInstallReferrerChecked(boolean checked) {
        String key = KEY_INSTALL_REFERRER_CHECKED;
        CommonUtils.saveBooleanPreference(mPreference, key, checked);
    }

    public boolean isInstallReferrerChecked() {
        String key = KEY_INSTALL_REFERRER_CHECKED;
        return mPreference.getBoolean(key, false);
    }

    public Boolean getIsFirstOpen() {
        String key = IS_FIRST_OPEN;
        return mPreference.getBoolean(key, false);
    }

    public void setAppAlexaNotification(String notification) {
        String key = APP_PLATFORM_NOTIFICATION;
        CommonUtils.saveStringPreference(mPreference, key, notification);
    }

    public String getAppAlexaNotification() {
        String key = APP_PLATFORM_NOTIFICATION;
        return mPreference.getString(key, "");
    }

    /**
     * putBoolean takes a primitive, so passing a null Boolean here throws during unboxing.
     */
    public void setAppLinkageShow(Boolean linkageShow) {
        String key = APP_LINKAGE_SHOW;
        mPreference.edit().putBoolean(key, linkageShow).apply();
    }

    public Boolean getAppLinkageShow() {
        String key = APP_LINKAGE_SHOW;
        return mPreference.getBoolean(key, false);
    }

    public void setAppearancePattern(int pattern) {
        mPreference.edit().putInt(APP_APPEARANCE_PATTERN, pattern).apply();
    }

    /**
     * -1 is returned when no appearance pattern has been chosen yet.
     */
    public int getAppearancePattern() {
        return mPreference.getInt(APP_APPEARANCE_PATTERN, -1);
    }

    /**
     * A null Uri clears the entry to "", so getAuthorization returns the same value as when
     * nothing was ever stored.
     */
    public void setAuthorization(Uri authorization) {
        String key = APP_AUTHORIZATION;
        if (authorization == null) {
            CommonUtils.saveStringPreference(mPreference, key, "");
            return;
        }
        mPreference.edit().putString(key, authorization.toString()).apply();
    }

    public String getAuthorization() {
        String key = APP_AUTHORIZATION;
        return mPreference.getString(key, "");
    }

    /**
     * Null or empty codes are ignored, so an earlier code survives a call with nothing to save.
     */
    public void setDownloadCode(String code) {
        if(!TextUtils.isEmpty(code)){
            CommonUtils.saveStringPreference(mPreference, KEY_DOWNLOAD_CODE, code);
        }
    }

    public String getDownloadCode() {
        return mPreference.getString(KEY_DOWNLOAD_CODE, "");
    }

    public void setFirstOpenPackage(Boolean firstPackage) {
        String key = APP_FIRST_OPEN_PACKAGE;
        mPreference.edit().putBoolean(key, firstPackage).apply();
    }

    public Boolean getFirstOpenPackage() {
        String key = APP_FIRST_OPEN_PACKAGE;
        return mPreference.getBoolean(key, false);
    }
    public void setGoogleAuth(String auth) {
        String key = APP_GOOGLEAUTH;
        CommonUtils.saveStringPreference(mPreference, key, auth);
    }

    public String getGoogleAuth() {
        String key = APP_GOOGLEAUTH;
        return mPreference.getString(key, "");
    }

    /**
     * The old value is read before the write only so that the log line can show the transition,
     * for example "" -> "gray".
     */
    public void setGrayEnvStatus(String grayStatus) {
        String key = KEY_GRAY_ENV_STATUS;
        String oldStatus = getGrayEnvStatus();
        mPreference.edit().putString(key, grayStatus).apply();
        LogUtils.d("ApiClient", "[Network.Cookie] Gray status updated: " + oldStatus + " -> " + grayStatus);
    }

    /**
     * Exact, case-sensitive match on "gray"; the default "" and any other status give false.
     */
    public boolean isGrayEnvironment() {
        return "gray".equals(getGrayEnvStatus());
    }

    public String getGrayEnvStatus() {
        String key = KEY_GRAY_ENV_STATUS;
        return mPreference.getString(key, "");
    }
    /**
     * Both levels go into one editor so they are saved together; magicPix must not be null.
     */
    public void setMagicPixLevel(MagicPixBean magicPix) {
        SharedPreferences.Editor edit = mPreference.edit();
        edit.putString(KEY_DEVICE_MAGICPIX_IMAGE_LEVEL, magicPix.getImage());
        edit.putString(KEY_DEVICE_MAGICPIX_VIDEO_LEVEL, magicPix.getVideo());
        // commit writes synchronously on the calling thread, unlike the apply calls elsewhere; its
        // boolean result is ignored here.
        edit.commit();
    }
    public String getMagicPixImageLevel() {
        return mPreference.getString(KEY_DEVICE_MAGICPIX_IMAGE_LEVEL, "");
    }

    /**
     * Defaults to true, so the weak-light prompt is offered until it is switched off.
     */
    public boolean getMagicPixWeakSupportPop() {
        return mPreference.getBoolean(KEY_DEVICE_MAGICPIX_WEAKSUPPOERT_POP, true);
    }
    public void setMagicPixWeakSupportPop(boolean isShow) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_DEVICE_MAGICPIX_WEAKSUPPOERT_POP, isShow);
    }

    public void setMagicPixUpdateAi(boolean isShow) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_DEVICE_MAGICPIX_UPDATE_AI, isShow);
    }

    public boolean getMagicPixUpdateAi() {
        return mPreference.getBoolean(KEY_DEVICE_MAGICPIX_UPDATE_AI, false);
    }

    public String getMagicPixVideoLevel() {
        return mPreference.getString(KEY_DEVICE_MAGICPIX_VIDEO_LEVEL, "");
    }
    public int getPayNewStyle() {
        return mPreference.getInt(KEY_PAY_NEW_STYLE, 0);
    }
    public void setPayNewStyle(int payNewStyle) {
        mPreference.edit().putInt(KEY_PAY_NEW_STYLE, payNewStyle).apply();
    }
    /**
     * The key is a literal shared with setLibraryTabType and not one of the constants above, so
     * both methods must keep the same string; 0 is the default tab.
     */
    public int getLibraryTabType() {
        return mPreference.getInt("KEY_LIBRARY_TYPE", 0);
    }

    public void setLibraryTabType(int libraryTabType) {
        mPreference.edit().putInt("KEY_LIBRARY_TYPE", libraryTabType).apply();
    }

    public boolean isPackageDetectionShowed() {
        return mPreference.getBoolean(IS_PACKAGE_DETECTION_SHOWED, false);
    }
    public void setPackageDetectionShowed(boolean isShow) {
        CommonUtils.saveBooleanPreference(mPreference, IS_PACKAGE_DETECTION_SHOWED, isShow);
    }
    /**
     * Kept per device: for uuid "abc" the key is "key_device_format_sd_card_tip_abc", and any
     * device never marked reads false.
     */
    public boolean isDeviceFormatSdCardTipClicked(String deviceUUid) {
        return mPreference.getBoolean(KEY_DEVICE_FORMAT_SD_CARD_TIP+"_"+deviceUUid, false);
    }
    public void setDeviceFormatSdCardTipClicked(String deviceUUid, boolean clicked) {
        mPreference.edit().putBoolean(KEY_DEVICE_FORMAT_SD_CARD_TIP+"_"+deviceUUid, clicked).apply();
    }

    /**
     * Shares the key named for the 4G VIP info, and isUser4GVip reads the same entry.
     */
    public void setIs4GUserVip(boolean userVip) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_SHOULD_SHOW_VIP_4G_INFO, userVip);
    }

    public boolean isUser4GVip() {
        return mPreference.getBoolean(KEY_SHOULD_SHOW_VIP_4G_INFO, false);
    }

    public boolean isUserVip() {
        return mPreference.getBoolean(KEY_SHOULD_SHOW_VIP_INFO, false);
    }
    public void setIsUserVip(boolean vip) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_SHOULD_SHOW_VIP_INFO, vip);
    }
    public void setIsUserVipTierReceive(boolean vip) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_SHOULD_SHOW_VIP_TIERRECEIVE, vip);
    }
    public boolean isUserVipTierReceive() {
        // Defaults to true, unlike the other VIP flags, which default to false.
        return mPreference.getBoolean(KEY_SHOULD_SHOW_VIP_TIERRECEIVE, true);
    }

    /**
     * The uuid is appended with no separator, so for "abc" the key is "key_is_ai_push_openabc"; no
     * setter in this class writes it, and a missing key reads as true.
     */
    public boolean isAIPushOpen(String deviceUUid) {
        return mPreference.getBoolean(KEY_IS_AI_PUSH_OPEN + deviceUUid, true);
    }
    /**
     * Does not touch preferences; a null device, or a null getDeviceInVip value, gives false
     * through Boolean.TRUE.equals.
     */
    public boolean isVipUserOrDevice(DeviceBean deviceBean) {
        return deviceBean != null && Boolean.TRUE.equals(deviceBean.getDeviceInVip());
    }

    /**
     * Uses a literal key shared with setVipInfoData; "" means no data has been saved.
     */
    public String getVipInfoData() {
        String key = "vip_info_data";
        return mPreference.getString(key, "");
    }
    public void setVipInfoData(String vipInfoData) {
        String key = "vip_info_data";
        CommonUtils.saveStringPreference(mPreference, key, vipInfoData);
    }
    /**
     * Kept per serial number with no separator, for example "KEY_PAY_HOLD_PERIODSN01";
     * shouldShowHoldPeriod reads the same key.
     */
    public void putPayHoldPeriod(boolean shouldShow, String SN) {
        mPreference.edit().putBoolean(KEY_PAY_HOLD_PERIOD+SN, shouldShow).apply();
    }

    /**
     * Defaults to true, so the hold-period prompt is shown for any serial until
     * putPayHoldPeriod(false, SN) is stored.
     */
    public boolean shouldShowHoldPeriod(String SN) {
        return mPreference.getBoolean(KEY_PAY_HOLD_PERIOD+SN, true);
    }

    /**
     * Callers pass the time at which the grace-period prompt was shown; shouldShowGracePeriod
     * compares it with the start of today.
     */
    public void putPayGracePeriod(long todayTime, String SN) {
        mPreference.edit().putLong(KEY_PAY_GRACE_PERIOD+SN, todayTime).apply();
    }

    /**
     * A missing entry reads as 0, which is always before the start of today, so a serial never
     * recorded shows the prompt.
     */
    public boolean shouldShowGracePeriod(String SN) {
        long oldTime = mPreference.getLong(KEY_PAY_GRACE_PERIOD+SN, 0);
        // If the stored time is 10:00 today it is not below today's start and the result is false;
        // if it is 23:00 yesterday the result is true, so the prompt returns once a day.
        long toDayStart = TimeUtils.getTodayStartTime();
        return oldTime < toDayStart;
    }
    /**
     * The list is serialized with fastjson, for example [3,7] becomes "[3,7]";
     * getPaySelectedHomeIds parses it back.
     */
    public void setPaySelectedHomeIds(List<Integer> test) {
        mPreference.edit().putString(KEY_PAY_SELECTED_HOME_ID, JSON.toJSONString(test)).apply();
    }
    /**
     * An unset key gives a new empty list instead of calling the parser on "".
     */
    public List<Integer> getPaySelectedHomeIds() {
        String s = mPreference.getString(KEY_PAY_SELECTED_HOME_ID, "");
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<>();
        }
        return JSON.parseArray(s, Integer.class);
    }

    public boolean getShowVicoOnHomepage() {
        return mPreference.getBoolean(KEY_SHOW_VICO_ON_HOMEPAGE, true);
    }

    public void setShowVicoOnHomepage(boolean show) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_SHOW_VICO_ON_HOMEPAGE, show);
    }


    public boolean getKeyTestUser() {
        return mPreference.getBoolean(KEY_TEST_USER, false);
    }
    public void setKeyTestUser(boolean isTestUser) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_TEST_USER, isTestUser);
    }

    /**
     * Same pattern as the home-id list: an empty stored value gives a new empty list, otherwise
     * the JSON array is parsed into strings.
     */
    public List<String> getVIPSNList() {
        String s = mPreference.getString(KEY_PAY_SN, "");
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<>();
        }
        List<String> strings = JSON.parseArray(s, String.class);
        return strings;
    }
    /**
     * Overwrites the whole stored list; to add one serial, read the list, change it and write it
     * back.
     */
    public void setVIPSNList(List<String> vipLists) {
        mPreference.edit().putString(KEY_PAY_SN, JSON.toJSONString(vipLists)).apply();
    }

    public void setShowNotificationSetting(Boolean isShow) {
        mPreference.edit().putBoolean(NOTIFICATION_SHOW_SETTING, isShow).apply();
    }

    public Boolean getShowNotificationSetting() {
        return  mPreference.getBoolean(NOTIFICATION_SHOW_SETTING, false);
    }
    public boolean isGuideShown() {
        return mPreference.getBoolean(KEY_GUIDE_SHOWN, false);
    }
    public void setShowGuide(boolean isShow) {
        CommonUtils.saveBooleanPreference(mPreference, KEY_GUIDE_SHOWN, isShow);
    }


    /**
     * Stored as a float, so getPlaySpeed returns the exact value given here.
     */
    public void setPlaySpeed(float speed) {
        mPreference.edit().putFloat(KEY_PLAY_SPEED, speed).apply();
    }
    /**
     * 0.5f is returned when no speed has been saved yet.
     */
    public float getPlaySpeed() {
        return mPreference.getFloat(KEY_PLAY_SPEED, 0.5f);
    }
    /**
     * The flag is kept per user, for example "should_show_sport_track_dialog_42"; it defaults to
     * true, so the guide shows once for each account.
     */
    public boolean shouldShowSportTrackGuide() {
        int currentUserId = AccountManager.getInstance().getUserId();
        // A user id of zero or less is treated as signed out: the guide is not shown and, in the
        // setters, nothing is written.
        if (currentUserId <= 0) {
            return false;
        }
        return mPreference.getBoolean(SHOULD_SHOW_SPORT_TRACK_DIALOG + "_" + currentUserId, true);
    }
    public boolean shouldShowPrelocationGuide() {
        int currentUserId = AccountManager.getInstance().getUserId();
        if (currentUserId <= 0) {
            return false;
        }
        return mPreference.getBoolean(SHOULD_SHOW_PRE_LOCATION_DIALOG + "_" + currentUserId, true);
    }
    /**
     * Writes to the same per-user key that shouldShowSportTrackGuide reads, and does nothing when
     * no user is signed in.
     */
    public void setShouldShowSportTrackGuide(boolean isShow) {
        int currentUserId = AccountManager.getInstance().getUserId();
        if (currentUserId <= 0) {
            return;
        }
        mPreference.edit().putBoolean(SHOULD_SHOW_SPORT_TRACK_DIALOG + "_" + currentUserId, isShow).apply();
    }

    /**
     * Mirrors setShouldShowSportTrackGuide for the pre-location guide and its own per-user key.
     */
    public void setShowPreLocationGuide(boolean isShow) {
        int currentUserId = AccountManager.getInstance().getUserId();
        if (currentUserId <= 0) {
            return;
        }
        mPreference.edit().putBoolean(SHOULD_SHOW_PRE_LOCATION_DIALOG + "_" +currentUserId, isShow).apply();
    }

    /**
     * Defaults to true, so Wi-Fi credentials are saved unless the user turns this off.
     */
    public boolean shouldSaveWifi() {
        return mPreference.getBoolean(SHOULD_SAVE_WIFI, true);
    }

    public void setShouldSaveWifi(boolean shouldSaveWifi) {
        CommonUtils.saveBooleanPreference(mPreference, SHOULD_SAVE_WIFI, shouldSaveWifi);
    }

    /**
     * Networks are matched by SSID only; with shouldDelete false, a matching entry gets the new
     * password and an unknown SSID is appended, and with shouldDelete true, a matching entry is
     * removed.
     */
    public void saveOrDeleteWifi(WiFiBean wifi, boolean shouldDelete) {
        // The key includes the current user id, so this edits only the list of the signed-in
        // account.
        String savedWifiListString = mPreference.getString(getSaveWifiKey(), "");
        if (!TextUtils.isEmpty(savedWifiListString)) {
            // fastjson parses the stored array into a mutable list that is changed in place below
            // and then written back as a whole.
            List<WiFiBean> savedWifiList = JSON.parseArray(savedWifiListString, WiFiBean.class);
            boolean isSaved = false;
            for (WiFiBean wiFiBean : savedWifiList) {
               if (wiFiBean.getSsid().equals(wifi.getSsid())) {
                   isSaved = true;
                  if (shouldDelete) {
                      // Removing inside the for-each loop works only because the loop breaks right
                      // after, before the iterator advances again.
                      savedWifiList.remove(wiFiBean);
                  } else {
                      wiFiBean.setPassword(wifi.getPassword());
                  }
                  break;
               }
            }
            // An SSID not found is added only when saving; deleting an unknown SSID leaves the
            // list as it was.
            if (!isSaved && !shouldDelete) {
                savedWifiList.add(wifi);
            }
            // The list is written back even when nothing changed, for example after deleting an
            // SSID that was not saved.
            mPreference.edit().putString(getSaveWifiKey(), JSON.toJSONString(savedWifiList)).apply();
        } else {
            // With no stored list, a delete has nothing to remove, and a save starts a new
            // one-element list.
            if (!shouldDelete) {
                List<WiFiBean> wiFiBeanList = new ArrayList<>();
                wiFiBeanList.add(wifi);
                mPreference.edit().putString(getSaveWifiKey(), JSON.toJSONString(wiFiBeanList)).apply();
            }
        }
    }

    /**
     * An empty stored value gives a new empty list; otherwise the same per-user JSON array that
     * saveOrDeleteWifi writes is parsed.
     */
    public List<WiFiBean> getSavedWifiList() {
        String savedWifiListString = mPreference.getString(getSaveWifiKey(), "");
            if (TextUtils.isEmpty(savedWifiListString)) {
                return new ArrayList<>();
            }
            return JSON.parseArray(savedWifiListString, WiFiBean.class);
    }

    /**
     * Defaults to false, so the OTA step during binding is shown unless setSkipBindOtaPage(true)
     * was stored.
     */
    public boolean shouldSkipBindOtaPage() {
        return mPreference.getBoolean(SHOULD_SKIP_BIND_OTA_PAGE, false);
    }

    public void setSkipBindOtaPage(boolean shouldSkip) {
        CommonUtils.saveBooleanPreference(mPreference, SHOULD_SKIP_BIND_OTA_PAGE, shouldSkip);
    }

    /**
     * Off by default; only setLiveDebugStatus turns it on.
     */
    public boolean getLiveDebugStatus() {
        return mPreference.getBoolean(LIVE_DEBUG_STATUS, false);
    }

    public void setLiveDebugStatus(boolean liveDebugStatus) {
        CommonUtils.saveBooleanPreference(mPreference, LIVE_DEBUG_STATUS, liveDebugStatus);
    }

    /**
     * Defaults to true, unlike most flags here, so notifications count as on until set to false.
     */
    public boolean getNotifySwitch() {
        return mPreference.getBoolean(NOTIFY_SWITCH, true);
    }

    public void setNotifySwitch(boolean notifySwitch) {
        CommonUtils.saveBooleanPreference(mPreference, NOTIFY_SWITCH, notifySwitch);
    }
}
