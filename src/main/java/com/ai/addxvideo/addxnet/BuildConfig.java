package com.ai.addxvideo.addxnet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final boolean DEBUG = true;

    public static final String LIBRARY_PACKAGE_NAME = "com.ai.addxvideo.addxnet";

    public static final String BUILD_TYPE = "release";

    public static final String apiHostUS = "https://api-staging-us.camhub.example";

    public static final String apiHostEU = "https://api-staging-eu.camhub.example";

    public static final String apiHostCN = "https://api-staging-us.camhub.example";

    public static final String testTotalStage = "https://api-staging-us.camhub.example";

    public static final String testTotalPre = "https://api-pre-us.camhub.example";

    public static final String testTotalProd = "https://api-us.camhub.example";

    public static final String testTotalTest = "https://api-test.devcloud.example";

    public static final String apiVersion = "v1";

    public static final String versionName = "4.0.0";

    public static final String versionCode = "400000700";

    public static final String commitId = "7abaa5";

    public static final String flutterModuleCommitId = "ff8b4f";

    public static final String exploreUrl = "";

    public static final String exploreIndex = "";

    public static final String appName = "CamHub";

    public static final String appInternalName = "CamHub";

    public static final Boolean needQestion = true;

    public static final Boolean needFeedback = true;

    public static final String pushType = "oversea";

    public static final String albumName = "null";

    public static final String supportLanguage = "";

    public static final String cardHost = "https://service-staging.camhub.example/";

    public static final String supportCustomerService = "";

    public static final boolean openMonitor = false;

    public static final boolean showTestFunction = true;

    public static final String buildEnv = "staging";

    public static final String tenantId = "vicoo";

    public static final String vipModelType = "null";

    public static final boolean needWeChat = true;

    public static final boolean needAliPay = false;

    public static final String bindSupportBindWay = "null";

    public static final String bindSupportDeviceType = "null";

    public static final boolean needZendesk = true;

    public static final String trackerUrlEU = "https://us-test-log.logsvc.example";

    public static final String trackerUrlCN = "https://us-test-log.logsvc.example";

    public static final String trackerUrlUS = "https://us-test-log.logsvc.example";

    public static final boolean needPush = true;

    public static final boolean needBugsnag = true;
}
