/*
 * Process-wide wrapper around one SharedPreferences file holding network settings as strings plus
 * one timestamp. getInstance creates the single instance lazily from the application context, so
 * holding it does not keep an activity alive. String getters return empty text when a key is
 * unset, except the namespace, which defaults to prod; the timestamp defaults to 0. String writes
 * go through CommonUtils.saveStringPreference, while the timestamp is written directly with apply.
 */
package com.ai.addxnet;

import app.util.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class NetSharePreManager {
    public static final String KEY_LOCAL_BASE_URL = "key_local_base_url";
    public static final String KEY_TEST_ENV = "key_test_env";
    public static final String KEY_TRACK_NAMESPACE = "key_track_namespace";
    public static final String KEY_TRACK_URL = "key_track_url";
    private static final String KEY_USER_ACCOUNT = "key_user_account";
    public static final String LAST_NODE_INFO_UPDATE = "key_last_node_info_update";
    private static final String PREF_NAME = "addx_net_node";
    private static NetSharePreManager sInstance;
    private final SharedPreferences mPreference;

    private NetSharePreManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, and the literal name is the same text as PREF_NAME.
        this.mPreference = context.getSharedPreferences("addx_net_node", 0);
    }

    /**
     * The synchronized method and the inner block lock the same class object, so the inner lock is
     * re-entrant. The first call's context creates the instance for the whole process; contexts
     * passed later are ignored.
     */
    public static synchronized NetSharePreManager getInstance(Context context) {
        NetSharePreManager netSharePreManager;
        synchronized (NetSharePreManager.class) {
            if (sInstance == null) {
                sInstance = new NetSharePreManager(context.getApplicationContext());
            }
            netSharePreManager = sInstance;
        }
        return netSharePreManager;
    }

    public String getAccount() {
        return this.mPreference.getString(KEY_USER_ACCOUNT, "");
    }

    public void setAccount(String str) {
        CommonUtils.saveStringPreference(this.mPreference, KEY_USER_ACCOUNT, str);
    }

    public String getBaseUrl() {
        return this.mPreference.getString(KEY_LOCAL_BASE_URL, "");
    }

    public void setBaseUrl(String str) {
        CommonUtils.saveStringPreference(this.mPreference, KEY_LOCAL_BASE_URL, str);
    }

    public String getTestEnv() {
        return this.mPreference.getString(KEY_TEST_ENV, "");
    }

    public void setTestEnv(String str) {
        CommonUtils.saveStringPreference(this.mPreference, KEY_TEST_ENV, str);
    }

    public String getTrackUrl() {
        return this.mPreference.getString(KEY_TRACK_URL, "");
    }

    public void setTrackUrl(String str) {
        CommonUtils.saveStringPreference(this.mPreference, KEY_TRACK_URL, str);
    }

    public long getLastUpdateTime() {
        return this.mPreference.getLong(LAST_NODE_INFO_UPDATE, 0L);
    }

    public void setLastUpdateTime(long j) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a crash
        // right after may lose the value.
        this.mPreference.edit().putLong(LAST_NODE_INFO_UPDATE, j).apply();
    }

    public String getTrackNamespace() {
        return this.mPreference.getString(KEY_TRACK_NAMESPACE, "prod");
    }

    public void setTrackNameSpace(String str) {
        CommonUtils.saveStringPreference(this.mPreference, KEY_TRACK_NAMESPACE, str);
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep a strong reference or
     * callbacks can stop arriving.
     */
    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        this.mPreference.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public void unRegisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        this.mPreference.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
