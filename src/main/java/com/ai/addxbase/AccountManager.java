/*
 * Keeps the logged-in user's LoginInfoBean as a process-wide singleton, caching it in memory and
 * persisting it as JSON in shared preferences under "key_user_login_info". Getters go through
 * getInfo, which reuses the memory copy or lazily parses the stored JSON, so user, id, node and
 * token lookups all come from that one bean. updateInfo and clearInfo rewrite memory and storage
 * together under the instance lock. updateInfo also passes the session token to ApiClient, starts
 * the live player and notifies the account listener, while clearInfo drops cached VIP info and
 * stops the live player.
 */
package com.ai.addxbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.tasks3.SwitchRunnable;

import com.belvovia.common.utils.LogUtils;
import com.belvovia.common.utils.SPUtils;
import com.ai.addx.model.LoginInfoBean;
import com.ai.addx.model.UserBean;
import com.ai.addx.model.response.NodeUrlResponse;
import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxbase.helper.SharePreManager;
import com.ai.addxbase.init.BuildEnv;
import com.ai.addxbase.util.ToastUtils;
import com.ai.addxnet.ApiClient;
import com.ai.addxnet.NetSharePreManager;
import com.alibaba.fastjson.JSON;

public class AccountManager {
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static AccountManager ourInstance = new AccountManager();
    final String TAG = "AccountManager";
    private LoginInfoBean loginInfoBean;
    /**
     * When non-empty, this overrides the user's stored tracker token; updateInfo and clearInfo
     * both reset it.
     */
    private String temporaryTrackerToken;
    private boolean isUpdating;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return ourInstance;
    }

    /**
     * Stores the chosen base URL and environment name, wipes the login cache, runs the caller's
     * runnable, then posts a SwitchRunnable to the main looper two seconds later; any exception
     * shows a failure toast instead.
     */
    public void changeEnv(Context context, BuildEnv targetEnv, Runnable runnable) {
        try {
            String targetUrl = null;
            switch (targetEnv) {
                case PRE: {
                    targetUrl = "";
                    break;
                }
                // TEST has no break, so it falls through and takes the STAGING branch.
                case TEST: {

                }
                case STAGING: {
                    targetUrl = "";
                    break;
                }
                case PROD: {
                    targetUrl = "";
                    break;
                }
            }
            // targetUrl stays null only when targetEnv matches none of the listed cases, which
            // leaves the settings untouched.
            if (targetUrl != null) {
                LogUtils.d(TAG, "changeEnv targetUrl:" + targetUrl);
                NetSharePreManager.getInstance(context).setBaseUrl(targetUrl);
                NetSharePreManager.getInstance(context).setTestEnv(targetEnv.toString());
                // The cached login belongs to the old environment, so it is dropped before the
                // caller's runnable runs.
                AccountManager.getInstance().clearInfo();
                runnable.run();
                ToastUtils.showShort("change success,exit app soon");
                new Handler(Looper.getMainLooper()).postDelayed(new SwitchRunnable(1), 2000);
            } else {
                ToastUtils.showShort("change failed");
            }
        } catch (Exception e) {
            ToastUtils.showShort("change failed ,exception");
        }
    }

    public void clearInfo() {
        LogUtils.i(TAG, "thread " + Thread.currentThread().getName() + " need clear cache");
        // Uses the same lock as updateInfo, so a clear and an update cannot interleave their
        // memory and preference writes.
        synchronized (this) {
            LogUtils.i(TAG, "thread " + Thread.currentThread().getName() + " is  clearing cache");
            isUpdating = true;
            loginInfoBean = null;
            temporaryTrackerToken = null;
            SPUtils.getInstance(MyApp.getInstance()).remove("key_user_login_info");
            isUpdating = false;
            LogUtils.d(TAG, "clear info over");
            // VIP info is cleared together with the login info, so no tier data outlives the
            // account.
            AccountVipManager.get().clearCacheVipInfo();
        }
        // Runs after the lock is released.
        SmartDeviceCore.getInstance().unInitLivePlayer();
    }

    /**
     * Returns the memory copy when present; otherwise it parses the stored JSON, caches the result
     * and returns it, or returns null when nothing is stored.
     */
    public LoginInfoBean getInfo() {
        blockIfUpdating();
        if (loginInfoBean != null) {
            return loginInfoBean;
        }
        String infoStr = SPUtils.getInstance(MyApp.getInstance()).getString("key_user_login_info");
        if (infoStr == null) {
            return null;
        }
        loginInfoBean = JSON.parseObject(infoStr, LoginInfoBean.class);
        return loginInfoBean;
    }

    private void blockIfUpdating() {
    }

    /**
     * Returns an empty string, not null, when no user is stored.
     */
    public String getNode() {
        blockIfUpdating();
        UserBean userBean = getUser();
        return userBean == null ? "" : userBean.getNode();
    }

    /**
     * Joins id, the lowercased vendor, the build env and the lowercased node name with "@", so
     * user 42 in env "dev" gives "42@acmecam@dev@" followed by the node; a missing user puts -1 in
     * the id slot.
     */
    public String getSdkUserIdWithEnvNode() {
        String envAsString = SmartDeviceCore.getInstance().getBuildEnv();
        int id = AccountManager.getInstance().getUserId();
        String node = NodeUrlType.getServiceNode(MyApp.getInstance()).name().toLowerCase();
        String vendor = "acmecam".toLowerCase();
        LogUtils.d(TAG, id + "@" + vendor + "@" + envAsString + "@" + node);
        return id + "@" + vendor + "@" + envAsString + "@" + node;
    }

    /**
     * A non-empty temporary token wins over the user's own; with no user the result is "".
     */
    public String getTrackerToken() {
        blockIfUpdating();
        if (!TextUtils.isEmpty(temporaryTrackerToken)) {
            return temporaryTrackerToken;
        }
        UserBean userBean = getUser();
        return userBean == null ? "" : userBean.getTrackerToken();
    }

    public UserBean getUser() {
        blockIfUpdating();
        LoginInfoBean  loginInfo = getInfo();
        if (loginInfo == null) {
            return null;
        }
        return loginInfo.getUser();
    }

    public String getUserEmail() {
        UserBean userBean = getUser();
        return userBean == null ? null : userBean.getEmail();
    }

    public int getUserId() {
        blockIfUpdating();
        UserBean userBean = getUser();
        // -1 stands for "no user".
        return userBean == null ? -1 : userBean.getId();
    }

    public String getUserPhone() {
        UserBean userBean = getUser();
        return userBean == null ? null : userBean.getPhone();
    }

    public boolean isLogin() {
        return isLogin(getInfo());
    }

    public void setTemporaryTrackerToken(String temporaryTrackerToken) {
        this.temporaryTrackerToken = temporaryTrackerToken;
    }

    /**
     * Rejects null outright, so a session can only be emptied through clearInfo.
     */
    public void updateInfo(LoginInfoBean loginBean) {
        if (loginBean == null) {
            throw new NullPointerException("update a null LoginInfoBean to cache");
        }
        LogUtils.i(TAG, "updateInfo bean: state=" + loginBean.getState());
        LogUtils.i(TAG, "thread " + Thread.currentThread().getName() + " need update cache");
        synchronized (this) {
            isUpdating = true;
            LogUtils.i(TAG, "thread " + Thread.currentThread().getName() + " is " + "updating cache");
            loginInfoBean = loginBean;
            temporaryTrackerToken = null;
            // Persisting the bean lets getInfo restore it after the process restarts.
            SPUtils.getInstance(MyApp.getInstance()).put("key_user_login_info", JSON.toJSONString(loginInfoBean));
            isUpdating = false;
            LogUtils.d(TAG, "updateInfo over: state=" + loginBean.getState() + " user="
                    + (loginBean.getUser() == null ? null : loginBean.getUser().getAccount()));
            // The side effects run only when the bean has a user, and that user's getToken() must
            // then be non-null or this line throws.
            if (loginBean.getUser() != null) {
                ApiClient.getInstance().setmToken(loginBean.getUser().getToken().getToken());
                SmartDeviceCore.getInstance().initLivePlayer();
                SmartDeviceCore.getInstance().getAccountChangeListener()
                        .onLoginSuccess(loginBean.getUser().getId());
            }
        }
    }

    /**
     * Acts only when result is 0 and data is present. Missing Zendesk values are saved as empty
     * strings. The base URL is replaced only by a non-empty value that starts with "http" and
     * differs from the current one. A non-empty track URL also sets the namespace to "prod". The
     * last-update time is stamped even when nothing else changed.
     */
    public void updateNodeInfo(Context context, NodeUrlResponse nodeUrlResponse) {
        if (nodeUrlResponse.getResult() == 0) {
            if (nodeUrlResponse.data != null) {
                String url = TextUtils.isEmpty(nodeUrlResponse.data.getZendeskHost()) ? "" : nodeUrlResponse.data.getZendeskHost();
                String appId = TextUtils.isEmpty(nodeUrlResponse.data.getAppId()) ? "" : nodeUrlResponse.data.getAppId();
                String clientId = TextUtils.isEmpty(nodeUrlResponse.data.getClientId()) ? "" : nodeUrlResponse.data.getClientId();
                LogUtils.d(TAG, "save url %s  ,  appId  %s  ,  clientId  %s", url, appId, clientId);
                SharePreManager.getInstance(context).setZendeskInfo(url, appId, clientId);
                if (!TextUtils.isEmpty(nodeUrlResponse.data.getNodeUrl())
                        && nodeUrlResponse.data.getNodeUrl().startsWith("http")) {
                    if (!NetSharePreManager.getInstance(context).getBaseUrl().equals(nodeUrlResponse.data.getNodeUrl())) {
                        NetSharePreManager.getInstance(MyApp.getInstance()).setBaseUrl(nodeUrlResponse.data.getNodeUrl());
                    }
                }
                if (!TextUtils.isEmpty(nodeUrlResponse.data.getTrackUrl())) {
                    NetSharePreManager.getInstance(MyApp.getInstance()).setTrackUrl(nodeUrlResponse.data.getTrackUrl());
                    NetSharePreManager.getInstance(MyApp.getInstance()).setTrackNameSpace("prod");
                }

                NetSharePreManager.getInstance(context).setLastUpdateTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Swaps the user inside the current bean and saves it again through updateInfo, so the token,
     * live player and listener side effects fire again; with no stored bean it logs an error and
     * returns.
     */
    public void updateUser(UserBean user) {
        if (user == null) {
            throw new NullPointerException("update a null user to cache");
        }
        LogUtils.i(TAG, "updateUser userId:" + user.getId());

        LoginInfoBean loginInfoBean = getInfo();
        if (loginInfoBean == null) {
            LogUtils.e(TAG, "update user while sp cache has no login info ,please check ");
            return;
        }
        loginInfoBean.setUser(user);
        updateInfo(loginInfoBean);
    }

    /**
     * Logged in means state 1 and a non-null user; a null bean counts as logged out.
     */
    private boolean isLogin(LoginInfoBean loginBean) {
        boolean isLogin = false;
        if (loginBean == null) {
            LogUtils.d(TAG, "isLogin=" + isLogin + ",loginBean=null");
            return isLogin;
        }
        isLogin = loginBean.getState() == 1 && loginBean.getUser() != null;
        if (loginBean.getUser() != null)
            LogUtils.d(TAG, "isLogin=" + isLogin + ",login state=" + loginBean.getState() + ",user=" + loginBean.getUser().getAccount());
        else
            LogUtils.d(TAG, "isLogin=" + isLogin + ",login state=" + loginBean.getState() + ",user=null");
        return isLogin;
    }
}
