/*
 * Holds the process-wide SDK state and wires the download, networking and live-player layers to
 * one configuration object. initSDK must run first. It sets up the file downloader and localhost
 * TLS in every process. Only in the main process, and only with a tenant id, does it store the
 * configuration, choose the server node and build environment, initialise ApiClient and start
 * listening for preference changes that rewrite the API host. login, deleteAccount and
 * updateLanguage then send ApiClient requests and report back through callbackInternal, while the
 * device id and image/video enhancement levels are read from shared preferences.
 */
package com.ai.addxbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.a4x.player.A4xMediaPlayerController;
import com.belvovia.common.rxjava.BaseSubscriber;
import com.belvovia.common.utils.HttpUtils;
import com.belvovia.common.utils.LogUtils;
import com.ai.addx.model.TokenBean;
import com.ai.addx.model.UserBean;
import com.ai.addx.model.request.BaseEntry;
import com.ai.addx.model.request.LanguageEntry;
import com.ai.addx.model.request.ServerNodeEntry;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.NodeUrlResponse;
import com.ai.addx.model.response.UserInfoResponse;
import com.ai.addxbase.frp.DeviceSessionBridge;
import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxbase.helper.SharePreManager;
import com.ai.addxbase.init.BuildEnv;
import com.ai.addxbase.init.InitSDKConfig;
import com.ai.addxbase.util.AppUtils;
import com.ai.addxbase.util.NodeUtils;
import com.ai.addxnet.ApiClient;
import com.ai.addxnet.HttpSubscriber;
import com.ai.addxnet.NetSharePreManager;
import com.ai.addxnet.OkHttp3Connection;
import com.ai.addxnet.SSHUtil;
import com.ai.addxnet.SSLParams;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.util.Locale;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SDK配置类
 */
public class SmartDeviceCore implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Eagerly created single instance, so getInstance never returns null and every caller shares the
   * node, environment and configuration below.
   */
  private static SmartDeviceCore mAddxVideoContext = new SmartDeviceCore();
  /**
   * STAGING and US are only defaults; initSDK overwrites both, and login sends mNode's string, so
   * login before initSDK queries the US node.
   */
  private BuildEnv mBuildEnv = BuildEnv.STAGING;
  private NodeUrlType.Node mNode = NodeUrlType.Node.US;
  /**
   * Set by initSDK to the configuration's own context, not its application context, and used by
   * the preference, language and login code.
   */
  private Context mContext;
  /**
   * Bound to the main looper in the constructor, so anything posted to it runs on the UI thread
   * whatever thread posts it.
   */
  private Handler mApplicationHandler;
  /**
   * Stays null until initSDK passes its main-process and tenant-id checks; every getter that reads
   * it needs a completed initSDK first.
   */
  private InitSDKConfig mInitParams;
  private boolean mEnableSetActivityTheme;
  private static final String TAG = "BaseSDK";

  private SmartDeviceCore() {
    mApplicationHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * 内部回调函数
   */

  private void callbackInternal(int code, String msg, CallBack<Object> callback) {
    if (code == 0) {
      LogUtils.d(TAG, msg);
      if (callback != null) {
        callback.onSuccess(code, msg, null);
      }
    } else {
      LogUtils.d(TAG, msg);
      if (callback != null) {
        callback.onError(code, msg);
      }
    }
  }

  /**
   * 登陆结果回调函数
   */
  private void callbackLogin(String msg, CallBack<Object> callback, int result) {
    // Adds a success or failure prefix and passes result through unchanged, so a failed login
    // reports the server or mapped error code to onError.
    if (result == 0) {
      callbackInternal(result, "sdk login success ：" + msg, callback);
    } else {
      callbackInternal(result, "sdk login failed ：" + msg, callback);
    }
  }

  public static synchronized SmartDeviceCore getInstance() {
    return mAddxVideoContext;
  }

  /**
   * 返回当前构建环境
   */
  public String getBuildEnv() {
    return mBuildEnv.toString();
  }

  /**
   * Third-party mode decides how initSDK picks node, environment and base URL, and whether
   * updateLanguage also updates the server.
   */
  public boolean getmIsThrid() {
    return mInitParams.getCurrentThirdSDK();
  }

  public NodeUrlType.Node getmNode() {
    return mNode;
  }

  public Context getmContext() {
    return mContext;
  }

  public void setmContext(Context mContext) {
    this.mContext = mContext;
  }

  public Handler getmApplicationHandler() {
    return mApplicationHandler;
  }

  /**
   * 两方platform帐号对应的租户id
   */
  public String getmTenantId() {
    return mInitParams.getTenantId();
  }

  public boolean getEnableSetActivitytyle() {
    return mEnableSetActivityTheme;
  }

  public void setEnableSetActivitystyle(boolean enableSetActivityStyle) {
    mEnableSetActivityTheme = enableSetActivityStyle;
  }

  public String getCountryNo() {
    return ApiClient.getInstance().getmCountryNo();
  }

  public void setCountryNo(String mCountryNo) {
    ApiClient.getInstance().setmCountryNo(mCountryNo);
  }

  public String getLanguage() {
    return ApiClient.getInstance().mLanguage;
  }

  public AccountChangeListener getAccountChangeListener() {
    return mInitParams.getAccountListener();
  }

  /**
   * 用户ID Id:需要进行sdk鉴权的ID
   */
  public String getUserDeviceId() {
    return mInitParams.getDeviceId();
  }

  /**
   * 用户名称
   */
  public String getUserDeviceName() {
    return mInitParams.getDeviceName();
  }

  /**
   * Maps a node and a test flag to one of six URL constants, and any node other than CHINA or EU
   * falls through to US; for example EU with isTest true gives STRAGE_NODE_EU.
   */
  private NodeUrlType parseSDKUrlByNode(NodeUrlType.Node node,boolean isTest) {
    switch (node) {
      case CHINA:
        if (isTest) {
          return NodeUrlType.STRAGE_NODE_CN;
        }
        return NodeUrlType.PROD_NODE_CN;
      case EU:
        if (isTest) {
          return NodeUrlType.STRAGE_NODE_EU;
        }
        return NodeUrlType.PROD_NODE_EU;
      case US:
      default:
        if (isTest) {
          return NodeUrlType.STRAGE_NODE_US;
        }
        return NodeUrlType.PROD_NODE_US;

    }
  }

  /**
   * Called only from the preference listener when the stored base URL changes.
   */
  private void updateAPIBaseUrl(String baseUrl) {
    ApiClient.getInstance().updateAPiHost(baseUrl);
  }

  /**
   * sdk 初始化参数
   */
  public void initSDK(InitSDKConfig initParams, final CallBack<Object> caller) {
    // The downloader and TLS set-up before the main-process check runs in every process that calls
    // this, so helper processes get working downloads without the rest of the state.
    LogUtils.d(TAG, initParams.toString());
    DownloadMgrInitialParams.InitCustomMaker connectionConfig = new DownloadMgrInitialParams.InitCustomMaker();
    CustomComponentHolder.getImpl().setInitCustomMaker(connectionConfig);
    connectionConfig.connectionCreator(new OkHttp3Connection.Creator());

    //初始化全局上下文， 所有app内用到context的地方都必须使用这个context，
    // 不得使用传递过来的context
    Context context = initParams.getContext();

    if (context == null) {
      throw new IllegalArgumentException("the provided context must not be null!");
    }
    // The downloader keeps the application context rather than the given one, so holding it does
    // not keep an activity alive.
    FileDownloadHelper.holdContext(context.getApplicationContext());

    CustomComponentHolder.getImpl().setInitCustomMaker(connectionConfig);

    // The SSL factory, trust manager, hostname verifier and proxy selector from SSHUtil are all
    // handed to HttpUtils for requests to localhost.
    SSLParams sSLParams = SSHUtil.getSslSocketFactory();
    com.belvovia.common.utils.HttpUtils.getInstance()
            .configLocalhostSSL(sSLParams.sSLSocketFactory, sSLParams.trustManager,
                    SSHUtil.getHostnameVerifier(), SSHUtil.getLocalhostProxySelector());

    // In a non-main process the method returns without calling caller, so callers there get no
    // result at all.
    if (!AppUtils.isMainProcess(initParams.getContext())) {
      return;
    }

    // A null tenant id fails with -50001 before any state is stored, leaving mInitParams null.
    if (initParams.getTenantId() == null) {
      callbackInternal(-50001, "SDK init:tenantId must not be null", caller);
      return;
    }
    this.mInitParams = initParams;
    mContext = mInitParams.getContext();
    // Registering here means a later change to key_local_base_url in the net preferences moves
    // ApiClient to the new host.
    NetSharePreManager.getInstance(mContext).registerChangeListener(this);
    // In third-party mode the node comes from the configured country number, the debug flag picks
    // STAGING or PROD, and the URL comes from parseSDKUrlByNode. Otherwise node, environment and
    // base URL are read back from what is stored for the context.
    if (getmIsThrid()) {
      mNode = NodeUrlType.getServiceNode(mContext, mInitParams.getCountryNo());
      if (mInitParams.getDebugMode()) {
        //staging
        mBuildEnv = BuildEnv.STAGING;
      } else {
        //生产环境
        mBuildEnv = BuildEnv.PROD;
      }
      ApiClient.getInstance().init(mContext, mInitParams.getLanguage(), mInitParams.getCountryNo(),
              parseSDKUrlByNode(mNode, mInitParams.getDebugMode()).toString(),
              mBuildEnv.toString(), mInitParams.getTenantId(), "",
              mInitParams.getDeviceId(), mInitParams.getDeviceName());
    } else {
      mNode = NodeUrlType.getServiceNode(mContext);
      mBuildEnv = BuildEnv.currentEnv(mContext);
      ApiClient.getInstance()
              .init(mContext, mInitParams.getLanguage(), mInitParams.getCountryNo(),
                      (com.ai.addxbase.util.NodeUtils.getBaseUrl(mContext)),
                      mBuildEnv.toString(), mInitParams.getTenantId(),
                      "", mInitParams.getDeviceId(),
                      mInitParams.getDeviceName());
    }
    ApiClient.getInstance().setResponseHeaderCallBack(
            experiment -> LogUtils.d(TAG, "ab-feature-simple-result-list: " + experiment));
    // A failing session bridge is only logged, and initialisation still reports success.
    try {
      DeviceSessionBridge.INSTANCE.setup(mContext, null);
    } catch (Exception e) {
      LogUtils.w(TAG, "DeviceSessionBridge setup failed:" + e.getMessage());
    }
    // Success is reported before initLivePlayer, which starts the player only if a user with a
    // non-empty token is already stored.
    callbackInternal(0, "sdk init success", caller);
    initLivePlayer();
  }

  /**
   * 移除第三方账号
   */
  public Subscription deleteAccount(final CallBack<Object> callback) {
    // A negative result reports the server message as an error. Zero or positive counts as success
    // and clears cached pictures and account info. A transport error reports -10000000. Results
    // are delivered on the main thread.
    return ApiClient.getInstance().deleteAccount(new BaseEntry())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new HttpSubscriber<BaseResponse>() {
              @Override
              public void doOnNext(BaseResponse baseResponse) {
                if (baseResponse.getResult() < 0) {
                  callbackInternal(baseResponse.getResult(),
                          "deleteAccount failed:" + baseResponse.getMsg(), callback);
                } else {
                  callbackInternal(baseResponse.getResult(), "deleteAccount success", callback);
                  DirManager.getInstance().removeCachePics();
                  AccountManager.getInstance().clearInfo();
                }

              }

              @Override
              public void doOnError(Throwable e) {
                callbackInternal(-10000000,
                        "deleteAccount failed:" + e.toString(), callback);
              }
            });
  }

  /**
   * 第三方帐号登录
   *
   * @param accessToken 第三方token
   */
  public void login(final String accessToken, final CallBack<Object> callBack) {

    // Login is a two-step chain: query the service node for mNode, then fetch the account info;
    // each step reports its own failure to callBack.
    final ServerNodeEntry configEntry = new ServerNodeEntry();
    configEntry.setServerNode(mNode.getNodeString());
    // The third-party token is stored on ApiClient before the node query is sent, so both requests
    // in the chain run with it.
    ApiClient.getInstance().setmToken(accessToken);

    ApiClient.getInstance().thirdQueryAddxNode(configEntry, new HttpSubscriber<NodeUrlResponse>() {
      @Override
      public void doOnNext(NodeUrlResponse nodeUrlResponse) {
        if (nodeUrlResponse.getResult() < 0) {
          callbackLogin(nodeUrlResponse.getMsg(), callBack, nodeUrlResponse.getResult());
        } else {
          // With a non-negative result but null data, neither callback is called and login never
          // completes.
          if (nodeUrlResponse.data != null) {
            AccountManager.getInstance().updateNodeInfo(mContext, nodeUrlResponse);

            /**
             * 获取平台UserInfo
             */
            ApiClient.getInstance().getAccountInfo(new HttpSubscriber<UserInfoResponse>() {
              @Override
              public void doOnNext(UserInfoResponse userInfoResponse) {
                if (userInfoResponse.getResult() < 0) {
                  callbackLogin(userInfoResponse.getMsg(), callBack, userInfoResponse.getResult());
                } else {
                  // The account response is copied field by field into a UserBean with its own
                  // TokenBean before AddxOauth stores it with the account name.
                  UserBean userBean = new UserBean();
                  userBean.setId(userInfoResponse.getData().getId());
                  userBean.setName(userInfoResponse.getData().getName());
                  userBean.setEmail(userInfoResponse.getData().getEmail());
                  userBean.setPhone(userInfoResponse.getData().getPhone());
                  userBean.setTrackerToken(userInfoResponse.getData().getTrackerToken());
                  TokenBean tokenBean = new TokenBean();
                  tokenBean.setToken(userInfoResponse.getData().getToken().getToken());
                  tokenBean.setTokentype(userInfoResponse.getData().getToken().getTokentype());
                  userBean.setToken(tokenBean);
                  AddxOauth.onLoginSuccessSetInfo(mContext, userInfoResponse.getData().getAccount(),
                          userBean);
                  callbackLogin("login success", callBack, 0);
                }
              }

              @Override
              public void doOnError(Throwable e) {
                LogUtils.d(TAG, "getAccountInfo---doOnError---fail");
                callbackLogin(e.toString(), callBack, -10000000);
              }

              @Override
              public void logoutWhenError(int result) {
                // Known session codes become readable names; for example -1025 reaches onError as
                // "sdk login failed ：TOKEN_MISSING" with code -1025, and any other code is
                // labelled "unkown".
                String resultText = "unkown";
                switch (result) {
                  case -1:
                    resultText = "STATE_LOGIN_EXPIRE";
                    break;
                  case -2:
                    resultText = "STATE_LOGIN_OTHER_DEVICE";
                    break;
                  case -1025:
                    resultText = "TOKEN_MISSING";
                    break;
                  case -1022:
                    resultText = "NOT_LOGGED_IN";
                    break;
                }
                callbackLogin(resultText, callBack, result);
              }
            });

          }
        }
      }

      @Override
      public void doOnError(Throwable e) {
        callbackLogin(e.toString(), callBack, -10000000);
      }
    });
  }

  /**
   * 切换语言，第三方模式下同步到服务端
   */
  public Cancelable updateLanguage(String language, final CallBack<Object> callback) {
    // The local locale is always changed and stored first; only third-party mode also sends the
    // language to the server.
    LogUtils.d(TAG,
            "setLanguage---lang == null:" + (language == null) + "--mIsThrid:" + getmIsThrid());
    Locale locale = null;
    // A null language means following the system: the saved choice is cleared and a supported
    // locale is taken from the system setting. Otherwise the locale matched to the language is
    // saved.
    if (language == null) {
      locale = LanguageUtils.getAppSupportLocaleBySystem();
      LanguageUtils.saveSupportLocale(MyApp.getInstance(), null);
    } else {
      locale = LanguageUtils.getSupportLocalByLanguage(language);
      LanguageUtils.saveSupportLocale(MyApp.getInstance(), locale);
    }
    LanguageUtils.changeLocalLanguageConfiguration(mContext, locale);
    // Only the language part of the locale goes to ApiClient, so a locale of en_US becomes "en".
    String newLanguage = locale.getLanguage();
    ApiClient.getInstance().setmLanguage(newLanguage);
    Cancelable cancelObject = null;
    // The server call both runs and delivers its callback on an io thread, not the main thread;
    // the returned Cancelable unsubscribes from it.
    if (getmIsThrid()) {
      Subscription subscription = ApiClient.getInstance()
              .updateLanguage(new LanguageEntry(newLanguage))
              .subscribeOn(Schedulers.io())
              .observeOn(Schedulers.io())
              .subscribe(new BaseSubscriber<BaseResponse>() {
                @Override
                public void doOnNext(BaseResponse baseResponse) {
                  if (baseResponse.getResult() == 0) {
                    callbackInternal(baseResponse.getResult(), "updateLanguage success", callback);
                  } else {
                    callbackInternal(baseResponse.getResult(),
                            "updateLanguage failed:" + baseResponse.getMsg(),
                            callback);
                  }
                }

                @Override
                public void doOnError(Throwable e) {
                  callbackInternal(-10000000, "updateLanguage failed:" + e.toString(),
                          callback);
                }
              });
      cancelObject = new Cancelable(() -> {
        subscription.unsubscribe();
        return null;
      });
    } else {
      // Outside third-party mode nothing is in flight, so the Cancelable does nothing and callback
      // is never called.
      cancelObject = new Cancelable(
              () -> null);
    }
    return cancelObject;
  }

  /**
   * 根据sdk记录的base host更改http请求的host
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                        String key) {
    LogUtils.d(TAG, "onSharedPreferenceChanged key : " + key);
    // The key is compared ignoring case, and an empty or missing stored URL leaves the current API
    // host in place.
    if ("key_local_base_url".equalsIgnoreCase(key)) {
      String baseUrl = NetSharePreManager.getInstance(mContext).getBaseUrl();
      if (baseUrl == null || baseUrl.isEmpty()) {
        LogUtils.w(TAG, "base url is empty,clear cache?");
        return;
      }
      LogUtils.d(TAG, "onSharedPreferenceChanged baseUrl : " + baseUrl);
      updateAPIBaseUrl(baseUrl);
    }

  }

  /**
   * Builds a name-based UUID from ANDROID_ID joined with manufacturer, model, brand and product,
   * so the same device and settings always give the same id without storing anything.
   */
  public String getConsistentUUIDId(Context context) {
    final String tmDevice, androidId;

    androidId = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    String id = Build.MANUFACTURER + Build.MODEL + Build.BRAND + Build.PRODUCT;

    tmDevice = androidId + id;
    UUID deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes());
    return deviceUuid.toString();
  }

  /**
   * The id is generated only while the stored value is empty and then saved, so later calls return
   * the stored value even if the inputs change.
   */
  public String getDeviceUuid(Context context) {

    String result = SharePreManager.getInstance(context).getDeviceUuid();

    if (TextUtils.isEmpty(result)) {
      result = getConsistentUUIDId(context);
      SharePreManager.getInstance(context).setDeviceUuid(result);
    }

    return result;
  }

  /**
   * The native player starts only when a stored user has a non-empty token; otherwise this logs
   * and returns, so calling it again after login is needed.
   */
  public void initLivePlayer() {
    UserBean userBean = AccountManager.getInstance().getUser();
    if (userBean == null || userBean.getToken() == null || TextUtils
            .isEmpty(userBean.getToken().getToken())) {
      LogUtils.w(TAG, "user is not login");
      return;
    }
    A4xMediaPlayerController.instance().a4xSDKInit();
  }

  /**
   * Any exception from uninitialising the player is logged and swallowed, so teardown can go on.
   */
  public void unInitLivePlayer() {
    try {
      A4xMediaPlayerController.instance().a4xSDKUnInit();
    } catch (Exception e) {
      LogUtils.w(TAG, "a4xSDKUnInit failed:" + e.getMessage());
    }
  }

  /**
   * Resets only ApiClient; the live player is stopped separately through unInitLivePlayer.
   */
  public void releaseA4xSdk() {
    ApiClient.getInstance().reset();
  }

  /**
   * The stored level is compared with exact lowercase strings, so null or any other value counts
   * as not supported.
   */
  public boolean isWeakSuportImageMagicPix() {
    return "weak".equals(
            SharePreManager.getInstance(mContext).getMagicPixImageLevel());
  }

  public boolean isStrongSuportImageMagicPix() {
    return "strong".equals(
            SharePreManager.getInstance(mContext).getMagicPixImageLevel());
  }

  /**
   * True when the video level is either "strong" or "weak", and false when it is unset.
   */
  public boolean isShowVideoMagicPix() {
    return "strong".equals(
            SharePreManager.getInstance(mContext).getMagicPixVideoLevel())
            ||
            "weak".equals(
                    SharePreManager.getInstance(mContext).getMagicPixVideoLevel());
  }

  /**
   * Same test as the video check, applied to the stored image level.
   */
  public boolean isShowImageMagicPix() {
    return "strong".equals(
            SharePreManager.getInstance(mContext).getMagicPixImageLevel())
            ||
            "weak".equals(
                    SharePreManager.getInstance(mContext).getMagicPixImageLevel());
  }

  /**
   * True only for exactly "weak"; "strong" gives false here and is reported through
   * isShowVideoMagicPix instead.
   */
  public boolean isWeakSuportVideoMagicPix() {
    return "weak".equals(
            SharePreManager.getInstance(mContext).getMagicPixVideoLevel());
  }
}
