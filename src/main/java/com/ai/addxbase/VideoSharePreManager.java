/*
 * Keeps per-user and per-device video settings in the private SharedPreferences file "addx_video",
 * reached through one lazily created instance. Most keys join a fixed prefix with a serial number,
 * device id, uid or bssid, so each device gets its own value. The live header library status keeps
 * four keys per user and device: a day stamp, a count, a time and a click flag.
 * clearLiveHeaderLibraryStatus resets them once per day, so it should be called before the other
 * getters and setters of that group. Thumbnail times are accepted only when they are newer than
 * the stored server time.
 */
package com.ai.addxbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvovia.common.utils.LogUtils;
import com.belvovia.common.utils.TimeUtils;
import com.ai.addx.model.DeviceBean;

public class VideoSharePreManager {
    private static final String TAG = "VideoSharePreManager";
    private final SharedPreferences mPreference;
    private static VideoSharePreManager sInstance;
    private static final String PREF_NAME = "addx_video";
    public static final String DOOR_SET_ACCOUNT = "door_set_account";
    public static final String AP_LOCAL_CACHE_LINKEDHASH_MODE = "AP_LOCAL_CACHE_LINKEDHASH_MODE";
    private static final String P2P_SERVER_ADDR_PERIOD = "p2p_server_addr_period";
    public static final String COMMUNICATION_VOICE_SIZE = "communication_voice_size";
    public static final String LIVE_HEADER_LIBRARY_STATUS = "live_header_library_status";
    private static final String THUMB_IMG_TIME = "thumb_img_time";
    private static final String THUMB_IMG_URL = "thumb_img_url";
    private static final String THUMB_IMG_LOCAL_TIME = "thumb_img_local_time";
    /**
     * Builds the instance on first call from SmartDeviceCore's context, so that context must
     * already exist. Because the method is synchronized, two threads calling it at the same moment
     * still get a single instance.
     */
    public static synchronized VideoSharePreManager getInstance() {
        if (sInstance == null)
            sInstance = new VideoSharePreManager(com.ai.addxbase.SmartDeviceCore.getInstance().getmContext());
        return sInstance;
    }

    private VideoSharePreManager(Context context) {
        mPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds the key prefix that keeps one user's values apart from another's on a shared device.
     * For example, user "42" and sn "ABC" give "42_ABC_", and the status day key becomes
     * "42_ABC_live_header_library_status".
     */
    private String getUserSnKey(String sn) {
        return AccountManager.getInstance().getUserId() + "_" + sn + "_";
    }

    //获取本日时间戳，本日第一个数据返回时间戳是本日0时，获取数量保存到本地
    public Boolean clearLiveHeaderLibraryStatus(String sn) {
        String lastTime = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS;
        String todayNum = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_COUNT";
        String lastTimeStr = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_TIME";
        String clickTimeStr = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_Click";
        // The stored day stamp defaults to 0, so the first call ever also takes this branch. Later
        // calls on the same day return false and leave the count, time and click flag untouched.
        // apply() updates the in-memory values at once, so the getters read the reset values right
        // away.
        if (TimeUtils.getTodayBeginSecond() != mPreference.getLong(lastTime, 0)) {
            mPreference.edit().putLong(lastTime, TimeUtils.getTodayBeginSecond()).apply();//保存本日的0点时间戳
            mPreference.edit().putInt(todayNum, 0).apply();//一天都会保存0个数量
            mPreference.edit().putLong(lastTimeStr, 0l).apply();//一天都会保存0个时间
            mPreference.edit().putBoolean(clickTimeStr, false).apply();//一天都会保存状态为未点击过
            LogUtils.d("VideoSharePreManager", "clearLiveHeaderLibraryStatus---true--sn:" + sn);
            return true;
        }
        return false;
    }

    //获取当前保存的状态今天出现的个数
    public int getLiveHeaderLibraryStatusTodayCount(String sn) {
        String todayNum = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_COUNT";
        int count = mPreference.getInt(todayNum, 0);
        LogUtils.d(TAG, "getLiveHeaderLibraryStatusTodayCount----sn:" + sn + "--count:" + count);
        return count;
    }

    //获取当前保存的状态出现的时间
    public long getLastLiveHeaderLibraryStatusTime(String sn) {
        String time = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_TIME";
        long lastTime = mPreference.getLong(time, 0l);
        LogUtils.d(TAG, "getLastLiveHeaderLibraryStatusTime----sn:" + sn + "---time:" + lastTime);
        return lastTime;
    }

    //获取点击状态
    public Boolean getLiveHeaderLibraryStatusClickFlag(String sn) {
        String clickTimeStr = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_Click";

        boolean flag = mPreference.getBoolean(clickTimeStr, false);
        LogUtils.d(TAG, "getLiveHeaderLibraryStatusClickFlag--sn:" + sn + "---clicked:" + flag);
        return flag;
    }

    //设置每天出现头图库状态个数
    public void setLiveHeaderLibraryStatusTodayCount(String sn, int todayCount) {
        String lastTime = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS;
        String todayNum = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_COUNT";
        // Stamping today here as well keeps the next clearLiveHeaderLibraryStatus call from wiping
        // the count that was just written.
        mPreference.edit().putLong(lastTime, TimeUtils.getTodayBeginSecond()).apply();
        mPreference.edit().putInt(todayNum, todayCount).apply();
        LogUtils.d("VideoSharePreManager", "setLiveHeaderLibraryStatusTodayCount--sn:" + sn + "---count:" + todayCount);
    }

    //设置每天出现头图库状态时间
    public void setLastLiveHeaderLibraryStatusTime(String sn, long lastTime) {
        String time = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_TIME";
        mPreference.edit().putLong(time, lastTime).apply();
        LogUtils.d("VideoSharePreManager", "setLastLiveHeaderLibraryStatusTime--sn:" + sn + "---lastTime:" + lastTime);
    }

    //设置点击状态
    public void setLiveHeaderLibraryStatusClickFlag(String sn, Boolean isClicked) {
        String clickTimeStr = getUserSnKey(sn) + LIVE_HEADER_LIBRARY_STATUS + "_Click";
        mPreference.edit().putBoolean(clickTimeStr, isClicked).apply();
        LogUtils.d("VideoSharePreManager", "setLiveHeaderLibraryStatusClickFlag--sn:" + sn + "---isClicked:" + isClicked);
    }

    public void setDoorSetAccount() {
        mPreference.edit().putBoolean(DOOR_SET_ACCOUNT, true).apply();
    }

    public boolean getDoorSetAccount() {
        return mPreference.getBoolean(DOOR_SET_ACCOUNT, false);
    }

    public void setApCacheLinkedHashMode() {
        mPreference.edit().putBoolean(AP_LOCAL_CACHE_LINKEDHASH_MODE, true).apply();
    }

    public boolean getApCacheLinkedHashMode() {
        return mPreference.getBoolean(AP_LOCAL_CACHE_LINKEDHASH_MODE, false);
    }

    public boolean isP2pCacheValid(String deviceId) {
        // The stored value is an expiry moment in epoch milliseconds. The cache counts as valid
        // only while that moment is still in the future, and a device with nothing stored reads 0
        // and is invalid. The key has no separator, for example "p2p_server_addr_period" + "dev1".
        long time_mil = mPreference.getLong(P2P_SERVER_ADDR_PERIOD + deviceId, 0);
        return time_mil > System.currentTimeMillis();
    }

    public void setP2pCacheValid(String deviceId, Long time_mil) {
        mPreference.edit().putLong(P2P_SERVER_ADDR_PERIOD + deviceId, time_mil).apply();
    }

    public void setCommunicationVoiceSize(String Sn, float size) {
        mPreference.edit().putFloat(COMMUNICATION_VOICE_SIZE + Sn, size).apply();
    }

    public float getCommunicationVoiceSize(String Sn) {
        // Returns 3 when no volume has been saved for this serial number.
        return mPreference.getFloat(COMMUNICATION_VOICE_SIZE + Sn, 3);
    }

    public void clearThumbImgLastLocalFreshTime(String deviceUid) {
        // After removal the getter falls back to 0L.
        mPreference.edit().remove(deviceUid + THUMB_IMG_LOCAL_TIME).apply();
    }

    public Long getThumbImgLastServerFreshTime(String deviceUid) {
        return mPreference.getLong(deviceUid + THUMB_IMG_TIME, 0L);
    }

    public Long getThumbImgLastLocalFreshTime(String deviceUid) {
        return mPreference.getLong(deviceUid + THUMB_IMG_LOCAL_TIME, 0L);
    }

    public void setThumbImgLocalLastFresh(String deviceUid, Long doorbellUpdate) {
        // The new local time is compared with the stored server time, not with the previous local
        // time. So a local time is kept only while it is ahead of the last server refresh.
        if (getThumbImgLastServerFreshTime(deviceUid) < doorbellUpdate) {
            mPreference.edit().putLong(deviceUid + THUMB_IMG_LOCAL_TIME, doorbellUpdate).apply();
        }
    }

    public void setThumbImgServerLastFresh(String deviceUid, Long doorbellUpdate, String url) {
        // Time and URL change together, and only for a strictly newer time. For example, with 100
        // stored, an update of 100 is ignored and an update of 101 is written. A null
        // doorbellUpdate fails when it is unboxed for the comparison.
        if (getThumbImgLastServerFreshTime(deviceUid) < doorbellUpdate) {
            mPreference.edit().putLong(deviceUid + THUMB_IMG_TIME, doorbellUpdate).apply();
            mPreference.edit().putString(deviceUid + THUMB_IMG_URL, url).apply();
        }
    }


    public void setApDeviceSsidByBssid(String bssid, String ssid) {
        // The bssid is used as the whole key, with no prefix, so it shares the file's key space
        // with every other setting. The getter returns an empty string when nothing is stored.
        mPreference.edit().putString(bssid, ssid).apply();
    }

    public String getApDeviceSsidByBssid(String bssid) {
        return mPreference.getString(bssid, "");
    }

    public void setLiveRatio(DeviceBean deviceBean, String size) {
        mPreference.edit().putString(LIVE_RATIO + deviceBean.serialNumber, size).apply();
    }

    private final static String LIVE_RATIO = "LIVE_RATIO";

    public void setLiveRatio(String sn, String size) {
        mPreference.edit().putString(LIVE_RATIO + sn, size).apply();
    }

    public String getLiveRatio(DeviceBean deviceBean) {
        // Missing or empty values give "". Otherwise every "VIDEO_SIZE_" in the text is removed,
        // so "VIDEO_SIZE_1080P" yields "1080P".
        String resolution = mPreference.getString(LIVE_RATIO + deviceBean.serialNumber, "");
        if (TextUtils.isEmpty(resolution)) {
            LogUtils.d("getLiveRatio", "string is empty");
            return "";
        }
        LogUtils.d("getLiveRatio", "getLiveRatio----resolution:" + resolution);
        return resolution.replace("VIDEO_SIZE_", "");
    }

    public String getLiveRatio(String sn) {
        // Same lookup as the DeviceBean overload, keyed by the serial number directly.
        String resolution = mPreference.getString(LIVE_RATIO + sn, "");
        if (TextUtils.isEmpty(resolution)) {
            LogUtils.d("getLiveRatio", "string is empty");
            return "";
        }
        LogUtils.d("getLiveRatio", "getLiveRatio----resolution:" + resolution);
        return resolution.replace("VIDEO_SIZE_", "");
    }
}
