/*
 * Holds process-wide player session state behind one lazily created instance: app info, user id,
 * token, node URL and an application context. initialize stores these values and sets up the RTC
 * HTTP agent. When an A/B flag is on, it also requests signaling bootstrap info and initializes
 * the signaling connection once that info arrives. A generation counter, bumped by both initialize
 * and uninitialize, lets the asynchronous bootstrap callback drop results from an earlier
 * lifecycle. nodeUrl and getServerEnv derive endpoint details from the stored URL, or from the
 * shared API client, depending on tenant.
 */
package com.a4x.player;

import android.content.Context;

import com.a4x.player.internal.Logger;
import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.a4x.player.safertc.A4xSafeRtc;
import com.ai.addxbase.ABTest;
import com.ai.addxbase.SmartDeviceCore;
import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxnet.ApiClient;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class A4xServiceContext {
  private static A4xServiceContext mServiceContext = null;
  private final String TAG = "A4xServiceContext";
  public final String VERSION = "1.0.0-240411";

  private String mToken = "";
  private AppInfo mApp = null;
  private String mNodeUrl = "";
  private Context mContext = null;
  private int mUserId = 0;
  /**
   * Each bootstrap request captures this value when it is made, and its callback acts only if the
   * value has not moved since.
   */
  private final AtomicInteger mLifecycleGeneration = new AtomicInteger();

  private LiveABTest mLiveABTest = new LiveABTest();

  public static class AppInfo {
    public String appName = "SampleHome";
    public String appType = "Android";
    public String bundle = "com.example.homeapp";
    public int channelId = 1000;
    public String countlyId = "COUNTLY_APP_ID";
    public String countryNo;
    public String tenantId = "guard";
    public int version = 200700500;
    public String versionName = "2.7.5";
    public String language = "en";
    public String apiVersion;

    /**
     * Only eight fields are written; countryNo, language and apiVersion are left out. If a put
     * throws, the failure is logged and the partly filled object is still returned.
     */
    public JSONObject toJson() {
      JSONObject obj = new JSONObject();
      try {
        obj.put("appName", appName);
        obj.put("appType", appType);
        obj.put("bundle", bundle);
        obj.put("channelId", channelId);
        obj.put("countlyId", countlyId);
        obj.put("tenantId", tenantId);
        obj.put("version", version);
        obj.put("versionName", versionName);
      } catch (JSONException e) {
        Logger.w("A4xServiceContext", "AppInfo.toJson failed: " + e);
      }

      return obj;
    }
  }

  /**
   * Each check queries the shared A/B test instance at call time, so results can change between
   * calls.
   */
  public static class LiveABTest {
    public static final String LIVE_FIRST_FRAME_OPT_ENABLED_KEY = "live_first_frame_opt_enabled";
    public static final String LIVE_RTC_CONNECT_ACCELERATION_ENABLED_KEY
        = "live_rtc_connect_acceleration_enabled";
    public static final String LIVE_WITH_KISS_V2_KEY = "live_with_kiss_v2";

    public static boolean isFirstFrameOptEnabled() {
      ABTest clInstance = ABTest.Companion.getInstance();
      return clInstance.isOn(LIVE_FIRST_FRAME_OPT_ENABLED_KEY);
    }

    public static boolean isRtcConnectAccelerationEnabled() {
      ABTest clInstance = ABTest.Companion.getInstance();
      return clInstance.isOn(LIVE_RTC_CONNECT_ACCELERATION_ENABLED_KEY);
    }

    public static boolean isLiveWithKissV2Enabled() {
      ABTest clInstance = ABTest.Companion.getInstance();
      return clInstance.isOn(LIVE_WITH_KISS_V2_KEY);
    }
  }

  public AppInfo getAppInfo() {
    return mApp;
  }

  public String getUserId() {
    // Yields "0" before initialize and after uninitialize.
    return String.valueOf(mUserId);
  }

  public void initialize(Context context, AppInfo app, String url, String token, int userId) {
    final int lifecycleGeneration = mLifecycleGeneration.incrementAndGet();
    mApp = app;
    mUserId = userId;
    // The application context is stored so the singleton does not keep a shorter-lived context.
    // The app instance is used only when no context has been stored yet, so a null argument keeps
    // an earlier context.
    if (context != null) {
      mContext = context.getApplicationContext();
    }
    if (mContext == null) {
      mContext = MyApp.getInstance();
    }
    // A null token keeps the previous token instead of clearing it.
    if (token != null) {
      mToken = token;
    }
    mNodeUrl = url;

    A4xSafeRtc.instance().setupHttpAgent();
    if (LiveABTest.isLiveWithKissV2Enabled()) {
      try {
        XLinkSignalConnection.getInstance().getBootstrapTicketInfo(new XLinkSignalConnection.BootstrapInfoObserver() {
          @Override
          public void onBootstrapInfo(int code, XLinkSignalConnection.WebsocketBootstrapInfo info, String msg) {
            Logger.d(TAG, "new media signaling bootstrap result code=" + code
                + ", hasInfo=" + (info != null));
            // a newer initialize/uninitialize happened since this request was made
            if (lifecycleGeneration != mLifecycleGeneration.get()) {
              Logger.w(TAG, "ignore stale media signaling bootstrap callback");
              return;
            }
            // Signaling init runs only on code 0 with info present; any other result is just
            // logged.
            if (code == 0 && info != null) {
              if (!XLinkSignalConnection.init(mContext)) {
                Logger.w(TAG, "new media signaling init failed");
              }
            } else {
              Logger.w(TAG, "new media signaling bootstrap failed code=" + code + ", msg=" + msg);
            }
          }
        });
      } catch (Throwable t) {
        // Catching here means a failure to start the request never stops initialize from
        // finishing.
        Logger.w(TAG, "prefetch new media signaling bootstrap failed: " + t);
      }
    }

    Logger.d(TAG, "====initialize, url=" + url
      + ", tokenLen=" + (token != null ? token.length() : 0) + ", userId:" + userId);
  }

  public String nodeUrl() {
    // The safemo tenant uses the URL given to initialize. Other tenants use the API client's base
    // URL, and fall back to the stored URL if the client throws.
    if (isSafemoApp()) {
      return mNodeUrl;
    }
    try {
      return ApiClient.getInstance().getmBaseUrl();
    } catch (Throwable t) {
      Logger.w(TAG, "nodeUrl fallback to mNodeUrl because ApiClient error: " + t);
      return mNodeUrl;
    }
  }

  public boolean isSafemoApp() {
    try {
      // Any failure while reading the tenant counts as not safemo.
      return "safemo".equals(SmartDeviceCore.getInstance().getmTenantId());
    } catch (Throwable t) {
      return false;
    }
  }

  public String getServerEnv() {
    // Works on the URL from initialize, and only https URLs are accepted. Example: a first host
    // label of "node-eu1" yields "eu1", while "node", "node-" or an http URL yields "".
    String base = mNodeUrl;

    if (base == null) {
      return "";
    }

    try {
      String url = base.trim();
      String prefix = "https://";
      if (!url.startsWith(prefix) || url.length() <= prefix.length()) {
        return "";
      }

      String host = url.substring(prefix.length());
      if (host.isEmpty()) {
        return "";
      }

      String[] parts = host.split("\\.");
      if (parts.length == 0) {
        return "";
      }

      // environment is the part of the first host label after the first '-'
      String first = parts[0];
      int dash = first.indexOf('-');
      if (dash < 0 || dash == first.length() - 1) {
        return "";
      }

      return first.substring(dash + 1);
    } catch (Exception e) {
      return "";
    }
  }

  public String token() {
    return mToken;
  }

  public void uninitialize() {
    // Bumping the generation first turns any pending bootstrap callback stale. App info and
    // context are kept.
    mLifecycleGeneration.incrementAndGet();
    mToken = "";
    mNodeUrl = "";
    mUserId = 0;
  }

  public Context getContext() {
    return mContext;
  }

  private A4xServiceContext() {
  }

  /**
   * Created on first call, with a second null check under the class lock so that concurrent first
   * calls create a single instance.
   */
  public static A4xServiceContext instance() {
    if (mServiceContext == null) {
      synchronized (A4xServiceContext.class) {
        if (mServiceContext == null) {
          mServiceContext = new A4xServiceContext();
        }
      }
    }
    return mServiceContext;
  }

  public LiveABTest getLiveABTest() {
    return mLiveABTest;
  }
}
