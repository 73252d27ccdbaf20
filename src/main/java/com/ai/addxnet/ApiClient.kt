package com.ai.addxnet

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.a4x.player.internal.EventTrackProxy
import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.MatchUtils
import com.belvovia.common.utils.PackageUtils
import com.ai.addx.model.AIBirdRedeemCode
import com.ai.addx.model.AppBean
import com.ai.addx.model.BindApResponse
import com.ai.addx.model.CommonSNRequest
import com.ai.addx.model.DevAiPointEntry
import com.ai.addx.model.DevAiPointsEntry
import com.ai.addx.model.DevUrlEntry
import com.ai.addx.model.DeviceConfigBean
import com.ai.addx.model.DiscountAlertRequest
import com.ai.addx.model.DiscountBannerRequest
import com.ai.addx.model.ExchangeCode
import com.ai.addx.model.ExchangeCodeDetail
import com.ai.addx.model.ExchangeCodeId
import com.ai.addx.model.GetAttributesRequest
import com.ai.addx.model.HomeIdEntry
import com.ai.addx.model.KxDeviceListRequest
import com.ai.addx.model.KxDeviceListResponse
import com.ai.addx.model.LibraryPayBannerResponse
import com.ai.addx.model.MarketMultiMediaResponse
import com.ai.addx.model.MarktingRequest
import com.ai.addx.model.NodeInfoResponse
import com.ai.addx.model.NothanksRequest
import com.ai.addx.model.OrderEntry
import com.ai.addx.model.PayHistoryRequest
import com.ai.addx.model.PayMarketDiscountResponse
import com.ai.addx.model.PayResultAlipayEntry
import com.ai.addx.model.PayResultWeChatPayEntry
import com.ai.addx.model.PayTierRequest
import com.ai.addx.model.PayhistoryResponse
import com.ai.addx.model.PaymentServiceResponse
import com.ai.addx.model.RedeemAiBirdDevice
import com.ai.addx.model.ScoreResponse
import com.ai.addx.model.SharedStatueResponse
import com.ai.addx.model.SolutionRequest
import com.ai.addx.model.SwitchEnCodeRequest
import com.ai.addx.model.UserSnResponseData
import com.ai.addx.model.VipPositionManagerData
import com.ai.addx.model.marketing.MarketingEmptyResponse
import com.ai.addx.model.marketing.MarketingNoThanksRequest
import com.ai.addx.model.marketing.MarketingSlotApiResponse
import com.ai.addx.model.marketing.MarketingSlotRequest
import com.ai.addx.model.module.NoonlightActiveAlarmResponse
import com.ai.addx.model.request.AIBirdEntry
import com.ai.addx.model.request.AccountEntry
import com.ai.addx.model.request.AiBirdSearchEntry
import com.ai.addx.model.request.AiBirdUpdateEntry
import com.ai.addx.model.request.AiBirdUploadEntry
import com.ai.addx.model.request.AiCapabilityEntry
import com.ai.addx.model.request.AiEventEntry
import com.ai.addx.model.request.ApDeviceEntry
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.BatchShareIdEntry
import com.ai.addx.model.request.BatchUndoShareEntry
import com.ai.addx.model.request.BindCompleteEntry
import com.ai.addx.model.request.BindCourseEntry
import com.ai.addx.model.request.BirdActivitySummaryEntry
import com.ai.addx.model.request.BirdFreeProductEntry
import com.ai.addx.model.request.BirdMarkMistakeEntry
import com.ai.addx.model.request.BirdsEntry
import com.ai.addx.model.request.BirdsVisitEntry
import com.ai.addx.model.request.CancelShareDeviceEntry
import com.ai.addx.model.request.CheckBindEntry
import com.ai.addx.model.request.CheckVCodeEntry
import com.ai.addx.model.request.CommonPreLocationEntry
import com.ai.addx.model.request.CooldownEntry
import com.ai.addx.model.request.CountryEntry
import com.ai.addx.model.request.CreativeEntry
import com.ai.addx.model.request.DeleteApDeviceEntry
import com.ai.addx.model.request.DeleteLocationEntry
import com.ai.addx.model.request.DevOtaEntry
import com.ai.addx.model.request.DeviceNameEntry
import com.ai.addx.model.request.DeviceVersionEntry
import com.ai.addx.model.request.DomainShareStatusEntry
import com.ai.addx.model.request.DoorbellConfigEntry
import com.ai.addx.model.request.DynamicEntry
import com.ai.addx.model.request.EditBirdNameEntry
import com.ai.addx.model.request.EmailEntry
import com.ai.addx.model.request.EncryptTicketInfo
import com.ai.addx.model.request.ExtensionEntry
import com.ai.addx.model.request.FindIconEntry
import com.ai.addx.model.request.FrpDdpsNodeRequest
import com.ai.addx.model.request.FrpSdEndRequest
import com.ai.addx.model.request.FrpSdStartRequest
import com.ai.addx.model.request.GetOperationIdEntry
import com.ai.addx.model.request.GiveAMarkInfoEntry
import com.ai.addx.model.request.HandleBatchApprovalEntry
import com.ai.addx.model.request.HandlerShareRequestEntry
import com.ai.addx.model.request.KeepAliveEntry
import com.ai.addx.model.request.LanguageEntry
import com.ai.addx.model.request.LibraryFeedbackEntry
import com.ai.addx.model.request.LiveResolutionEntry
import com.ai.addx.model.request.LiveUploadEntry
import com.ai.addx.model.request.LocationEntry
import com.ai.addx.model.request.MegerPushEntry
import com.ai.addx.model.request.NickNameEntry
import com.ai.addx.model.request.NodeUrlEntry
import com.ai.addx.model.request.NotDisturbEntry
import com.ai.addx.model.request.PackagePushSwitchEntry
import com.ai.addx.model.request.PasswordEncryptEntry
import com.ai.addx.model.request.PaymentDescEntry
import com.ai.addx.model.request.PersonDetectEntry
import com.ai.addx.model.request.PlayLocalVideoEntry
import com.ai.addx.model.request.PreLocationEntity
import com.ai.addx.model.request.PushSwitchEntry
import com.ai.addx.model.request.QrCodeEntry
import com.ai.addx.model.request.QueryIccidEntry
import com.ai.addx.model.request.QueryIdEntry
import com.ai.addx.model.request.RebindLocationEntry
import com.ai.addx.model.request.RegisterEntry
import com.ai.addx.model.request.ReporLiveCommonEntry
import com.ai.addx.model.request.ReporLiveInterruptEntry
import com.ai.addx.model.request.ReporLiveP2pConnectEntry
import com.ai.addx.model.request.ReportGetWebRtcTicketEntry
import com.ai.addx.model.request.ReportGiveAmarkEntry
import com.ai.addx.model.request.ReportP2PInfoEntry
import com.ai.addx.model.request.ReportP2PLiveEndEntry
import com.ai.addx.model.request.ReportP2PLiveFailEntry
import com.ai.addx.model.request.ReportP2PLiveSuccessEntry
import com.ai.addx.model.request.ReportP2PStartEntry
import com.ai.addx.model.request.ReportPushEntry
import com.ai.addx.model.request.ReportWebSocketFailEntry
import com.ai.addx.model.request.ReportWebSocketSuccessEntry
import com.ai.addx.model.request.ResetPasswordEntry
import com.ai.addx.model.request.ResolutionEntry
import com.ai.addx.model.request.RockerPositionEntry
import com.ai.addx.model.request.SDCardEntry
import com.ai.addx.model.request.SNEntry
import com.ai.addx.model.request.SdcardPlaybackEntry
import com.ai.addx.model.request.SerialAndTraceId
import com.ai.addx.model.request.SerialNoEntry
import com.ai.addx.model.request.SerialNumberEntry
import com.ai.addx.model.request.ServerNodeEntry
import com.ai.addx.model.request.ShareIdEntry
import com.ai.addx.model.request.ShortSummaryFeedbackRequest
import com.ai.addx.model.request.SingleConfigUpdateEntry
import com.ai.addx.model.request.StatusMarkEntry
import com.ai.addx.model.request.SwitchAiEventEntry
import com.ai.addx.model.request.TestUserEntry
import com.ai.addx.model.request.TokenEntry
import com.ai.addx.model.request.TraceIdEntry
import com.ai.addx.model.request.UpdateAiCapabilityEntry
import com.ai.addx.model.request.UpdateCarLabelEntry
import com.ai.addx.model.request.UpdateCarMarkEntry
import com.ai.addx.model.request.UpdateCarPushedEntry
import com.ai.addx.model.request.UpdateLocationEntry
import com.ai.addx.model.request.UpdateNotifyLabelEntry
import com.ai.addx.model.request.UpdatePasswordEntry
import com.ai.addx.model.request.UpdateVoiceReiceverEntry
import com.ai.addx.model.request.UserSnEntry
import com.ai.addx.model.request.VerificationCodeEntry
import com.ai.addx.model.request.VerifyEntry
import com.ai.addx.model.request.VipProductListEntry
import com.ai.addx.model.request.VoiceTalkEntry
import com.ai.addx.model.request.WakeUpEntry
import com.ai.addx.model.request.WebRTCTicketEntry
import com.ai.addx.model.request.ZendeskTicketUpdateEntry
import com.ai.addx.model.request.ZendeskTokenEntry
import com.ai.addx.model.request.ZoneAddEntry
import com.ai.addx.model.request.ZoneDeleteEntry
import com.ai.addx.model.request.ZoneGetEntry
import com.ai.addx.model.request.ZoneUpdateEntry
import com.ai.addx.model.response.AccountLinkedResponse
import com.ai.addx.model.response.AddLocationResponse
import com.ai.addx.model.response.AiBirdResponse
import com.ai.addx.model.response.AiBirdSearchResponse
import com.ai.addx.model.response.AiBirdSimilarResponse
import com.ai.addx.model.response.AiCapabilityResponse
import com.ai.addx.model.response.AiEventResponse
import com.ai.addx.model.response.AliPayResponse
import com.ai.addx.model.response.AllDeviceResponse
import com.ai.addx.model.response.AllDeviceV4Response
import com.ai.addx.model.response.AllFirewareResponse
import com.ai.addx.model.response.AllLocationResponse
import com.ai.addx.model.response.AllSharedRequestResponse
import com.ai.addx.model.response.ApDeviceListResponse
import com.ai.addx.model.response.AppTransferResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.BindCableResponse
import com.ai.addx.model.response.BirdActivitySummaryResponse
import com.ai.addx.model.response.BirdsListResponse
import com.ai.addx.model.response.BirdsTabResponse
import com.ai.addx.model.response.CarMarkLabelResponse
import com.ai.addx.model.response.ChangeLiveResolutionResponse
import com.ai.addx.model.response.ChangePasswordResponse
import com.ai.addx.model.response.CheckBindResponse
import com.ai.addx.model.response.CountryListResponse
import com.ai.addx.model.response.CreativeResponse
import com.ai.addx.model.response.DataBaseResponse
import com.ai.addx.model.response.DeleteLocationResponse
import com.ai.addx.model.response.DeviceAttributesResponse
import com.ai.addx.model.response.DeviceBindInitResponse
import com.ai.addx.model.response.DeviceThumbImageResponse
import com.ai.addx.model.response.DoorbellConfigResponse
import com.ai.addx.model.response.DynimicResponse
import com.ai.addx.model.response.ExtensionResponse
import com.ai.addx.model.response.FilterTagListResponse
import com.ai.addx.model.response.FindIconResponse
import com.ai.addx.model.response.FrpDdpsNodeResponse
import com.ai.addx.model.response.FrpSdStartResponse
import com.ai.addx.model.response.GetBindDeviceIdResponse
import com.ai.addx.model.response.GetLastAppResponse
import com.ai.addx.model.response.GetOtaStatueResponse
import com.ai.addx.model.response.GetShareTokenResponse
import com.ai.addx.model.response.GetSingleDeviceResponse
import com.ai.addx.model.response.GiveAMarkResponse
import com.ai.addx.model.response.GoogleOrderResponse
import com.ai.addx.model.response.HB1DomainShareStatusResponse
import com.ai.addx.model.response.HandleBatchApprovalResponse
import com.ai.addx.model.response.HandlerShareRequestResponse
import com.ai.addx.model.response.HomeLocationResponse
import com.ai.addx.model.response.LibraryFeedbackResponse
import com.ai.addx.model.response.LiveResponse
import com.ai.addx.model.response.LoginResponse
import com.ai.addx.model.response.MergePushResponse
import com.ai.addx.model.response.NodeUrlResponse
import com.ai.addx.model.response.NotDisturbResponse
import com.ai.addx.model.response.NotifyLabelResponse
import com.ai.addx.model.response.OtaCheckResponse
import com.ai.addx.model.response.PasswordEncryptResponse
import com.ai.addx.model.response.PayResultResponse
import com.ai.addx.model.response.PersonDetectionResponse
import com.ai.addx.model.response.PlayLocalVideoResponse
import com.ai.addx.model.response.PreLocationResponse
import com.ai.addx.model.response.ProductDescReponse
import com.ai.addx.model.response.ProductListResponse
import com.ai.addx.model.response.RegisterResponse
import com.ai.addx.model.response.SdcardPlaybackResponse
import com.ai.addx.model.response.ServerIPResponse
import com.ai.addx.model.response.SettingOptionsResponse
import com.ai.addx.model.response.ShortSummaryFeedbackResponse
import com.ai.addx.model.response.Sim4GCardResponse
import com.ai.addx.model.response.SimpleImageResponse
import com.ai.addx.model.response.SlotIdsResponse
import com.ai.addx.model.response.StatusMarkResponse
import com.ai.addx.model.response.SupportAlexaDevicesResponse
import com.ai.addx.model.response.SwitchEnCodeResponse
import com.ai.addx.model.response.SwitchWifiResponse
import com.ai.addx.model.response.TenantSettingResponse
import com.ai.addx.model.response.TestUserResponse
import com.ai.addx.model.response.TierListResponseV2
import com.ai.addx.model.response.UserAllAZResponse
import com.ai.addx.model.response.UserConfigResponse
import com.ai.addx.model.response.UserInfoResponse
import com.ai.addx.model.response.VideoSearchOptionResponse
import com.ai.addx.model.response.VoiceReiceverResponse
import com.ai.addx.model.response.VoiceTalkResponse
import com.ai.addx.model.response.WebRTCTicketResponse
import com.ai.addx.model.response.ZenDeskResponse
import com.ai.addx.model.response.ZendeskRequestIdResponse
import com.ai.addx.model.response.ZoneAddResponse
import com.ai.addx.model.response.ZoneDeleteResponse
import com.ai.addx.model.response.ZoneGetResponse
import com.ai.addx.model.response.ZoneUpdateResponse
import com.ai.addx.model.response.cloudsave.PaymentResponse
import com.ai.addx.model.response.cloudsave.ShouldReminderResponse
import com.ai.addx.model.response.cloudsave.UserVipResponse
import com.ai.addxbase.helper.SharePreManager
import com.ai.addxnet.fastjson.FastJsonConverterFactory
import com.ai.addxnet.model.GetThreadConfigRequest
import com.ai.addxnet.model.GetThreadConfigResponse
import com.ai.addxnet.model.QueryDeviceRequest
import com.ai.addxnet.model.QueryDeviceResponse
import com.alibaba.fastjson.JSON

import java.io.File
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.Proxy
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.Body

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.schedulers.Schedulers

class ApiClient private constructor() : Api {
    @JvmField
    var mLanguage: String? = null
    private var mCountryNo: String? = null
    private var mBaseUrl: String? = null
    lateinit var mDirectAPI: ApiDirect
    lateinit var responseHeaderCallback: ResponseHeaderCallback
    private var mAPI: Api? = null
    private var mContext: Context? = null
    private var mIsShowLog = false
    private var mBuildEnv: String? = null
    private var mTenantId: String? = null
    private var mDeviceId: String? = null
    private var mDeviceName: String? = null
    private var mBundle: String? = null //包名
    private var mAppName: String? = null //App 名称
    private var mVersionCode = 0 //App版本号
    private var mVersionName: String? = null //App 版本名
    private var mVersionNameWithCommitId: String? = null // 带commit ID的版本名
    private var mLoggingInterceptor: MyHttpLoggingInterceptor? = null
    private var sOkHttpClient: OkHttpClient? = null
    private var sSDCardOkHttpClient: OkHttpClient? = null
    private var cookieEnabled = true
    private var mLastLogoutBroadcastTime: Long = 0
    var httpsCallTimeStart: Long = 0

    var urlChangeCallbacks: MutableList<BaseUrlChangeCallback?>? = null

    private fun api(entry: BaseEntry?): Api {
        wrapBaseEntry(entry)
        return mAPI!!
    }

    private fun createBaseEntry(): BaseEntry {
        val entry = BaseEntry()
        wrapBaseEntry(entry)
        return entry
    }

    private fun checkUserLoginState(url: String, response: Response) {
        try {
            // 在不消费响应体的情况下读取 result 字段，判断登录状态是否失效
            val source = response.body!!.source()
            source.request(Long.MAX_VALUE)
            val result = JSON.parseObject(source.buffer.clone().readString(StandardCharsets.UTF_8)).get("result") as Int
            if (result < 0) {
                val authorization = response.request.header("Authorization")
                val tokenMatched = !TextUtils.isEmpty(mToken) && TextUtils.equals(authorization, mToken)
                when (result) {
                    -1025 -> {
                        LogUtils.d("HttpSubscriber", "TOKEN_MISSING")
                        logoutWhenError(-1025, tokenMatched)
                    }
                    -1024 -> {
                        LogUtils.d("HttpSubscriber", "ACCOUNT_GET_KICKED")
                        logoutWhenError(-1024, tokenMatched)
                    }
                    -1023 -> {
                        LogUtils.d("HttpSubscriber", "LOG_IN_EXPIRED")
                        logoutWhenError(-1023, tokenMatched)
                    }
                    -1022 -> {
                        LogUtils.d("HttpSubscriber", "NOT_LOGGED_IN")
                        logoutWhenError(-1022, tokenMatched)
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun getBaseBuilder(timeOutSeconds: Int): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        val timeOut = timeOutSeconds.toLong()
        builder.connectTimeout(timeOut, TimeUnit.SECONDS)
        builder.readTimeout(timeOut, TimeUnit.SECONDS)
        builder.writeTimeout(timeOut, TimeUnit.SECONDS)

        if (mIsShowLog) {
            mLoggingInterceptor = MyHttpLoggingInterceptor()
                .setLevel(MyHttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(mLoggingInterceptor!!)
        }
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest: Request = chain.request()

                // 添加 token 到请求头
                LogUtils.i(TAG, "token is null:" + TextUtils.isEmpty(mToken))
                val traceParent = EventTrackProxy.instance()
                    .newTraceParentId()
                val requestWithToken = originalRequest.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("traceparent", traceParent)
                    .method(originalRequest.method, originalRequest.body)
                if (!TextUtils.isEmpty(mToken)) {
                    requestWithToken.header("Authorization", mToken!!)
                } else {
                    LogUtils.e(TAG, "requestWithoutToken=true")
                }
                val finalRequest = requestWithToken.build()
                LogUtils.d(
                    TAG,
                    "tokenPresent=" + !TextUtils.isEmpty(mToken) + ", tokenLength=" + (if (mToken == null) 0 else mToken!!.length)
                )
                // 发送请求
                val response: Response = chain.proceed(finalRequest)
                checkUserLoginState(finalRequest.url.toString(), response)
                return response
            }
        })
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest: Request = chain.request()
                val response: Response = chain.proceed(originalRequest)
                val experiment: String? = response.header("ab-feature-simple-result-list")
                if (experiment != null) {
                    responseHeaderCallback.headerExperiment(experiment)
                }

                // 检测灰度环境状态
                val envStatus: String? = response.header("x-env")
                if (envStatus != null) {
                    SharePreManager.getInstance(mContext).setGrayEnvStatus(envStatus)
                    LogUtils.d(
                        TAG,
                        "[Network.Cookie] Gray environment detected: " + envStatus + " (isGray: " + ("gray" == envStatus) + ")"
                    )
                } else {
                    LogUtils.d(TAG, "[Network.Cookie] No x-env header found in response")
                }

                return ResponseTraceparentInjector.injectTraceparentIfJson(response)
            }
        })


        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request: Request = chain.request()
                val response: Response = chain.proceed(request)
                setupCookie(response, request)
                return response
            }
        })

        return builder
    }

    private fun setRetrofiApiDirect(baseUrl: String?) {
        val builder = Retrofit.Builder()
        builder.baseUrl(baseUrl)
        builder.addConverterFactory(FastJsonConverterFactory.create())
        builder.client(sOkHttpClient)
        mDirectAPI = builder.build().create(ApiDirect::class.java)
    }

    private fun setRetrofitApi(baseUrl: String?) {
        val retrofit = getRetrofit(baseUrl)
        mAPI = retrofit.create(Api::class.java)
        setRetrofiApiDirect(baseUrl)
    }

    private fun setupCookie(response: Response, request: Request) {
        if (!cookieEnabled) return

        // 检查响应中的 Set-Cookie
        val responseCookies = response.headers("Set-Cookie")
        if (responseCookies.size > 0) {
            LogUtils.d(
                TAG,
                "[Network.Cookie] Received cookies from server: count=" + responseCookies.size
            )
        }

        // 检查请求中的 Cookie 头
        val requestCookies = request.headers("Cookie")
        if (requestCookies.size > 0) {
            LogUtils.d(
                TAG,
                "[Network.Cookie] Sending cookies to server: headerCount=" + requestCookies.size
            )
        }
    }

    public override fun accountlinkedplatforms(entry: BaseEntry): Observable<AccountLinkedResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.accountlinkedplatforms(entry)
    }

    private fun <T> toSubscribe(
        o: Observable<T>,
        s: Subscriber<in T>
    ): Subscription {
        return o.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .doOnUnsubscribe(Action0 { })
            .subscribe(s)
    }

    public override fun activeNoonlightAlarm(entry: HomeIdEntry): Observable<NoonlightActiveAlarmResponse?> {
        return api(entry).activeNoonlightAlarm(entry)
    }

    public override fun addActivityZone(entry: ZoneAddEntry): Observable<ZoneAddResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.addActivityZone(entry)
    }

    public override fun aiBirdDevice(@Body aiBirdRedeemCode: AIBirdRedeemCode): Observable<RedeemAiBirdDevice?> {
        return api(aiBirdRedeemCode).aiBirdDevice(aiBirdRedeemCode)
    }

    public override fun bindCheck(entry: BaseEntry): Observable<CheckBindResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.bindCheck(entry)
    }

    public override fun bindComplete(entry: BindCompleteEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.bindComplete(entry)
    }

    public override fun birdTab(entry: BaseEntry): Observable<BirdsTabResponse?> {
        return api(entry).birdTab(entry)
    }

    public override fun birdsList(request: BirdsEntry): Observable<BirdsListResponse?> {
        return api(request).birdsList(request)
    }

    public override fun birdsVisit(request: BirdsVisitEntry): Observable<BaseResponse?> {
        return api(request).birdsVisit(request)
    }

    public override fun cancelAlarm(serialNoEntry: SerialNoEntry): Observable<BaseResponse?> {
        return api(serialNoEntry).cancelAlarm(serialNoEntry)
    }

    public override fun cancelShareDevice(
        cancelShareDeviceEntry: CancelShareDeviceEntry
    ): Observable<BaseResponse?> {
        wrapBaseEntry(cancelShareDeviceEntry)
        return mAPI!!.cancelShareDevice(cancelShareDeviceEntry)
    }

    public override fun changeLiveResponse(entity: LiveResolutionEntry): Observable<ChangeLiveResolutionResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.changeLiveResponse(entity)
    }

    public override fun checkEncryptInfo(entry: PasswordEncryptEntry): Observable<PasswordEncryptResponse> {
        wrapBaseEntry(entry)
        return mAPI!!.checkEncryptInfo(entry)
    }

    public override fun checkVCode(entry: CheckVCodeEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.checkVCode(entry)
    }

    public override fun checkVCodeForBindPhoneEmail(entry: CheckVCodeEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.checkVCodeForBindPhoneEmail(entry)
    }

    public override fun checkVipTierReminder(entry: BaseEntry): Observable<ShouldReminderResponse?> {
        return api(entry).checkVipTierReminder(entry)
    }

    public override fun checkVipTierReminder2(entry: BaseEntry): Observable<ShouldReminderResponse?> {
        return api(entry).checkVipTierReminder2(entry)
    }

    public override fun closeDiscountBanner(request: DiscountBannerRequest): Observable<BaseResponse?> {
        return api(request).closeDiscountBanner(request)
    }

    public override fun closeNotDisturb(entry: BaseEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.closeNotDisturb(entry)
    }

    public override fun consumeExchangeCode(@Body code: ExchangeCode): Observable<DataBaseResponse?> {
        wrapBaseEntry(code)
        return mAPI!!.consumeExchangeCode(code)
    }

    fun createSSLSocketFactory(): SSLSocketFactory? {
        try {
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            sslContext.init(
                null,
                arrayOf<TrustManager>(TrustAllManager()),
                SecureRandom()
            )
            return sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    public override fun deleteAccount(entry: BaseEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.deleteAccount(entry)
    }

    public override fun deleteActivityZone(entry: ZoneDeleteEntry): Observable<ZoneDeleteResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.deleteActivityZone(entry)
    }

    public override fun deleteLocation(entry: DeleteLocationEntry): Observable<DeleteLocationResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.deleteLocation(entry)
    }

    public override fun deletePreLocation(entry1: CommonPreLocationEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.deletePreLocation(entry1)
    }

    public override fun deleteUserApDevices(entry: DeleteApDeviceEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.deleteUserApDevices(entry)
    }

    public override fun deviceBindInit(entry: BaseEntry): Observable<DeviceBindInitResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.deviceBindInit(entry)
    }

    public override fun deviceModelNo(entry: BindCourseEntry): Observable<ZendeskRequestIdResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.deviceModelNo(entry)
    }

    fun deviceThumbImage(s: HttpSubscriber<DeviceThumbImageResponse?>) {
        val entry = BaseEntry()
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.deviceThumbImage(entry), s)
    }

    public override fun deviceWebRTCTicket(
        entry: WebRTCTicketEntry
    ): Observable<WebRTCTicketResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.deviceWebRTCTicket(entry)
    }

    public override fun discountAlert(entry: BaseEntry): Observable<PayMarketDiscountResponse?> {
        return api(entry).discountAlert(entry)
    }

    public override fun discountAlertShow(request: DiscountAlertRequest): Observable<BaseResponse?> {
        return api(request).discountAlertShow(request)
    }

    fun doAlarm(serialNo: String?, traceId: String?, subscriber: BaseSubscriber<BaseResponse?>): Subscription {
        val id = SerialAndTraceId(serialNo, traceId)
        wrapBaseEntry(id)
        return toSubscribe(mAPI!!.doAlarm(id), subscriber)
    }

    public override fun doAlarm(body: SerialAndTraceId): Observable<BaseResponse?> {
        wrapBaseEntry(body)
        return mAPI!!.doAlarm(body)
    }

    public override fun editBirdName(request: EditBirdNameEntry): Observable<BaseResponse?> {
        return api(request).editBirdName(request)
    }

    public override fun encryptTicketInfo(
        encryptTicketInfo: EncryptTicketInfo
    ): Observable<DataBaseResponse?> {
        return api(encryptTicketInfo).encryptTicketInfo(encryptTicketInfo)
    }

    fun getAccountInfo(subscriber: HttpSubscriber<UserInfoResponse?>) {
        toSubscribe(getAccountInfo(createBaseEntry()), subscriber)
    }

    public override fun getAccountInfo(entry: BaseEntry): Observable<UserInfoResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getAccountInfo(entry)
    }

    public override fun getActivityZone(entry: ZoneGetEntry): Observable<ZoneGetResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getActivityZone(entry)
    }

    public override fun getAiUrl(entry: DevUrlEntry): Observable<LiveResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getAiUrl(entry)
    }

    public override fun getAlipayOrder(entry1: OrderEntry): Observable<AliPayResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.getAlipayOrder(entry1)
    }

    public override fun getAllShareRequest(entry: BaseEntry): Observable<AllSharedRequestResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getAllShareRequest(entry)
    }

    public override fun getBindDeviceId(entry: BaseEntry): Observable<GetBindDeviceIdResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getBindDeviceId(entry)
    }

    public override fun getBirdFreeProduct(entry: BirdFreeProductEntry): Observable<BaseResponse?> {
        return api(entry).getBirdFreeProduct(entry)
    }

    public override fun getCodeWhenPasswordWrong(entry: VerificationCodeEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getCodeWhenPasswordWrong(entry)
    }

    public override fun getCountry(entry: CountryEntry): Observable<CountryListResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getCountry(entry)
    }

    public override fun getCountryList(entry: BaseEntry): Observable<CountryListResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getCountryList(entry)
    }

    public override fun getCreative(entry: CreativeEntry): Observable<CreativeResponse?> {
        return api(entry).getCreative(entry)
    }

    public override fun getCreativeList(request: MarktingRequest): Observable<MarketMultiMediaResponse?> {
        return api(request).getCreativeList(request)
    }

    public override fun getCurrentVipDetail(entry: BaseEntry): Observable<PaymentServiceResponse?> {
        return api(entry).getCurrentVipDetail(entry)
    }

    public override fun getDdpsNode(request: FrpDdpsNodeRequest): Observable<FrpDdpsNodeResponse> {
        wrapBaseEntry(request)
        return mAPI!!.getDdpsNode(request)
    }

    public override fun getDeviceSharedStatue(entry: SerialNoEntry): Observable<SharedStatueResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getDeviceSharedStatue(entry)
    }

    fun getDeviceWebRTCTicket(
        entry: WebRTCTicketEntry,
        s: HttpSubscriber<WebRTCTicketResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.deviceWebRTCTicket(entry), s)
    }

    public override fun getDynamicConfig(entry: DynamicEntry): Observable<DynimicResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getDynamicConfig(entry)
    }

    public override fun getFilterTagList(entry: BaseEntry): Observable<FilterTagListResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getFilterTagList(entry)
    }

    public override fun getFreeVip(entry: BaseEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getFreeVip(entry)
    }

    public override fun getFreeVipByCoupon(id: ExchangeCodeId): Observable<ExchangeCodeDetail?> {
        return api(id).getFreeVipByCoupon(id)
    }

    public override fun getGoogleOrder(entry1: OrderEntry): Observable<GoogleOrderResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.getGoogleOrder(entry1)
    }

    public override fun getHB1DomainShareStatus(entry: DomainShareStatusEntry): Observable<HB1DomainShareStatusResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getHB1DomainShareStatus(entry)
    }

    public override fun getLastApp(entry: BaseEntry): Observable<GetLastAppResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getLastApp(entry)
    }

    public override fun getLibraryFeedback(entry: LibraryFeedbackEntry): Observable<LibraryFeedbackResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getLibraryFeedback(entry)
    }

    public override fun getLoginCode(entry: AccountEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getLoginCode(entry)
    }

    public override fun getMarketingSlot(s: String?, request: MarketingSlotRequest): Observable<MarketingSlotApiResponse?> {
        return api(request).getMarketingSlot(s, request)
    }

    fun getNode(subscriber: BaseSubscriber<NodeInfoResponse?>) {
        toSubscribe(mAPI!!.getNode(), subscriber)
    }

    public override fun getNode(): Observable<NodeInfoResponse?> {
        return mAPI!!.getNode()
    }

    public override fun getNotDisturbStatue(entry: BaseEntry): Observable<NotDisturbResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getNotDisturbStatue(entry)
    }

    fun getOkHttpClient(): OkHttpClient? {
        return sOkHttpClient
    }

    public override fun getOtaStatue(entry: SerialNoEntry): Observable<GetOtaStatueResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getOtaStatue(entry)
    }

    public override fun getPayHistory(request: PayHistoryRequest): Observable<PayhistoryResponse?> {
        return api(request).getPayHistory(request)
    }

    public override fun getPayResultAlipay(entry1: PayResultAlipayEntry): Observable<PayResultResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.getPayResultAlipay(entry1)
    }

    public override fun getPayResultGoogle(entry1: OrderEntry): Observable<GoogleOrderResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.getPayResultGoogle(entry1)
    }

    public override fun getPayResultWeChatPay(entry1: PayResultWeChatPayEntry): Observable<PayResultResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.getPayResultWeChatPay(entry1)
    }

    fun getRetrofit(baseUrl: String?): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(baseUrl)
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        builder.addConverterFactory(FastJsonConverterFactory.create())
        builder.client(sOkHttpClient)
        return builder.build()
    }

    fun getSDCardRetrofit(baseUrl: String?): Retrofit {
        val builder = Retrofit.Builder()
        builder.baseUrl(baseUrl)
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        builder.addConverterFactory(FastJsonConverterFactory.create())
        builder.client(sSDCardOkHttpClient)
        return builder.build()
    }

    public override fun getSN(entry: SNEntry): Observable<DataBaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getSN(entry)
    }

    fun getServerIp(subscriber: BaseSubscriber<ServerIPResponse?>): Subscription {
        return toSubscribe(mAPI!!.getServerIp(), subscriber)
    }

    public override fun getServerIp(): Observable<ServerIPResponse?> {
        return mAPI!!.getServerIp()
    }

    public override fun getShareToken(entry: SerialNoEntry): Observable<GetShareTokenResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getShareToken(entry)
    }

    public override fun getShareTokenBatch(entry: BatchShareIdEntry): Observable<GetShareTokenResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getShareTokenBatch(entry)
    }

    public override fun getShortSummaryFeedbackOptions(
        request: ShortSummaryFeedbackRequest
    ): Observable<ShortSummaryFeedbackResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.getShortSummaryFeedbackOptions(request)
    }

    public override fun getSimpleQrImage(entry: QrCodeEntry): Observable<SimpleImageResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getSimpleQrImage(entry)
    }

    public override fun getSimpleQrImageNew(entry: QrCodeEntry): Observable<SimpleImageResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getSimpleQrImageNew(entry)
    }

    public override fun getSingleDevice(entry: SerialNoEntry): Observable<GetSingleDeviceResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getSingleDevice(entry)
    }

    public override fun getSleepPlanSwitchSetting(@Body sNRequest: CommonSNRequest): Observable<DataBaseResponse?> {
        wrapBaseEntry(sNRequest)
        return mAPI!!.getSleepPlanSwitchSetting(sNRequest)
    }

    public override fun getSolutionInfo(request: SolutionRequest): Observable<MarketMultiMediaResponse?> {
        return api(request).getSolutionInfo(request)
    }

    fun getStartLiveObservable(entity: LiveResolutionEntry): Observable<LiveResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.startLive(entity)
    }

    public override fun getStatusMark(entry: StatusMarkEntry): Observable<StatusMarkResponse?> {
        return api(entry).getStatusMark(entry)
    }

    public override fun getSupportAlexaDevices(entry: BaseEntry): Observable<SupportAlexaDevicesResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getSupportAlexaDevices(entry)
    }

    public override fun getTestUserStatus(entry: TestUserEntry): Observable<TestUserResponse?> {
        return api(entry).getTestUserStatus(entry)
    }

    public override fun getThreadConfigInfo(request: GetThreadConfigRequest): Observable<GetThreadConfigResponse?> {
        return api(request).getThreadConfigInfo(request)
    }

    public override fun getTierDesc(entry: BaseEntry): Observable<ProductDescReponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getTierDesc(entry)
    }

    public override fun getTierListV2(request: PayTierRequest): Observable<TierListResponseV2?> {
        return api(request).getTierListV2(request)
    }

    public override fun getUserApDevices(entry: BaseEntry): Observable<ApDeviceListResponse?> {
        return mAPI!!.getUserApDevices(createBaseEntry())
    }

    public override fun getUserConfig(entry: SerialNoEntry): Observable<UserConfigResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getUserConfig(entry)
    }

    public override fun getUserVipInfo(entry: BaseEntry): Observable<UserVipResponse> {
        wrapBaseEntry(entry)
        return mAPI!!.getUserVipInfo(entry)
    }

    public override fun getVCodeForBindPhoneEmail(entry: VerificationCodeEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getVCodeForBindPhoneEmail(entry)
    }

    public override fun getVipTimeDataList(
        s: String?, entry: VipProductListEntry
    ): Observable<PaymentResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getVipTimeDataList(s, entry)
    }

    public override fun getWeChatPayOrder(entry: OrderEntry): Observable<AliPayResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getWeChatPayOrder(entry)
    }

    public override fun getZendeskToken(entry: ZendeskTokenEntry): Observable<ZenDeskResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.getZendeskToken(entry)
    }

    fun getmBaseUrl(): String? {
        return mBaseUrl
    }

    fun getmContext(): Context? {
        return mContext
    }

    fun getmCountryNo(): String? {
        return mCountryNo
    }

    public override fun giveAMarkInfo(entry: GiveAMarkInfoEntry): Observable<ScoreResponse?> {
        return api(entry).giveAMarkInfo(entry)
    }

    public override fun giveAMarkQuery(entry: BaseEntry): Observable<GiveAMarkResponse?> {
        return api(entry).giveAMarkQuery(entry)
    }

    public override fun giveAMarkReport(entry: ReportGiveAmarkEntry): Observable<BaseResponse?> {
        return api(entry).giveAMarkReport(entry)
    }

    public override fun guestDeleteDevice(entry: SerialNoEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.guestDeleteDevice(entry)
    }

    public override fun handleApprovalBatch(entry: HandleBatchApprovalEntry): Observable<HandleBatchApprovalResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.handleApprovalBatch(entry)
    }

    public override fun handlerShareRequest(entry: HandlerShareRequestEntry): Observable<HandlerShareRequestResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.handlerShareRequest(entry)
    }

    public override fun ignoreOta(entry: SerialNoEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.ignoreOta(entry)
    }

    fun init(
        context: Context,
        language: String?,
        countryNo: String?,
        baseUrl: String?,
        buildEnv: String?,
        tenantId: String?,
        token: String?,
        deviceId: String?,
        deviceName: String?
    ) {
        mContext = context
        mIsShowLog = false
        mBaseUrl = baseUrl
        mBuildEnv = buildEnv
        mLanguage = language
        mCountryNo = countryNo
        mToken = token
        mBundle = PackageUtils.getAppPackageName(mContext)
        mAppName = PackageUtils.getAppName(mContext)
        mVersionCode = PackageUtils.getAppVersionCode(mContext)
        mVersionName = PackageUtils.getAppVersionName(mContext)
        mVersionNameWithCommitId = mVersionName + "(7abaa5)"
        mTenantId = tenantId
        mDeviceId = deviceId
        mDeviceName = deviceName

        // 记录 Cookie 功能状态
        LogUtils.d("ApiClient", "[Network.Cookie] Cookie feature enabled: " + cookieEnabled)

        // 初始化 OkHttpClient（基本配置）
        initClient(30)

        // initClient 已经处理了 Cookie 功能的初始化
        setRetrofitApi(mBaseUrl)
    }

    fun initAppBeanData(app: AppBean?): AppBean? {
        if ("vicoo" == mTenantId) {
            app!!.setApiVersion("v1")
        }
        app!!.setBundle(mBundle)
        app!!.setAppName(mAppName)
        app!!.setVersion(mVersionCode)
        app!!.setVersionName(mVersionNameWithCommitId)
        app!!.setAppType("Android")
        app!!.setTenantId(mTenantId)
        app!!.setEnv(mBuildEnv)
        app!!.setTimeZone(TimeZone.getDefault().getID())
        return app
    }

    fun initClient(timeOutSeconds: Int) {
        // 创建 cookieJar（根据总开关决定是否启用）
        val cookieJar: CookieJar
        if (cookieEnabled) {
            if (cookieManager == null) {
                cookieManager = CookieManager()
                cookieManager!!.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
                LogUtils.d("ApiClient", "[Network.Cookie] Cookie manager initialized (feature enabled)")
            }
            // 使用 JavaNetCookieJar 包装器
            val originalJar: CookieJar = JavaNetCookieJar(cookieManager!!)
            cookieJar = object : CookieJar {
                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    // 检查总开关状态
                    if (cookieEnabled) {
                        val cookies: List<Cookie> = originalJar.loadForRequest(url)
                        if (!cookies.isEmpty()) {
                            LogUtils.d(
                                "ApiClient",
                                "[Network.Cookie] Loaded cookie count: " + cookies.size
                            )
                        }
                        return cookies
                    } else {
                        LogUtils.d("ApiClient", "[Network.Cookie] Cookie loading disabled by switch")
                    }
                    return ArrayList<Cookie>()
                }

                override fun saveFromResponse(
                    url: HttpUrl,
                    cookies: List<Cookie>
                ) {
                    // 检查总开关状态
                    if (cookieEnabled) {
                        originalJar.saveFromResponse(url, cookies)
                        LogUtils.d(
                            "ApiClient",
                            "[Network.Cookie] Saved cookie count: " + cookies.size
                        )
                    } else {
                        LogUtils.d("ApiClient", "[Network.Cookie] Cookie saving disabled by switch")
                    }
                }
            }
            LogUtils.d("ApiClient", "[Network.Cookie] Using JavaNetCookieJar with runtime switch control and full HTTP Cookie support")
        } else {
            // Cookie 功能已禁用，使用无 Cookie 管理器
            cookieJar = CookieJar.NO_COOKIES
            LogUtils.d("ApiClient", "[Network.Cookie] Cookie feature is disabled, using CookieJar.NO_COOKIES")
        }
        if (DnsParser.sDSN_CHECK_FAILED.get()) {
            val builderAndroid = getBaseBuilder(timeOutSeconds)
            builderAndroid.cookieJar(cookieJar)
            builderAndroid.dns(DnsParser())
            sOkHttpClient = builderAndroid.build()
        } else {
            val builderAndroid = getBaseBuilder(timeOutSeconds)
            builderAndroid.cookieJar(cookieJar)
            builderAndroid.dns(DnsParser())
            sOkHttpClient = builderAndroid.build()
        }
        val builderSDCard = getBaseBuilder(timeOutSeconds)
        builderSDCard.cookieJar(cookieJar)
        builderSDCard.hostnameVerifier(TrustAllHostnameVerifier())
        builderSDCard.proxy(Proxy.NO_PROXY)
        builderSDCard.sslSocketFactory(createSSLSocketFactory()!!, TrustAllManager())
        sSDCardOkHttpClient = builderSDCard.build()

        LogUtils.d("ApiClient", "[Network.Cookie] OkHttpClient initialized with cookie support")
    }

    fun insertReportParams(params: MutableMap<String, Any?>) {
        params["app"] = getInstance()!!.initAppBeanData(AppBean())
        params["language"] = mLanguage
        params["countryNo"] = mCountryNo
    }

    /**
     * 获取 Cookie 启用状态
     *
     * @return 是否启用
     */
    fun isCookieEnabled(): Boolean {
        return cookieEnabled
    }

    fun isEmptyToken(): Boolean {
        return mToken == null || mToken!!.isEmpty()
    }

    public override fun keepAlive(entry: KeepAliveEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.keepAlive(entry)
    }

    public override fun listDevice(entry: BaseEntry): Observable<AllDeviceResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.listDevice(entry)
    }

    public override fun listDeviceHb(request: GetAttributesRequest): Observable<DeviceAttributesResponse?> {
        return api(request).listDeviceHb(request)
    }

    public override fun listDeviceKx(request: KxDeviceListRequest): Observable<KxDeviceListResponse?> {
        return api(request).listDeviceKx(request)
    }

    public override fun listDeviceV4(entry: BaseEntry): Observable<AllDeviceV4Response?> {
        wrapBaseEntry(entry)
        return mAPI!!.listDeviceV4(entry)
    }

    public override fun listFirware(entry: BaseEntry): Observable<AllFirewareResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.listFirware(entry)
    }

    public override fun listHome(entry: BaseEntry): Observable<HomeLocationResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.listHome(entry)
    }

    fun listLocation(subscriber: BaseSubscriber<AllLocationResponse?>) {
        val body = BaseEntry()
        wrapBaseEntry(body)
        toSubscribe(mAPI!!.listLocation(body), subscriber)
    }

    public override fun listLocation(entry: BaseEntry): Observable<AllLocationResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.listLocation(entry)
    }

    @Deprecated("")
    public override fun loadMessageNotificationInfo(entry: PersonDetectEntry): Observable<PersonDetectionResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.loadMessageNotificationInfo(entry)
    }

    public override fun loadPreLoacation(entry: SerialNoEntry): Observable<PreLocationResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.loadPreLoacation(entry)
    }

    public override fun logOut(entry: BaseEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.logOut(entry)
    }

    public override fun login(entry: AccountEntry): Observable<LoginResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.login(entry)
    }

    fun login(
        entry: AccountEntry,
        subscriber: BaseSubscriber<LoginResponse?>
    ): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.login(entry), subscriber)
    }

    @Synchronized
    fun logoutWhenError(code: Int, tokenMatched: Boolean) {
        // token 不匹配且本地仍有 token 时不处理
        if (!tokenMatched && !TextUtils.isEmpty(mToken)) {
            return
        }

        // 防重复机制：如果在指定时间内已经发送过登出广播，则忽略
        val currentTime = System.currentTimeMillis()
        if (currentTime - mLastLogoutBroadcastTime < LOGOUT_BROADCAST_INTERVAL) {
            return
        }

        LogUtils.d(TAG, "logoutWhenError tokenMatched: " + tokenMatched)
        // 只有在 token 匹配时才清空本地 token
        if (tokenMatched) {
            mToken = ""
        }

        // 更新最后一次发送广播的时间
        mLastLogoutBroadcastTime = currentTime

        val intent = Intent(mContext!!.getPackageName() + ".action.global.SDK_USER_LOGIN_EXPIRED")
        intent.putExtra("data", code)
        intent.setPackage(mContext!!.getPackageName())
        mContext!!.sendBroadcast(intent)
    }

    public override fun markAsMistake(
        request: BirdMarkMistakeEntry
    ): Observable<BaseResponse?> {
        return api(request).markAsMistake(request)
    }

    public override fun noThanksPay(request: NothanksRequest): Observable<BaseResponse?> {
        return api(request).noThanksPay(request)
    }

    public override fun notifyStartVoiceTalk(entry: VoiceTalkEntry): Observable<VoiceTalkResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.notifyStartVoiceTalk(entry)
    }

    public override fun notifyStopVoiceTalk(entry: SerialNoEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.notifyStopVoiceTalk(entry)
    }

    fun oatCheck(
        entry: SerialNoEntry,
        subscriber: BaseSubscriber<OtaCheckResponse?>
    ): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.otaCheck(entry), subscriber)
    }

    public override fun oatCheck(entry: SerialNoEntry): Observable<OtaCheckResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.otaCheck(entry)
    }

    public override fun oldStartLive(entity: SerialNoEntry): Observable<LiveResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.oldStartLive(entity)
    }

    public override fun otaCheck(entry: SerialNoEntry): Observable<OtaCheckResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.otaCheck(entry)
    }

    public override fun playLocalVideo(entry: PlayLocalVideoEntry): Observable<PlayLocalVideoResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.playLocalVideo(entry)
    }

    public override fun queryAbTest(entry: ExtensionEntry): Observable<ExtensionResponse?> {
        return api(entry).queryAbTest(entry)
    }

    override fun queryAiCapability(entry: AiCapabilityEntry): Observable<AiCapabilityResponse?> {
        wrapBaseEntry(entry)
        return api(entry).queryAiCapability(entry)
    }

    public override fun queryAiEventInfo(@Body entry: AiEventEntry): Observable<AiEventResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryAiEventInfo(entry)
    }

    public override fun queryAiEventInfoV2(@Body entry: AiEventEntry): Observable<AiEventResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryAiEventInfoV2(entry)
    }

    public override fun queryAppTransfer(@Body entry: BaseEntry): Observable<AppTransferResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryAppTransfer(entry)
    }

    fun queryBindCode(subscriber: BaseSubscriber<DataBaseResponse?>): Subscription {
        val entry = BaseEntry()
        wrapBaseEntry(entry)
        return toSubscribe(queryBindCode(entry), subscriber)
    }

    public override fun queryBindCode(@Body request: BaseEntry): Observable<DataBaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.queryBindCode(request)
    }

    public override fun queryBirdActivitySummary(
        request: BirdActivitySummaryEntry
    ): Observable<BirdActivitySummaryResponse?> {
        return api(request).queryBirdActivitySummary(request)
    }

    public override fun queryBxSupportMinVersion(
        entry: DeviceVersionEntry
    ): Observable<DataBaseResponse?> {
        wrapBaseEntry(entry)
        return api(entry).queryBxSupportMinVersion(entry)
    }

    public override fun queryCableOptionId(entry1: QrCodeEntry): Observable<BindCableResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.queryCableOptionId(entry1)
    }

    public override fun queryCarMarks(entry: BaseEntry): Observable<CarMarkLabelResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryCarMarks(entry)
    }

    public override fun queryDeviceAudio(entry1: SerialNumberEntry): Observable<VoiceReiceverResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.queryDeviceAudio(entry1)
    }

    public override fun queryDeviceBindByApText(entry: QrCodeEntry): Observable<BindApResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryDeviceBindByApText(entry)
    }

    public override fun queryDeviceBindCodeByte(entry: QrCodeEntry): Observable<BindCableResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryDeviceBindCodeByte(entry)
    }

    public override fun queryDeviceManufactureInfo(request: QueryDeviceRequest): Observable<QueryDeviceResponse?> {
        return api(request).queryDeviceManufactureInfo(request)
    }

    public override fun queryDeviceUserSn(entry: UserSnEntry): Observable<UserSnResponseData?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryDeviceUserSn(entry)
    }

    public override fun queryDoorbellConfig(entry: BaseEntry): Observable<DoorbellConfigResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryDoorbellConfig(entry)
    }

    public override fun queryExchangeCode(@Body id: ExchangeCodeId): Observable<ExchangeCodeDetail?> {
        wrapBaseEntry(id)
        return mAPI!!.queryExchangeCode(id)
    }

    public override fun queryFoundDeviceInfo(entry: FindIconEntry): Observable<FindIconResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryFoundDeviceInfo(entry)
    }

    public override fun queryMargePushSwitch(@Body entry: BaseEntry): Observable<MergePushResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryMargePushSwitch(entry)
    }

    public override fun queryNodeHost(@Body entry: NodeUrlEntry): Observable<NodeUrlResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryNodeHost(entry)
    }

    public override fun queryNotPushedCarMark(entry: BaseEntry): Observable<CarMarkLabelResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryNotPushedCarMark(entry)
    }

    public override fun queryNotificationAiBird(request: AIBirdEntry): Observable<AiBirdResponse?> {
        return api(request).queryNotificationAiBird(request)
    }

    public override fun queryNotifySetting(entry: SerialNumberEntry): Observable<NotifyLabelResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryNotifySetting(entry)
    }

    public override fun queryPaymentBanner(entry: BaseEntry): Observable<LibraryPayBannerResponse?> {
        return api(entry).queryPaymentBanner(entry)
    }

    public override fun queryPaymentDesc(entry: PaymentDescEntry): Observable<DataBaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryPaymentDesc(entry)
    }

    public override fun queryPurchaseProduct(entry: BaseEntry): Observable<ProductListResponse?> {
        return api(entry).queryPurchaseProduct(entry)
    }

    public override fun querySDCardFormat(entity: SDCardEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.querySDCardFormat(entity)
    }

    public override fun querySearchBird(request: AiBirdSearchEntry): Observable<AiBirdSearchResponse?> {
        return api(request).querySearchBird(request)
    }

    public override fun querySettingOptions(request: SNEntry): Observable<SettingOptionsResponse?> {
        return api(request).querySettingOptions(request)
    }

    public override fun querySim4GCardInfo(entry: QueryIccidEntry): Observable<Sim4GCardResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.querySim4GCardInfo(entry)
    }

    public override fun querySimilarBird(request: TraceIdEntry): Observable<AiBirdSimilarResponse?> {
        return api(request).querySimilarBird(request)
    }

    public override fun querySlotIds(entry: BaseEntry): Observable<SlotIdsResponse?> {
        return api(entry).querySlotIds(entry)
    }

    public override fun queryUserActivityZone(): Observable<UserAllAZResponse?> {
        return mAPI!!.queryUserActivityZone()
    }

    public override fun queryVideoSearchOption(entry: BaseEntry): Observable<VideoSearchOptionResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryVideoSearchOption(entry)
    }

    public override fun queryWhiteLight(entry: SerialNoEntry): Observable<DataBaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.queryWhiteLight(entry)
    }

    public override fun rebindLocation(entry: RebindLocationEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.rebindLocation(entry)
    }

    fun register(
        entry: RegisterEntry,
        subscriber: BaseSubscriber<RegisterResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.register(entry), subscriber)
    }

    public override fun register(entry: RegisterEntry): Observable<RegisterResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.register(entry)
    }

    fun registerUrlChangeCallback(callback: BaseUrlChangeCallback?) {
        if (urlChangeCallbacks == null) {
            urlChangeCallbacks = ArrayList<BaseUrlChangeCallback?>()
        }
        urlChangeCallbacks!!.add(callback)
    }

    public override fun reportBannerShown(
        request: BaseEntry
    ): Observable<BaseResponse?> {
        return api(request).reportBannerShown(request)
    }

    public override fun reportLiveDatachannelStart(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveDatachannelStart(entry)
    }

    public override fun reportLiveDatachannelSuccess(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveDatachannelSuccess(entry)
    }

    public override fun reportLiveFail(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveFail(entry)
    }

    public override fun reportLiveGetWebRtcTicket(entry: ReportGetWebRtcTicketEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveGetWebRtcTicket(entry)
    }

    public override fun reportLiveInterrupt(entry: ReporLiveInterruptEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveInterrupt(entry)
    }

    public override fun reportLiveP2PInfo(entry: ReportP2PInfoEntry?): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveP2PInfo(entry)
    }

    public override fun reportLiveP2PLiveEnd(entry: ReportP2PLiveEndEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveP2PLiveEnd(entry)
    }

    public override fun reportLiveP2PLiveSuccess(entry: ReportP2PLiveSuccessEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveP2PLiveSuccess(entry)
    }

    public override fun reportLiveP2pLiveFail(entry: ReportP2PLiveFailEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveP2pLiveFail(entry)
    }

    public override fun reportLiveSendOffer(entry: ReporLiveP2pConnectEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveSendOffer(entry)
    }

    public override fun reportLiveStart(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveStart(entry)
    }

    public override fun reportLiveStop(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveStop(entry)
    }

    public override fun reportLiveSuccess(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveSuccess(entry)
    }

    public override fun reportLiveWebSocketFail(entry: ReportWebSocketFailEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveWebSocketFail(entry)
    }

    public override fun reportLiveWebSocketSuccess(entry: ReportWebSocketSuccessEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveWebSocketSuccess(entry)
    }

    public override fun reportLiveWebsocketConnected(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveWebsocketConnected(entry)
    }

    public override fun reportLiveWebsocketStart(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLiveWebsocketStart(entry)
    }

    public override fun reportLivep2pConnected(entry: ReporLiveP2pConnectEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportLivep2pConnected(entry)
    }

    public override fun reportLocalEvent(params: MutableMap<String, Any?>): Observable<BaseResponse?> {
        insertReportParams(params)
        return mAPI!!.reportLocalEvent(params)
    }

    public override fun reportMarketingNoThanks(request: MarketingNoThanksRequest): Observable<MarketingEmptyResponse?> {
        return api(request).reportMarketingNoThanks(request)
    }

    public override fun reportPush(entry: ReportPushEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportPush(entry)
    }

    public override fun reportSdcardLiveFail(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportSdcardLiveFail(entry)
    }

    public override fun reportSdcardLiveInterrupt(entry: ReporLiveInterruptEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportSdcardLiveInterrupt(entry)
    }

    public override fun reportSdcardLiveStart(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportSdcardLiveStart(entry)
    }

    public override fun reportSdcardLiveStop(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportSdcardLiveStop(entry)
    }

    public override fun reportSdcardLiveSuccess(entry: ReporLiveCommonEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportSdcardLiveSuccess(entry)
    }

    public override fun reportStartP2PLive(entry: ReportP2PStartEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.reportStartP2PLive(entry)
    }

    public override fun reportStatusMark(request: StatusMarkEntry): Observable<BaseResponse?> {
        return api(request).reportStatusMark(request)
    }

    public override fun reportVipTierReminder(
        request: QueryIdEntry
    ): Observable<BaseResponse?> {
        return api(request).reportVipTierReminder(request)
    }

    fun requestShare(entry: ShareIdEntry, subscriber: BaseSubscriber<BaseResponse?>): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.requestShare(entry), subscriber)
    }

    public override fun requestShare(entry1: ShareIdEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.requestShare(entry1)
    }

    fun reset() {
        mLanguage = ""
        mCountryNo = ""
        mBaseUrl = ""
        mBuildEnv = ""
        mTenantId = ""
        mToken = ""
    }

    fun resetPassword(entry: ResetPasswordEntry, subscriber: BaseSubscriber<BaseResponse?>): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.resetPassword(entry), subscriber)
    }

    public override fun resetPassword(entry: ResetPasswordEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.resetPassword(entry)
    }

    public override fun retrieveLocalVideo(entry: SdcardPlaybackEntry): Observable<SdcardPlaybackResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.retrieveLocalVideo(entry)
    }

    public override fun rotateCalibrationTimeout(request: CommonSNRequest): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.rotateCalibrationTimeout(request)
    }

    public override fun rotateToProLocation(entry: CommonPreLocationEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.rotateToProLocation(entry)
    }

    public override fun sdEnd(request: FrpSdEndRequest): Observable<BaseResponse> {
        wrapBaseEntry(request)
        return mAPI!!.sdEnd(request)
    }

    public override fun sdStart(request: FrpSdStartRequest): Observable<FrpSdStartResponse> {
        wrapBaseEntry(request)
        return mAPI!!.sdStart(request)
    }

    public override fun sendEmail(entry: EmailEntry): Observable<BaseResponse?> {
        return api(entry).sendEmail(entry)
    }

    fun sendForgotVerificationCode(
        entry: VerificationCodeEntry, subscriber: BaseSubscriber<BaseResponse?>
    ): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.sendForgotVerificationCode(entry), subscriber)
    }

    public override fun sendForgotVerificationCode(
        entry: VerificationCodeEntry
    ): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.sendForgotVerificationCode(entry)
    }

    fun sendRegisterVerificationCode(phone: String?, subscriber: BaseSubscriber<BaseResponse?>) {
        val entry = VerificationCodeEntry()
        wrapBaseEntry(entry)
        if (MatchUtils.checkPhoneNumber(phone)) {
            entry.phone = phone
        } else {
            entry.setEmail(phone)
        }
        toSubscribe(mAPI!!.sendRegisterVerificationCode(entry), subscriber)
    }

    public override fun sendRegisterVerificationCode(
        entry: VerificationCodeEntry
    ): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.sendRegisterVerificationCode(entry)
    }

    /**
     * 设置 Cookie 并立即生效（总开关）
     *
     * @param enabled 是否启用 Cookie 功能
     */
    fun setCookieEnabled(enabled: Boolean) {
        if (cookieEnabled != enabled) {
            cookieEnabled = enabled
            LogUtils.d(
                "ApiClient",
                "[Network.Cookie] Cookie feature " + (if (enabled) "enabled" else "disabled")
            )
            if (!enabled) {
                // 关闭 Cookie 时清理已存储的 Cookie
                if (cookieManager != null) {
                    cookieManager!!.cookieStore.removeAll()
                    LogUtils.d("ApiClient", "[Network.Cookie] Cleared all cookies due to feature disable")
                }
            }
            // 重新初始化客户端以应用新的 Cookie 设置
            initClient(30)
        }
    }

    fun setDeviceName(entry: DeviceNameEntry, subscriber: BaseSubscriber<BaseResponse?>) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.updateDeviceName(entry), subscriber)
    }

    public override fun setDeviceName(entry: DeviceNameEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.setDeviceName(entry)
    }

    public override fun setNotDisturb(entry: NotDisturbEntry): Observable<NotDisturbResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.setNotDisturb(entry)
    }

    public override fun setNotificationAiBird(request: AiBirdUpdateEntry): Observable<BaseResponse?> {
        return api(request).setNotificationAiBird(request)
    }

    public override fun setPushToken(entry: TokenEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.setPushToken(entry)
    }

    fun setResponseHeaderCallBack(responseHeaderCallback: ResponseHeaderCallback) {
        this.responseHeaderCallback = responseHeaderCallback
    }

    public override fun setTestUser(entry: TestUserEntry): Observable<BaseResponse?> {
        return api(entry).setTestUser(entry)
    }

    fun setUserNiceName(entry1: NickNameEntry, subscriber: BaseSubscriber<BaseResponse?>): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.setUserNiceName(entry1), subscriber)
    }

    public override fun setUserNiceName(entry1: NickNameEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.setUserNiceName(entry1)
    }

    fun setmBaseUrl(mBaseUrl: String?) {
        this.mBaseUrl = mBaseUrl
    }

    fun setmCountryNo(mCountryNo: String?) {
        this.mCountryNo = mCountryNo
    }

    fun setmLanguage(lang: String?) {
        LogUtils.d(TAG, "systemLocale---net--setmLanguage--lang:" + lang)
        mLanguage = getProtolLanguage(lang)
    }

    fun setmToken(token: String?) {
        mToken = token
    }

    fun startDevOta(entry1: DevOtaEntry, subscriber: BaseSubscriber<BaseResponse?>) {
        wrapBaseEntry(entry1)
        toSubscribe(mAPI!!.startDevOta(entry1), subscriber)
    }

    public override fun startDevOta(entry1: DevOtaEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry1)
        return mAPI!!.startDevOta(entry1)
    }

    public override fun startLive(entity: LiveResolutionEntry): Observable<LiveResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.startLive(entity)
    }

    public override fun startOta(entry: SerialNoEntry): Observable<GetOtaStatueResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.startOta(entry)
    }

    public override fun startSDCardFormat(entity: SDCardEntry): Observable<DataBaseResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.startSDCardFormat(entity)
    }

    public override fun stopAi(entry: BaseEntry): Observable<BaseResponse?>? {
        wrapBaseEntry(entry)
        return null
    }

    fun stopAi(
        entity: DevUrlEntry, subscriber: BaseSubscriber<BaseResponse?>
    ) {
        wrapBaseEntry(entity)
        toSubscribe(mAPI!!.stopAi(entity), subscriber)
    }

    public override fun stopLive(entity: SerialNoEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.stopLive(entity)
    }

    public override fun stopPlayLocalVideo(entry: SerialNoEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.stopPlayLocalVideo(entry)
    }

    public override fun switchDeviceWifi(entry: SerialNoEntry): Observable<SwitchWifiResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.switchDeviceWifi(entry)
    }

    public override fun syncUserApDevices(sn: ApDeviceEntry): Observable<BaseResponse?> {
        wrapBaseEntry(sn)
        return mAPI!!.syncUserApDevices(sn)
    }

    public override fun tenantSetting(entry: BaseEntry): Observable<TenantSettingResponse?> {
        return api(entry).tenantSetting(entry)
    }

    public override fun testShutter(entry: SerialNoEntry): Observable<BaseResponse?> {
        return api(entry).testShutter(entry)
    }

    public override fun thridQueryNode(entry: ServerNodeEntry): Observable<NodeUrlResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.thridQueryNode(entry)
    }

    fun thirdQueryAddxNode(
        @Body entry: ServerNodeEntry, subscriber: HttpSubscriber<NodeUrlResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(thridQueryNode(entry), subscriber)
    }

    fun unbindDevice(serialNo: String?, subscriber: BaseSubscriber<BaseResponse?>) {
        val entry = SerialNoEntry(serialNo)
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.unbindDevice(entry), subscriber)
    }

    public override fun unbindDevice(entry: SerialNoEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.unbindDevice(entry)
    }

    public override fun undoShareBatch(entry: BatchUndoShareEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.undoShareBatch(entry)
    }

    fun updateAPiHost(baseUrl: String?) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return
        }
        initClient(30)
        synchronized(ApiClient::class.java) {
            mBaseUrl = baseUrl
            setRetrofitApi(mBaseUrl)
            // 通知所有注册的回调
            urlChangeCallbacks?.forEach { callback ->
                callback!!.onUrlChange(baseUrl)
            }
        }
    }

    public override fun updateActivityZone(entry: ZoneUpdateEntry): Observable<ZoneUpdateResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateActivityZone(entry)
    }

    public override fun updateAiCapability(request: UpdateAiCapabilityEntry): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return api(request).updateAiCapability(request)
    }

    public override fun updateCarMarkName(entry: UpdateCarLabelEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateCarMarkName(entry)
    }

    public override fun updateCarMarks(entry: UpdateCarMarkEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateCarMarks(entry)
    }

    public override fun updateCooldown(entry: CooldownEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateCooldown(entry)
    }

    public override fun updateDeviceAudio(entry: UpdateVoiceReiceverEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateDeviceAudio(entry)
    }

    public override fun updateDeviceConfigAlone(entry: SingleConfigUpdateEntry): Observable<DataBaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateDeviceConfigAlone(entry)
    }

    public override fun updateDeviceName(entry: DeviceNameEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateDeviceName(entry)
    }

    public override fun updateDoorbellConfig(entry: DoorbellConfigEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateDoorbellConfig(entry)
    }

    public override fun updateEventObjectSwitch(@Body entry: SwitchAiEventEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateEventObjectSwitch(entry)
    }

    public override fun updateEventObjectSwitchV2(@Body entry: SwitchAiEventEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateEventObjectSwitchV2(entry)
    }

    public override fun updateLanguage(entry: LanguageEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateLanguage(entry)
    }

    public override fun updateLocation(entry: UpdateLocationEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateLocation(entry)
    }

    public override fun updateMegerPushSwitch(entry: MegerPushEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateMegerPushSwitch(entry)
    }

    public override fun updateNotifySetting(entry: UpdateNotifyLabelEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateNotifySetting(entry)
    }

    public override fun updatePackagePushInfo(entry: PackagePushSwitchEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updatePackagePushInfo(entry)
    }

    public override fun updatePassword(entry: UpdatePasswordEntry): Observable<ChangePasswordResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updatePassword(entry)
    }

    fun updatePersonDetect(
        entry: PersonDetectEntry, subscriber: BaseSubscriber<BaseResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.updatePersonDetect(entry), subscriber)
    }

    public override fun updatePersonDetect(entry: PersonDetectEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updatePersonDetect(entry)
    }

    public override fun updatePushSwitch(entry: PushSwitchEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updatePushSwitch(entry)
    }

    public override fun updatePushedCarMark(entry: UpdateCarPushedEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updatePushedCarMark(entry)
    }

    public override fun updateUserConfig(config: DeviceConfigBean): Observable<BaseResponse?> {
        return api(config).updateUserConfig(config)
    }

    public override fun updateVideoResulution(entry: ResolutionEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.updateVideoResulution(entry)
    }

    public override fun updateVipDevicePosition(data: VipPositionManagerData): Observable<BaseResponse?>? {
        return api(data).updateVipDevicePosition(data)
    }

    public override fun updateZendeskTicket(entry: ZendeskTicketUpdateEntry): Observable<BaseResponse?> {
        return api(entry).updateZendeskTicket(entry)
    }

    public override fun updatedefaultcodec(@Body body: SwitchEnCodeRequest): Observable<SwitchEnCodeResponse?> {
        wrapBaseEntry(body)
        return mAPI!!.updatedefaultcodec(body)
    }

    public override fun uploadBirdFeedback(request: AiBirdUploadEntry): Observable<BaseResponse?> {
        return api(request).uploadBirdFeedback(request)
    }

    public override fun uploadCameraRockerInfo(entry: RockerPositionEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.uploadCameraRockerInfo(entry)
    }

    public override fun uploadEndLive(entity: LiveUploadEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entity)
        return mAPI!!.uploadEndLive(entity)
    }

    public override fun uploadFeedbackInfo(entry: LibraryFeedbackEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.uploadFeedbackInfo(entry)
    }

    public override fun uploadGetLiveUrl(request: LiveUploadEntry): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.uploadGetLiveUrl(request)
    }

    public override fun uploadLiveError(request: LiveUploadEntry): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.uploadLiveError(request)
    }

    public override fun uploadLiveKeepLiveFailed(request: LiveUploadEntry): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.uploadLiveKeepLiveFailed(request)
    }

    public override fun uploadLiveSuccess(request: LiveUploadEntry): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.uploadLiveSuccess(request)
    }

    public override fun uploadLiveTimeOut(request: LiveUploadEntry): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.uploadLiveTimeOut(request)
    }

    @Deprecated("")
    public override fun uploadPersonDetectionDetailInfo(
        entry: PersonDetectEntry.PersonEventEntry
    ): Observable<BaseResponse?> {
        return mAPI!!.uploadPersonDetectionDetailInfo(entry)
    }

    public override fun uploadPoint(entity: DevAiPointEntry): Observable<BaseResponse?>? {
        return null
    }

    fun uploadPoint(entity: DevAiPointEntry, subscriber: BaseSubscriber<BaseResponse?>) {
        toSubscribe(mAPI!!.uploadPoint(entity), subscriber)
    }

    fun uploadPoints(entity: DevAiPointsEntry, subscriber: BaseSubscriber<BaseResponse?>) {
        wrapBaseEntry(entity)
        toSubscribe(mAPI!!.uploadPoints(entity), subscriber)
    }

    public override fun uploadPoints(entry: DevAiPointsEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.uploadPoints(entry)
    }

    public override fun uploadPreLocation(
        thumbnail: MultipartBody.Part,
        serialNumber: RequestBody,
        rotationPointName: RequestBody,
        coordinate: RequestBody
    ): Observable<BaseResponse?> {
        return mAPI!!.uploadPreLocation(thumbnail, serialNumber, rotationPointName, coordinate)
    }

    fun uploadPreLocation(s: String, entity: PreLocationEntity): Observable<BaseResponse?> {
        wrapBaseEntry(entity)
        val file = File(s)
        val body: RequestBody = RequestBody.create("image".toMediaTypeOrNull(), file)
        val filePart: MultipartBody.Part = MultipartBody.Part.createFormData(
            "thumbnail",
            System.currentTimeMillis().toString() + ".jpg",
            body
        )
        return uploadPreLocation(
            filePart,
            RequestBody.create("text/plain".toMediaTypeOrNull(), entity.serialNumber),
            RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                entity.rotationPointName
            ),
            RequestBody.create("text/plain".toMediaTypeOrNull(), entity.coordinate)
        )
    }

    public override fun uploadPrepareLive(request: LiveUploadEntry): Observable<BaseResponse?> {
        wrapBaseEntry(request)
        return mAPI!!.uploadPrepareLive(request)
    }

    public override fun uploadSN(snEntry: SNEntry): Observable<DataBaseResponse?> {
        wrapBaseEntry(snEntry)
        return mAPI!!.uploadSN(snEntry)
    }

    public override fun verifyPassword(entry: VerifyEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.verifyPassword(entry)
    }

    public override fun wakeupDevice(@Body entry: WakeUpEntry): Observable<BaseResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.wakeupDevice(entry)
    }

    fun wrapBaseEntry(entry: BaseEntry?) {
        if (entry == null) {
            return
        }
        entry.setLanguage(getProtolLanguage(mLanguage))
        entry.setCountryNo(mCountryNo)
        entry.setUserDeviceId(mDeviceId)
        entry.setUserDeviceName(mDeviceName)
        initAppBeanData(entry.getApp())
    }

    fun addActivityZone(
        entry: ZoneAddEntry,
        subscriber: BaseSubscriber<ZoneAddResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.addActivityZone(entry), subscriber)
    }

    fun addLocation(
        entry: LocationEntry,
        subscriber: BaseSubscriber<AddLocationResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.addLocation(entry), subscriber)
    }

    public override fun addLocation(entry: LocationEntry): Observable<AddLocationResponse?> {
        wrapBaseEntry(entry)
        return mAPI!!.addLocation(entry)
    }

    fun bindCheck(
        entry: CheckBindEntry,
        subscriber: BaseSubscriber<CheckBindResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.bindCheck(entry), subscriber)
    }

    fun cancelShareDevice(
        entry1: CancelShareDeviceEntry,
        subscriber: BaseSubscriber<BaseResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.cancelShareDevice(entry1), subscriber)
    }

    fun checkVCode(
        entry: CheckVCodeEntry,
        subscriber: BaseSubscriber<BaseResponse?>
    ): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.checkVCode(entry), subscriber)
    }

    fun deleteActivityZone(
        entry1: ZoneDeleteEntry,
        subscriber: BaseSubscriber<ZoneDeleteResponse?>
    ) {
        wrapBaseEntry(entry1)
        toSubscribe(mAPI!!.deleteActivityZone(entry1), subscriber)
    }

    public override fun deviceThumbImage(entry: BaseEntry): Observable<DeviceThumbImageResponse?> {
        val entry1 = BaseEntry()
        wrapBaseEntry(entry1)
        return mAPI!!.deviceThumbImage(entry1)
    }

    fun doAlarm(serialNo: String?, subscriber: BaseSubscriber<BaseResponse?>): Subscription {
        return doAlarm(serialNo, "", subscriber)
    }

    fun getActivityZone(
        entry: ZoneGetEntry,
        subscriber: BaseSubscriber<ZoneGetResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.getActivityZone(entry), subscriber)
    }

    fun getAllShareRequest(
        subscriber: BaseSubscriber<AllSharedRequestResponse?>
    ): Subscription {
        val entry = BaseEntry()
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.getAllShareRequest(entry), subscriber)
    }

    fun getBindDeviceId(
        entry1: GetOperationIdEntry,
        subscriber: BaseSubscriber<GetBindDeviceIdResponse?>
    ) {
        wrapBaseEntry(entry1)
        toSubscribe(mAPI!!.getBindDeviceId(entry1), subscriber)
    }

    fun getDeviceSharedStatue(
        entry1: SerialNoEntry,
        subscriber: BaseSubscriber<SharedStatueResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.getDeviceSharedStatue(entry1), subscriber)
    }

    fun getHB1DomainShareStatus(
        entry1: DomainShareStatusEntry,
        subscriber: BaseSubscriber<HB1DomainShareStatusResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.getHB1DomainShareStatus(entry1), subscriber)
    }

    fun getLastApp(subscriber: BaseSubscriber<GetLastAppResponse?>) {
        val entry = BaseEntry()
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.getLastApp(entry), subscriber)
    }

    fun getOtaStatue(
        entry1: SerialNoEntry,
        subscriber: BaseSubscriber<GetOtaStatueResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.getOtaStatue(entry1), subscriber)
    }

    fun getShareToken(
        entry1: SerialNoEntry,
        subscriber: BaseSubscriber<GetShareTokenResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.getShareToken(entry1), subscriber)
    }

    fun getShareTokenBatch(
        entry1: BatchShareIdEntry,
        subscriber: BaseSubscriber<GetShareTokenResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.getShareTokenBatch(entry1), subscriber)
    }

    fun getSingleDevice(
        entry: SerialNoEntry,
        subscriber: BaseSubscriber<GetSingleDeviceResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.getSingleDevice(entry), subscriber)
    }

    fun getZendeskToken(
        entry: ZendeskTokenEntry,
        s: HttpSubscriber<ZenDeskResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(getZendeskToken(entry), s)
    }

    fun guestDeleteDevice(
        entry: SerialNoEntry,
        subscriber: BaseSubscriber<BaseResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.guestDeleteDevice(entry), subscriber)
    }

    fun handleApprovalBatch(
        entry1: HandleBatchApprovalEntry,
        subscriber: BaseSubscriber<HandleBatchApprovalResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.handleApprovalBatch(entry1), subscriber)
    }

    fun handlerShareRequest(
        entry1: HandlerShareRequestEntry,
        subscriber: BaseSubscriber<HandlerShareRequestResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.handlerShareRequest(entry1), subscriber)
    }

    fun ignoreOta(entry: SerialNoEntry, subscriber: BaseSubscriber<BaseResponse?>) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.ignoreOta(entry), subscriber)
    }

    fun logOut(): Observable<BaseResponse?> {
        val entry = BaseEntry()
        wrapBaseEntry(entry)
        return mAPI!!.logOut(entry)
    }

    fun notifyStartVoiceTalk(
        entry: VoiceTalkEntry,
        subscriber: BaseSubscriber<VoiceTalkResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.notifyStartVoiceTalk(entry), subscriber)
    }

    fun notifyStopVoiceTalk(
        entry: SerialNoEntry,
        subscriber: BaseSubscriber<BaseResponse?>
    ) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.notifyStopVoiceTalk(entry), subscriber)
    }

    fun rebindLocation(
        entry: RebindLocationEntry,
        subscriber: BaseSubscriber<BaseResponse?>
    ): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.rebindLocation(entry), subscriber)
    }

    fun startOta(entry: SerialNoEntry, subscriber: BaseSubscriber<BaseResponse?>) {
        wrapBaseEntry(entry)
        toSubscribe(mAPI!!.startOta(entry), subscriber)
    }

    fun undoShareBatch(
        entry1: BatchUndoShareEntry,
        subscriber: BaseSubscriber<BaseResponse?>
    ): Subscription {
        wrapBaseEntry(entry1)
        return toSubscribe(mAPI!!.undoShareBatch(entry1), subscriber)
    }

    fun updateActivityZone(
        entry1: ZoneUpdateEntry,
        subscriber: BaseSubscriber<ZoneUpdateResponse?>
    ) {
        wrapBaseEntry(entry1)
        toSubscribe(mAPI!!.updateActivityZone(entry1), subscriber)
    }

    fun updatePassword(
        entry: UpdatePasswordEntry,
        subscriber: BaseSubscriber<ChangePasswordResponse?>
    ): Subscription {
        wrapBaseEntry(entry)
        return toSubscribe(mAPI!!.updatePassword(entry), subscriber)
    }

    fun wakeupDevice(@Body entity: WakeUpEntry, subscriber: HttpSubscriber<BaseResponse?>) {
        wrapBaseEntry(entity)
        toSubscribe(mAPI!!.wakeupDevice(entity), subscriber)
    }

    class TrustAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return true
        }
    }

    class TrustAllManager : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    companion object {
        private const val TAG: String = "ApiClient"

        @Volatile
        private var instance: ApiClient? = null

        private var mToken: String? = null

        // Cookie 管理器，用于管理 HTTP Cookie
        private var cookieManager: CookieManager? = null

        /**
         * 广播发送间隔时间（毫秒）
         */
        private const val LOGOUT_BROADCAST_INTERVAL: Long = 3000

        @JvmStatic
        fun getInstance(): ApiClient {
            if (instance == null) {
                synchronized(ApiClient::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            return instance!!
        }

        /**
         * 清除所有存储的 Cookie
         */
        @JvmStatic
        fun clearAllCookies() {
            if (cookieManager != null) {
                cookieManager!!.cookieStore.removeAll()
                LogUtils.d(TAG, "[Network.Cookie] All cookies cleared")
            } else {
                LogUtils.d(TAG, "[Network.Cookie] Cookie manager is null, no cookies to clear")
            }
        }

        /**
         * 获取 Cookie 管理器
         *
         * @return CookieManager 实例
         */
        @JvmStatic
        fun getCookieManager(): CookieManager? {
            return cookieManager
        }

        @JvmStatic
        fun getProtolLanguage(lang: String?): String? {
            var result = lang
            if ("iw".equals(result, ignoreCase = true)) {
                result = "he"
            }
            if ("tw".equals(result, ignoreCase = true)) {
                result = "zh-Hant"
            }
            if ("in".equals(result, ignoreCase = true)) {
                result = "id"
            }
            return result
        }

        @JvmStatic
        fun printAllCookies() {
            if (cookieManager == null || cookieManager!!.cookieStore == null) {
                LogUtils.d(
                    "ApiClient",
                    "[Network.Cookie] Cookie manager is null or cookie store is null"
                )
                return
            }
            try {
                val cookies: MutableList<java.net.HttpCookie?> =
                    cookieManager!!.cookieStore.cookies
                LogUtils.d(
                    "ApiClient",
                    "[Network.Cookie] Stored cookie count: " + cookies.size
                )
            } catch (e: Exception) {
                LogUtils.e(
                    "ApiClient",
                    "[Network.Cookie] Failed to read stored cookie count: " + e.javaClass.getSimpleName()
                )
            }
        }
    }
}
