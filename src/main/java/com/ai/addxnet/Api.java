/*
 * Declares the backend HTTP calls as a Retrofit service interface, covering accounts, device
 * listing and binding, sharing, live view and SD-card playback, OTA, payments and VIP tiers, bird
 * and vehicle recognition, marketing, and event reporting. Retrofit builds the implementation from
 * the annotations. Each method becomes one request: the path comes from @POST or @GET, and the
 * @Body, @Part or @Header arguments are serialized by the converter registered on the Retrofit
 * instance. The response is converted into the declared model type. Every method returns an RxJava
 * 1 Observable, so with Retrofit's RxJava adapter nothing is sent until subscription. The methods
 * share no state, and several post to the same path with different body or response models.
 */
package com.ai.addxnet;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.ai.addx.model.AIBirdRedeemCode;
import com.ai.addx.model.BindApResponse;
import com.ai.addx.model.CommonSNRequest;
import com.ai.addx.model.DevAiPointEntry;
import com.ai.addx.model.DevAiPointsEntry;
import com.ai.addx.model.DevUrlEntry;
import com.ai.addx.model.DeviceConfigBean;
import com.ai.addx.model.DiscountAlertRequest;
import com.ai.addx.model.DiscountBannerRequest;
import com.ai.addx.model.ExchangeCode;
import com.ai.addx.model.ExchangeCodeDetail;
import com.ai.addx.model.ExchangeCodeId;
import com.ai.addx.model.GetAttributesRequest;
import com.ai.addx.model.HomeIdEntry;
import com.ai.addx.model.KxDeviceListRequest;
import com.ai.addx.model.KxDeviceListResponse;
import com.ai.addx.model.LibraryPayBannerResponse;
import com.ai.addx.model.MarketMultiMediaResponse;
import com.ai.addx.model.MarktingRequest;
import com.ai.addx.model.NodeInfoResponse;
import com.ai.addx.model.NothanksRequest;
import com.ai.addx.model.OrderEntry;
import com.ai.addx.model.PayHistoryRequest;
import com.ai.addx.model.PayMarketDiscountResponse;
import com.ai.addx.model.PayResultAlipayEntry;
import com.ai.addx.model.PayResultWeChatPayEntry;
import com.ai.addx.model.PayTierRequest;
import com.ai.addx.model.PayhistoryResponse;
import com.ai.addx.model.PaymentServiceResponse;
import com.ai.addx.model.RedeemAiBirdDevice;
import com.ai.addx.model.ScoreResponse;
import com.ai.addx.model.SharedStatueResponse;
import com.ai.addx.model.SolutionRequest;
import com.ai.addx.model.SwitchEnCodeRequest;
import com.ai.addx.model.UserSnResponseData;
import com.ai.addx.model.VipPositionManagerData;
import com.ai.addx.model.marketing.MarketingEmptyResponse;
import com.ai.addx.model.marketing.MarketingNoThanksRequest;
import com.ai.addx.model.marketing.MarketingSlotApiResponse;
import com.ai.addx.model.marketing.MarketingSlotRequest;
import com.ai.addx.model.module.NoonlightActiveAlarmResponse;
import com.ai.addx.model.request.AIBirdEntry;
import com.ai.addx.model.request.AccountEntry;
import com.ai.addx.model.request.AiBirdSearchEntry;
import com.ai.addx.model.request.AiBirdUpdateEntry;
import com.ai.addx.model.request.AiBirdUploadEntry;
import com.ai.addx.model.request.AiCapabilityEntry;
import com.ai.addx.model.request.AiEventEntry;
import com.ai.addx.model.request.ApDeviceEntry;
import com.ai.addx.model.request.BaseEntry;
import com.ai.addx.model.request.BatchShareIdEntry;
import com.ai.addx.model.request.BatchUndoShareEntry;
import com.ai.addx.model.request.BindCompleteEntry;
import com.ai.addx.model.request.BindCourseEntry;
import com.ai.addx.model.request.BirdActivitySummaryEntry;
import com.ai.addx.model.request.BirdFreeProductEntry;
import com.ai.addx.model.request.BirdMarkMistakeEntry;
import com.ai.addx.model.request.BirdsEntry;
import com.ai.addx.model.request.BirdsVisitEntry;
import com.ai.addx.model.request.CancelShareDeviceEntry;
import com.ai.addx.model.request.CheckVCodeEntry;
import com.ai.addx.model.request.CommonPreLocationEntry;
import com.ai.addx.model.request.CooldownEntry;
import com.ai.addx.model.request.CountryEntry;
import com.ai.addx.model.request.CreativeEntry;
import com.ai.addx.model.request.DeleteApDeviceEntry;
import com.ai.addx.model.request.DeleteLocationEntry;
import com.ai.addx.model.request.DevOtaEntry;
import com.ai.addx.model.request.DeviceNameEntry;
import com.ai.addx.model.request.DeviceVersionEntry;
import com.ai.addx.model.request.DomainShareStatusEntry;
import com.ai.addx.model.request.DoorbellConfigEntry;
import com.ai.addx.model.request.DynamicEntry;
import com.ai.addx.model.request.EditBirdNameEntry;
import com.ai.addx.model.request.EmailEntry;
import com.ai.addx.model.request.EncryptTicketInfo;
import com.ai.addx.model.request.ExtensionEntry;
import com.ai.addx.model.request.FindIconEntry;
import com.ai.addx.model.request.FrpDdpsNodeRequest;
import com.ai.addx.model.request.FrpSdEndRequest;
import com.ai.addx.model.request.FrpSdStartRequest;
import com.ai.addx.model.request.GiveAMarkInfoEntry;
import com.ai.addx.model.request.HandleBatchApprovalEntry;
import com.ai.addx.model.request.HandlerShareRequestEntry;
import com.ai.addx.model.request.KeepAliveEntry;
import com.ai.addx.model.request.LanguageEntry;
import com.ai.addx.model.request.LibraryFeedbackEntry;
import com.ai.addx.model.request.LiveResolutionEntry;
import com.ai.addx.model.request.LiveUploadEntry;
import com.ai.addx.model.request.LocationEntry;
import com.ai.addx.model.request.MegerPushEntry;
import com.ai.addx.model.request.NickNameEntry;
import com.ai.addx.model.request.NodeUrlEntry;
import com.ai.addx.model.request.NotDisturbEntry;
import com.ai.addx.model.request.PackagePushSwitchEntry;
import com.ai.addx.model.request.PasswordEncryptEntry;
import com.ai.addx.model.request.PaymentDescEntry;
import com.ai.addx.model.request.PersonDetectEntry;
import com.ai.addx.model.request.PlayLocalVideoEntry;
import com.ai.addx.model.request.PushSwitchEntry;
import com.ai.addx.model.request.QrCodeEntry;
import com.ai.addx.model.request.QueryIccidEntry;
import com.ai.addx.model.request.QueryIdEntry;
import com.ai.addx.model.request.RebindLocationEntry;
import com.ai.addx.model.request.RegisterEntry;
import com.ai.addx.model.request.ReporLiveCommonEntry;
import com.ai.addx.model.request.ReporLiveInterruptEntry;
import com.ai.addx.model.request.ReporLiveP2pConnectEntry;
import com.ai.addx.model.request.ReportGetWebRtcTicketEntry;
import com.ai.addx.model.request.ReportGiveAmarkEntry;
import com.ai.addx.model.request.ReportP2PInfoEntry;
import com.ai.addx.model.request.ReportP2PLiveEndEntry;
import com.ai.addx.model.request.ReportP2PLiveFailEntry;
import com.ai.addx.model.request.ReportP2PLiveSuccessEntry;
import com.ai.addx.model.request.ReportP2PStartEntry;
import com.ai.addx.model.request.ReportPushEntry;
import com.ai.addx.model.request.ReportWebSocketFailEntry;
import com.ai.addx.model.request.ReportWebSocketSuccessEntry;
import com.ai.addx.model.request.ResetPasswordEntry;
import com.ai.addx.model.request.ResolutionEntry;
import com.ai.addx.model.request.RockerPositionEntry;
import com.ai.addx.model.request.SDCardEntry;
import com.ai.addx.model.request.SNEntry;
import com.ai.addx.model.request.SdcardPlaybackEntry;
import com.ai.addx.model.request.SerialAndTraceId;
import com.ai.addx.model.request.SerialNoEntry;
import com.ai.addx.model.request.SerialNumberEntry;
import com.ai.addx.model.request.ServerNodeEntry;
import com.ai.addx.model.request.ShareIdEntry;
import com.ai.addx.model.request.ShortSummaryFeedbackRequest;
import com.ai.addx.model.request.SingleConfigUpdateEntry;
import com.ai.addx.model.request.StatusMarkEntry;
import com.ai.addx.model.request.SwitchAiEventEntry;
import com.ai.addx.model.request.TestUserEntry;
import com.ai.addx.model.request.TokenEntry;
import com.ai.addx.model.request.TraceIdEntry;
import com.ai.addx.model.request.UpdateAiCapabilityEntry;
import com.ai.addx.model.request.UpdateCarLabelEntry;
import com.ai.addx.model.request.UpdateCarMarkEntry;
import com.ai.addx.model.request.UpdateCarPushedEntry;
import com.ai.addx.model.request.UpdateLocationEntry;
import com.ai.addx.model.request.UpdateNotifyLabelEntry;
import com.ai.addx.model.request.UpdatePasswordEntry;
import com.ai.addx.model.request.UpdateVoiceReiceverEntry;
import com.ai.addx.model.request.UserSnEntry;
import com.ai.addx.model.request.VerificationCodeEntry;
import com.ai.addx.model.request.VerifyEntry;
import com.ai.addx.model.request.VipProductListEntry;
import com.ai.addx.model.request.VoiceTalkEntry;
import com.ai.addx.model.request.WakeUpEntry;
import com.ai.addx.model.request.WebRTCTicketEntry;
import com.ai.addx.model.request.ZendeskTicketUpdateEntry;
import com.ai.addx.model.request.ZendeskTokenEntry;
import com.ai.addx.model.request.ZoneAddEntry;
import com.ai.addx.model.request.ZoneDeleteEntry;
import com.ai.addx.model.request.ZoneGetEntry;
import com.ai.addx.model.request.ZoneUpdateEntry;
import com.ai.addx.model.response.AccountLinkedResponse;
import com.ai.addx.model.response.AddLocationResponse;
import com.ai.addx.model.response.AiBirdResponse;
import com.ai.addx.model.response.AiBirdSearchResponse;
import com.ai.addx.model.response.AiBirdSimilarResponse;
import com.ai.addx.model.response.AiCapabilityResponse;
import com.ai.addx.model.response.AiEventResponse;
import com.ai.addx.model.response.AliPayResponse;
import com.ai.addx.model.response.AllDeviceResponse;
import com.ai.addx.model.response.AllDeviceV4Response;
import com.ai.addx.model.response.AllFirewareResponse;
import com.ai.addx.model.response.AllLocationResponse;
import com.ai.addx.model.response.AllSharedRequestResponse;
import com.ai.addx.model.response.ApDeviceListResponse;
import com.ai.addx.model.response.AppTransferResponse;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.BindCableResponse;
import com.ai.addx.model.response.BirdActivitySummaryResponse;
import com.ai.addx.model.response.BirdsListResponse;
import com.ai.addx.model.response.BirdsTabResponse;
import com.ai.addx.model.response.CarMarkLabelResponse;
import com.ai.addx.model.response.ChangeLiveResolutionResponse;
import com.ai.addx.model.response.ChangePasswordResponse;
import com.ai.addx.model.response.CheckBindResponse;
import com.ai.addx.model.response.CountryListResponse;
import com.ai.addx.model.response.CreativeResponse;
import com.ai.addx.model.response.DataBaseResponse;
import com.ai.addx.model.response.DeleteLocationResponse;
import com.ai.addx.model.response.DeviceAttributesResponse;
import com.ai.addx.model.response.DeviceBindInitResponse;
import com.ai.addx.model.response.DeviceThumbImageResponse;
import com.ai.addx.model.response.DoorbellConfigResponse;
import com.ai.addx.model.response.DynimicResponse;
import com.ai.addx.model.response.ExtensionResponse;
import com.ai.addx.model.response.FilterTagListResponse;
import com.ai.addx.model.response.FindIconResponse;
import com.ai.addx.model.response.FrpDdpsNodeResponse;
import com.ai.addx.model.response.FrpSdStartResponse;
import com.ai.addx.model.response.GetBindDeviceIdResponse;
import com.ai.addx.model.response.GetLastAppResponse;
import com.ai.addx.model.response.GetOtaStatueResponse;
import com.ai.addx.model.response.GetShareTokenResponse;
import com.ai.addx.model.response.GetSingleDeviceResponse;
import com.ai.addx.model.response.GiveAMarkResponse;
import com.ai.addx.model.response.GoogleOrderResponse;
import com.ai.addx.model.response.HB1DomainShareStatusResponse;
import com.ai.addx.model.response.HandleBatchApprovalResponse;
import com.ai.addx.model.response.HandlerShareRequestResponse;
import com.ai.addx.model.response.HomeLocationResponse;
import com.ai.addx.model.response.LibraryFeedbackResponse;
import com.ai.addx.model.response.LiveResponse;
import com.ai.addx.model.response.LoginResponse;
import com.ai.addx.model.response.MergePushResponse;
import com.ai.addx.model.response.NodeUrlResponse;
import com.ai.addx.model.response.NotDisturbResponse;
import com.ai.addx.model.response.NotifyLabelResponse;
import com.ai.addx.model.response.OtaCheckResponse;
import com.ai.addx.model.response.PasswordEncryptResponse;
import com.ai.addx.model.response.PayResultResponse;
import com.ai.addx.model.response.PersonDetectionResponse;
import com.ai.addx.model.response.PlayLocalVideoResponse;
import com.ai.addx.model.response.PreLocationResponse;
import com.ai.addx.model.response.ProductDescReponse;
import com.ai.addx.model.response.ProductListResponse;
import com.ai.addx.model.response.RegisterResponse;
import com.ai.addx.model.response.SdcardPlaybackResponse;
import com.ai.addx.model.response.ServerIPResponse;
import com.ai.addx.model.response.SettingOptionsResponse;
import com.ai.addx.model.response.ShortSummaryFeedbackResponse;
import com.ai.addx.model.response.Sim4GCardResponse;
import com.ai.addx.model.response.SimpleImageResponse;
import com.ai.addx.model.response.SlotIdsResponse;
import com.ai.addx.model.response.StatusMarkResponse;
import com.ai.addx.model.response.SupportAlexaDevicesResponse;
import com.ai.addx.model.response.SwitchEnCodeResponse;
import com.ai.addx.model.response.SwitchWifiResponse;
import com.ai.addx.model.response.TenantSettingResponse;
import com.ai.addx.model.response.TestUserResponse;
import com.ai.addx.model.response.TierListResponseV2;
import com.ai.addx.model.response.UserAllAZResponse;
import com.ai.addx.model.response.UserConfigResponse;
import com.ai.addx.model.response.UserInfoResponse;
import com.ai.addx.model.response.VideoSearchOptionResponse;
import com.ai.addx.model.response.VoiceReiceverResponse;
import com.ai.addx.model.response.VoiceTalkResponse;
import com.ai.addx.model.response.WebRTCTicketResponse;
import com.ai.addx.model.response.ZenDeskResponse;
import com.ai.addx.model.response.ZendeskRequestIdResponse;
import com.ai.addx.model.response.ZoneAddResponse;
import com.ai.addx.model.response.ZoneDeleteResponse;
import com.ai.addx.model.response.ZoneGetResponse;
import com.ai.addx.model.response.ZoneUpdateResponse;
import com.ai.addx.model.response.cloudsave.PaymentResponse;
import com.ai.addx.model.response.cloudsave.ShouldReminderResponse;
import com.ai.addx.model.response.cloudsave.UserVipResponse;
import com.ai.addxnet.model.GetThreadConfigRequest;
import com.ai.addxnet.model.GetThreadConfigResponse;
import com.ai.addxnet.model.QueryDeviceRequest;
import com.ai.addxnet.model.QueryDeviceResponse;

import java.util.Map;

import rx.Observable;

public interface Api {

  /**
   * The trailing slash is part of the URL the server receives. The same holds for logOut,
   * register, addLocation and the OTA and audio paths that end in one. AccountEntry is also the
   * body of getLoginCode, so one object type serves both calls.
   */
  @POST("/account/login/")
  Observable<LoginResponse> login(@Body AccountEntry accountEntry);

  /**
   * Takes the generic BaseEntry, like listDevice, getAccountInfo and many query calls below. These
   * calls are told apart by path only, never by body type.
   */
  @POST("/account/logout/")
  Observable<BaseResponse> logOut(@Body BaseEntry entry);

  /**
   * One of two GETs here, the other being getServerIp. It takes no arguments, so the request
   * carries neither body nor query string, only the path and whatever the underlying HTTP client
   * adds.
   */
  @GET("/account/getipinfo")
  Observable<NodeInfoResponse> getNode();

  /**
   * listDeviceV4 below sends the same BaseEntry to the versioned path but parses
   * AllDeviceV4Response. Switching between the two changes only the response model the caller must
   * read, not what it sends.
   */
  @POST("/device/listuserdevices")
  Observable<AllDeviceResponse> listDevice(@Body BaseEntry entry);
  @POST("/device/listuserdevices/v4")
  Observable<AllDeviceV4Response> listDeviceV4(@Body BaseEntry entry);


  /**
   * Whatever the method name says, the path and types are those of an attribute query:
   * GetAttributesRequest in, DeviceAttributesResponse out. listDeviceKx after it has its own
   * request and response pair for the node list.
   */
  @POST("/device/getDeviceAttributes")
  Observable<DeviceAttributesResponse> listDeviceHb(@Body GetAttributesRequest entry);
  @POST("/device/node/list")
  Observable<KxDeviceListResponse> listDeviceKx(@Body KxDeviceListRequest entry);

  @POST("/user/getaccountinfo")
  Observable<UserInfoResponse> getAccountInfo(@Body BaseEntry entry);

  /**
   * startDevOta and listFirware sit under /dev/. The other OTA calls (getOtaStatue, otaCheck,
   * ignoreOta, startOta, oatCheck) sit under /device/ or device/ with trailing slashes, so the two
   * groups share no common path prefix.
   */
  @POST("/dev/devota")
  Observable<BaseResponse> startDevOta(@Body DevOtaEntry entry);

  @POST("/dev/otalist")
  Observable<AllFirewareResponse> listFirware(@Body BaseEntry entry);

  /**
   * The query sends the whole PersonDetectEntry, while the update below sends only its nested
   * PersonEventEntry type. updatePersonDetect posts the outer PersonDetectEntry to yet another
   * path, so changes to that class reach two endpoints.
   */
  @POST("/device/queryMessageNotification/v1")
  Observable<PersonDetectionResponse> loadMessageNotificationInfo(@Body PersonDetectEntry entry);

  @POST("/device/updateMessageNotification/v1")
  Observable<BaseResponse> uploadPersonDetectionDetailInfo(@Body PersonDetectEntry.PersonEventEntry entry);

  /**
   * With no leading slash, Retrofit resolves this path against the base URL's path rather than the
   * host root. For example, with a base URL ending in /v1/, this call lands under
   * /v1/account/register/ while login lands at /account/login/. With a bare host base URL both
   * forms give the same URL, and the same rule applies to every slash-less path in this interface.
   */
  @POST("account/register/")
  Observable<RegisterResponse> register(@Body RegisterEntry entry);

  /**
   * The second GET. Like getNode it takes no arguments, but its path is relative, so it follows
   * the base URL's path as described for register.
   */
  @GET("account/getserverip")
  Observable<ServerIPResponse> getServerIp();

  /**
   * Posts to a single-segment path at the host root. getAiUrl, uploadPoint and uploadPoints do the
   * same with DevUrlEntry, DevAiPointEntry and DevAiPointsEntry bodies; this one sends a
   * BaseEntry.
   */
  @POST("/stop")
  Observable<BaseResponse> stopAi(@Body BaseEntry entry);

  /**
   * deviceBindInit and bindCheck both send a BaseEntry yet return different models,
   * DeviceBindInitResponse and CheckBindResponse. bindComplete further down takes its own
   * BindCompleteEntry.
   */
  @POST("/device/deviceBindInit")
  Observable<DeviceBindInitResponse> deviceBindInit(@Body BaseEntry entry);

  @POST("/device/bindcheck/step")
  Observable<CheckBindResponse> bindCheck(@Body BaseEntry entry);

  /**
   * Relative path, as is sendForgotVerificationCode, which also posts under account/ with a
   * VerificationCodeEntry.
   */
  @POST("account/resetpswd")
  Observable<BaseResponse> resetPassword(@Body ResetPasswordEntry entry);

  /**
   * handleApprovalBatch below posts to this same path with a HandleBatchApprovalEntry and reads
   * HandleBatchApprovalResponse. The server sees only the body to tell the two apart, so each
   * method must be used with its own entry and response types.
   */
  @POST("/device/handleapproval")
  Observable<HandlerShareRequestResponse> handlerShareRequest(@Body HandlerShareRequestEntry entry);

  @POST("/device/handleapproval")
  Observable<HandleBatchApprovalResponse> handleApprovalBatch(@Body HandleBatchApprovalEntry entry);

  @POST("/device/recentapprovals")
  Observable<AllSharedRequestResponse> getAllShareRequest(@Body BaseEntry entry);

  @POST("/device/requireshare")
  Observable<BaseResponse> requestShare(@Body ShareIdEntry requestShareEntry);

  /**
   * getShareTokenBatch below hits the same /device/getshareid path with a BatchShareIdEntry
   * instead of a SerialNoEntry. Both parse GetShareTokenResponse, so callers read single and batch
   * results with one model.
   */
  @POST("/device/getshareid")
  Observable<GetShareTokenResponse> getShareToken(@Body SerialNoEntry snEntry);
  @POST("/device/getshareid")
  Observable<GetShareTokenResponse> getShareTokenBatch(@Body BatchShareIdEntry snEntry);

  /**
   * updateDeviceName and setDeviceName take the same DeviceNameEntry but post to different
   * relative paths. One entry object type therefore feeds two server handlers, and a field added
   * to it reaches both.
   */
  @POST("device/updatedevicename")
  Observable<BaseResponse> updateDeviceName(@Body DeviceNameEntry entry);

  /**
   * cancelAlarm and doAlarm use different body types, SerialNoEntry and SerialAndTraceId, so one
   * entry object cannot be reused for both calls.
   */
  @POST("/device/cancelAlarm")
  Observable<BaseResponse> cancelAlarm(@Body SerialNoEntry entry);

  @POST("/device/doalarm")
  Observable<BaseResponse> doAlarm(@Body  SerialAndTraceId entry);

  @POST("/birdLovers/editBirdName")
  Observable<BaseResponse> editBirdName(@Body EditBirdNameEntry entry);

  @POST("device/binddevicelocation")
  Observable<BaseResponse> setDeviceName(@Body DeviceNameEntry entry);

  @POST("/user/updatename")
  Observable<BaseResponse> setUserNiceName(@Body  NickNameEntry entry);

  /**
   * SNEntry is also the body of uploadSN and getSN, which post to other paths and return
   * DataBaseResponse instead of SettingOptionsResponse.
   */
  @POST("/user/getFormOptions")
  Observable<SettingOptionsResponse> querySettingOptions(@Body SNEntry entry);

  @POST("/user/updatepassword")
  Observable<ChangePasswordResponse> updatePassword(@Body UpdatePasswordEntry entry);

  /**
   * The location calls are not uniform. listLocation and updateLocation use leading-slash paths,
   * addLocation is relative with a trailing slash, and deleteLocation returns its own
   * DeleteLocationResponse where updateLocation returns a plain BaseResponse.
   */
  @POST("/location/listlocation")
  Observable<AllLocationResponse> listLocation(@Body BaseEntry entry);

  @POST("/location/updatelocationinfo")
  Observable<BaseResponse> updateLocation(@Body UpdateLocationEntry entry);

  @POST("location/insertlocation/")
  Observable<AddLocationResponse> addLocation(@Body LocationEntry entry);

  @POST("/location/deletelocation")
  Observable<DeleteLocationResponse> deleteLocation(@Body DeleteLocationEntry entry);

  /**
   * Relative path taking a SerialNoEntry. guestDeleteDevice and cancelShareDevice reach other
   * /device/ paths for removing a device from a user's view.
   */
  @POST("device/deactivatedevice")
  Observable<BaseResponse> unbindDevice(@Body SerialNoEntry entry);

  /**
   * Each activity-zone call has a dedicated entry and response type (Get, Delete, Update, Add).
   * queryUserActivityZone further down reads into UserAllAZResponse with no body at all.
   */
  @POST("/device/getactivityzone")
  Observable<ZoneGetResponse> getActivityZone(@Body ZoneGetEntry entry);

  @POST("/device/deleteactivityzone")
  Observable<ZoneDeleteResponse> deleteActivityZone(@Body ZoneDeleteEntry entry);

  @POST("/device/updateactivityzone")
  Observable<ZoneUpdateResponse> updateActivityZone(@Body ZoneUpdateEntry entry);

  @POST("/device/insertactivityzone")
  Observable<ZoneAddResponse> addActivityZone(@Body ZoneAddEntry entry);

  @Multipart
  @POST("/device/saveRotationPoint")
  Observable<BaseResponse> uploadPreLocation(@Part MultipartBody.Part file,
                                             @Part("serialNumber") RequestBody serialNumber,
                                             @Part("rotationPointName") RequestBody rotationPointName,
                                             @Part("coordinate") RequestBody coordinate);

  /**
   * deletePreLocation and rotateToProLocation share CommonPreLocationEntry. loadPreLoacation sends
   * only a SerialNoEntry and returns PreLocationResponse, while saving goes through the multipart
   * call above.
   */
  @POST("/device/deleteRotationPoint")
  Observable<BaseResponse> deletePreLocation(@Body CommonPreLocationEntry entry);

  @POST("/device/getRotationPoints")
  Observable<PreLocationResponse> loadPreLoacation(@Body SerialNoEntry entry);

  @POST("/device/rotateToPoint")
  Observable<BaseResponse> rotateToProLocation(@Body CommonPreLocationEntry entry);

  @POST("/device/updatedevicelocation")
  Observable<BaseResponse> rebindLocation(@Body RebindLocationEntry entry);

  @POST("/user/sendEmail")
  Observable<BaseResponse> sendEmail(@Body EmailEntry entry);

  /**
   * oldStartLive sends only a SerialNoEntry to /device/startlive, while startLive posts a
   * LiveResolutionEntry to /device/newstartlive. Both parse LiveResponse, so result handling is
   * the same whichever one a caller uses. changeLiveResponse also reuses LiveResolutionEntry.
   */
  @POST("/device/startlive")
  Observable<LiveResponse> oldStartLive(@Body SerialNoEntry entry);

  /**
   * Host-root path with a DevUrlEntry body. It returns the same LiveResponse model as the
   * start-live calls, so that model must keep fitting both sources.
   */
  @POST("/url")
  Observable<LiveResponse> getAiUrl(@Body DevUrlEntry entry);

  @POST("/device/newstartlive")
  Observable<LiveResponse> startLive(@Body LiveResolutionEntry entry);

  /**
   * The bird AI setting is read with AIBirdEntry and written with AiBirdUpdateEntry. Because the
   * types differ, the query result cannot be posted back as-is.
   */
  @POST("/birdLovers/queryBirdAiSetting")
  Observable<AiBirdResponse> queryNotificationAiBird(@Body AIBirdEntry birdEntry);

  @POST("/birdLovers/updateBirdAiSetting")
  Observable<BaseResponse> setNotificationAiBird(@Body AiBirdUpdateEntry aiBirdUpdateEntry);

  @POST("/device/stoplive")
  Observable<BaseResponse> stopLive(@Body SerialNoEntry entry);

  @POST("/device/changeLiveResolution")
  Observable<ChangeLiveResolutionResponse> changeLiveResponse(@Body LiveResolutionEntry entry);

  /**
   * getGoogleOrder and getPayResultGoogle share OrderEntry and GoogleOrderResponse and differ only
   * in path, so the same entry type goes to both steps.
   */
  @POST("/pay/google/submit/order")
  Observable<GoogleOrderResponse> getGoogleOrder(@Body OrderEntry entry);

  @POST("/pay/google/submit/verify")
  Observable<GoogleOrderResponse> getPayResultGoogle(@Body OrderEntry entry);

  /**
   * The Alipay and WeChat order calls both return AliPayResponse, so one model covers both
   * providers. This path is relative while the WeChat one is absolute, so with a base URL that has
   * its own path they resolve under different prefixes.
   */
  @POST("pay/alipay/submit/order")
  Observable<AliPayResponse> getAlipayOrder(@Body OrderEntry entry);

  @POST("/user/order/bought/list")
  Observable<PayhistoryResponse> getPayHistory(@Body PayHistoryRequest entry);

  /**
   * Takes a PayTierRequest, unlike the BaseEntry used by the other VIP tier queries such as
   * queryPurchaseProduct.
   */
  @POST("/vip/tier/list/v3")
  Observable<TierListResponseV2> getTierListV2(@Body PayTierRequest request);


  /**
   * vipId travels in an HTTP header named id, not in the body. Retrofit skips a header whose value
   * is null, so a null id sends the request without that header rather than failing.
   */
  @POST("/vip/tierproduct/list/new")
  Observable<PaymentResponse> getVipTimeDataList(@Header("id") String vipId, @Body VipProductListEntry entry);

  /**
   * closeDiscountBanner and discountAlertShow each take a dedicated request type and return only
   * BaseResponse, so the caller learns success or failure and nothing more.
   */
  @POST("/vip/closeDiscountBanner")
  Observable<BaseResponse> closeDiscountBanner(
      @Body DiscountBannerRequest discountBannerRequest);

  @POST("/vip/discountAlertShow")
  Observable<BaseResponse> discountAlertShow(
      @Body DiscountAlertRequest discountAlertRequest);

  /**
   * Relative path, while getPayResultWeChatPay below is absolute. Both result checks return
   * PayResultResponse but take provider-specific entries, PayResultAlipayEntry and
   * PayResultWeChatPayEntry.
   */
  @POST("pay/alipay/query")
  Observable<PayResultResponse> getPayResultAlipay(@Body PayResultAlipayEntry entry);

  @POST("/pay/wxpay/submit/order")
  Observable<AliPayResponse> getWeChatPayOrder(@Body OrderEntry entry);

  @POST("/pay/wxpay/check")
  Observable<PayResultResponse> getPayResultWeChatPay(@Body PayResultWeChatPayEntry entry);

  @POST("/device/switchWifi")
  Observable<SwitchWifiResponse> switchDeviceWifi(@Body SerialNoEntry entry);

  /**
   * Sends a BaseEntry and returns PayMarketDiscountResponse. It is distinct from
   * discountAlertShow, which reports on the alert through a separate path.
   */
  @POST("/vip/discount")
  Observable<PayMarketDiscountResponse> discountAlert(@Body BaseEntry entry);

  @POST("/birdLovers/searchBirdName")
  Observable<AiBirdSearchResponse> querySearchBird(@Body AiBirdSearchEntry entry);

  @POST("/library/queryVideoSearchOption")
  Observable<VideoSearchOptionResponse> queryVideoSearchOption(@Body BaseEntry entry);

  @POST("/birdLovers/feedbackBirdName")
  Observable<BaseResponse> uploadBirdFeedback(@Body AiBirdUploadEntry entry);

  /**
   * undoShareBatch further down posts to the same /device/undoshare path with a
   * BatchUndoShareEntry. Both return BaseResponse, so the two share variants differ only in body
   * shape.
   */
  @POST("/device/undoshare")
  Observable<BaseResponse> cancelShareDevice(@Body CancelShareDeviceEntry entry);

  /**
   * Fetching options and committing feedback use the same LibraryFeedbackEntry type. Only the path
   * and the response model (LibraryFeedbackResponse versus BaseResponse) differ.
   */
  @POST("/library/getQuestionBackOptions/v3")
  Observable<LibraryFeedbackResponse> getLibraryFeedback(@Body LibraryFeedbackEntry entry);

  @POST("/library/commitQuestionBack")
  Observable<BaseResponse> uploadFeedbackInfo(@Body LibraryFeedbackEntry entry);

  /**
   * The Zendesk calls return three different models. encryptTicketInfo gives the generic
   * DataBaseResponse, getZendeskToken gives ZenDeskResponse, and updateZendeskTicket further down
   * gives BaseResponse.
   */
  @POST("/zendesk/encryptTicketInfo")
  Observable<DataBaseResponse> encryptTicketInfo(@Body EncryptTicketInfo entry);

  @POST("/zendesk/user/token")
  Observable<ZenDeskResponse> getZendeskToken(@Body ZendeskTokenEntry entry);

  @POST("/device/bindComplete")
  Observable<BaseResponse> bindComplete(@Body BindCompleteEntry entry);

  /**
   * The AP device set is handled by three calls. The delete sends DeleteApDeviceEntry, the query
   * sends BaseEntry into ApDeviceListResponse, and the sync sends ApDeviceEntry.
   */
  @POST("/device/deleteuserapdevices")
  Observable<BaseResponse> deleteUserApDevices(@Body DeleteApDeviceEntry entry);

  @POST("/device/queryuserapdevices")
  Observable<ApDeviceListResponse> getUserApDevices(@Body BaseEntry entry);

  @POST("/device/syncuserapdevices")
  Observable<BaseResponse> syncUserApDevices(@Body ApDeviceEntry entry);

  /**
   * VerificationCodeEntry is the body of four methods: this one, getVCodeForBindPhoneEmail,
   * sendForgotVerificationCode and getCodeWhenPasswordWrong. CheckVCodeEntry serves checkVCode and
   * checkVCodeForBindPhoneEmail, so a change to either entry reaches all of those endpoints.
   */
  @POST("/account/registconfirm")
  Observable<BaseResponse> sendRegisterVerificationCode(@Body VerificationCodeEntry entry);

  @POST("/account/checkconfirm")
  Observable<BaseResponse> checkVCode(@Body CheckVCodeEntry entry);

  @POST("/account/checkbindcontact")
  Observable<BaseResponse> checkVCodeForBindPhoneEmail(@Body CheckVCodeEntry entry);

  @POST("/account/sendbindcontactcode")
  Observable<BaseResponse> getVCodeForBindPhoneEmail(@Body VerificationCodeEntry entry);

  @POST("/dynamic/dynamicPageModule")
  Observable<DynimicResponse> getDynamicConfig(@Body DynamicEntry entry);

  @POST("/system/getlatestapp")
  Observable<GetLastAppResponse> getLastApp(@Body BaseEntry entry);

  @POST("/extension/abTest")
  Observable<ExtensionResponse> queryAbTest(@Body ExtensionEntry entry);

  @POST("/management/verifyTransfer")
  Observable<AppTransferResponse> queryAppTransfer(@Body BaseEntry entry);
  /**
   * getStatusMark and reportStatusMark both send StatusMarkEntry. Only getStatusMark returns data,
   * in StatusMarkResponse; the report returns BaseResponse.
   */
  @POST("/management/getStatusMark")
  Observable<StatusMarkResponse> getStatusMark(@Body StatusMarkEntry entry);

  @POST("/device/listplatformlinkeddevices")
  Observable<SupportAlexaDevicesResponse> getSupportAlexaDevices(@Body BaseEntry entry);

  @POST("/user/accountlinkedplatforms")
  Observable<AccountLinkedResponse> accountlinkedplatforms(@Body BaseEntry entry);

  /**
   * Relative with a trailing slash, as is startOta. Both return GetOtaStatueResponse, so the
   * status query and startOta parse the same model.
   */
  @POST("device/otastatus/")
  Observable<GetOtaStatueResponse> getOtaStatue(@Body SerialNoEntry entry);

  /**
   * The trailing slash here is sent as written. oatCheck below posts to the same path.
   */
  @POST("/device/otadetail/")
  Observable<OtaCheckResponse> otaCheck(@Body SerialNoEntry entry);

  /**
   * ignoreOta, notifyStopVoiceTalk and guestDeleteDevice all end in a slash and send only a
   * SerialNoEntry, so none of them carries more than that entry holds.
   */
  @POST("/device/otaignore/")
  Observable<BaseResponse> ignoreOta(@Body SerialNoEntry entry);

  /**
   * Starting voice talk needs a VoiceTalkEntry and returns VoiceTalkResponse. Stopping sends only
   * a SerialNoEntry and returns BaseResponse.
   */
  @POST("/device/startaudio/")
  Observable<VoiceTalkResponse> notifyStartVoiceTalk(@Body VoiceTalkEntry entry);

  @POST("/device/stopaudio/")
  Observable<BaseResponse> notifyStopVoiceTalk(@Body SerialNoEntry entry);

  @POST("/device/undoshareself/")
  Observable<BaseResponse> guestDeleteDevice(@Body SerialNoEntry entry);

  /**
   * SD-card playback is split across three calls. Retrieval sends SdcardPlaybackEntry, play sends
   * PlayLocalVideoEntry into PlayLocalVideoResponse, and stop sends a SerialNoEntry.
   */
  @POST("/device/retrieveLocalVideos")
  Observable<SdcardPlaybackResponse> retrieveLocalVideo(@Body SdcardPlaybackEntry entry);

  @POST("/device/playLocalVideo")
  Observable<PlayLocalVideoResponse> playLocalVideo(@Body PlayLocalVideoEntry entry);

  @POST("/device/stopPlayLocalVideo")
  Observable<BaseResponse> stopPlayLocalVideo(@Body SerialNoEntry entry);

  /**
   * queryBindCode, uploadSN, getSN and several later calls return the shared DataBaseResponse
   * model rather than an endpoint-specific one.
   */
  @POST("/device/queryBindCode")
  Observable<DataBaseResponse> queryBindCode(@Body BaseEntry entry);

  @POST("/device/bindError")
  Observable<DataBaseResponse> uploadSN(@Body SNEntry entry);

  @POST("/user/setusertoken")
  Observable<BaseResponse> setPushToken(@Body TokenEntry entry);

  /**
   * deviceWebRTCTicket takes WebRTCTicketEntry. The matching report, reportLiveGetWebRtcTicket,
   * posts a separate ReportGetWebRtcTicketEntry to /report/live/getWebRtcTicket.
   */
  @POST("/device/getWebrtcTicket")
  Observable<WebRTCTicketResponse> deviceWebRTCTicket(@Body WebRTCTicketEntry entry);

  @POST("/device/devicePushImage")
  Observable<DeviceThumbImageResponse> deviceThumbImage(@Body BaseEntry entry);

  @POST("/device/bindoperation")
  Observable<GetBindDeviceIdResponse> getBindDeviceId(@Body BaseEntry entry);

  /**
   * BindCourseEntry appears nowhere else in this interface. The response model here is
   * ZendeskRequestIdResponse.
   */
  @POST("/device/deviceModelNo")
  Observable<ZendeskRequestIdResponse> deviceModelNo(@Body BindCourseEntry entry);

  /**
   * setTestUser and getTestUserStatus share TestUserEntry under /usersetting/. Only the query
   * returns data, in TestUserResponse.
   */
  @POST("/usersetting/setUserMark")
  Observable<BaseResponse> setTestUser(@Body TestUserEntry entry);

  @POST("/management/clickStatusMark")
  Observable<BaseResponse> reportStatusMark(@Body StatusMarkEntry entry);

  @POST("/usersetting/queryUserMark")
  Observable<TestUserResponse> getTestUserStatus(@Body TestUserEntry entry);

  /**
   * The user config is written with a whole DeviceConfigBean but read with a SerialNoEntry into
   * UserConfigResponse, so reads and writes use different models. updateDeviceConfigAlone further
   * down updates through a SingleConfigUpdateEntry instead.
   */
  @POST("/device/updateuserconfig")
  Observable<BaseResponse> updateUserConfig(@Body DeviceConfigBean entry);

  @POST("/device/getuserconfig")
  Observable<UserConfigResponse> getUserConfig(@Body SerialNoEntry entry);

  @POST("/device/selectsingledevice")
  Observable<GetSingleDeviceResponse> getSingleDevice(@Body SerialNoEntry entry);

  /**
   * Both doorbell config paths are relative. The query sends a BaseEntry into
   * DoorbellConfigResponse, and the update sends a DoorbellConfigEntry.
   */
  @POST("device/config/querydoorbellconfig")
  Observable<DoorbellConfigResponse> queryDoorbellConfig(@Body BaseEntry entry);

  @POST("device/config/updatedoorbellconfig")
  Observable<BaseResponse> updateDoorbellConfig(@Body DoorbellConfigEntry entry);

  /**
   * Most VIP calls from here post a BaseEntry and differ only in path and response model.
   * checkVipTierReminder and checkVipTierReminder2 both return ShouldReminderResponse from
   * different paths, and reportVipTierReminder takes a QueryIdEntry.
   */
  @POST("/vip/receive")
  Observable<BaseResponse> getFreeVip(@Body BaseEntry entry);

  @POST("/vip/user/info")
  Observable<UserVipResponse> getUserVipInfo(@Body BaseEntry entry);

  @POST("/vip/user/device/update")
  Observable<BaseResponse> updateVipDevicePosition(@Body VipPositionManagerData entry);

  @POST("/vip/tier/list/platform")
  Observable<ProductListResponse> queryPurchaseProduct(@Body BaseEntry baseEntry);

  @POST("/vip/user/device/currentList")
  Observable<PaymentServiceResponse> getCurrentVipDetail(@Body BaseEntry baseEntry);

  @POST("/vip/product/explain")
  Observable<ProductDescReponse> getTierDesc(@Body BaseEntry baseEntry);

  @POST("/vip/tier/reminder")
  Observable<ShouldReminderResponse> checkVipTierReminder(@Body BaseEntry entry);

  @POST("/vip/tier/product/list")
  Observable<ShouldReminderResponse> checkVipTierReminder2(@Body BaseEntry entry);

  @POST("/vip/tier/reminder/report")
  Observable<BaseResponse> reportVipTierReminder(@Body QueryIdEntry entry);

  @POST("/home/listHome")
  Observable<HomeLocationResponse> listHome(@Body BaseEntry entry);

  /**
   * The body is a raw map, so the converter serializes whatever keys and values the caller puts
   * in. No model class fixes the shape of the reported event.
   */
  @POST("/report/app/events")
  Observable<BaseResponse> reportLocalEvent(@Body Map<String, Object> params);

  @POST("/user/updateLanguage")
  Observable<BaseResponse> updateLanguage(@Body  LanguageEntry entry);

  @POST("account/resetconfirm")
  Observable<BaseResponse> sendForgotVerificationCode(@Body VerificationCodeEntry entry);

  @POST("device/otastart/")
  Observable<GetOtaStatueResponse> startOta(@Body SerialNoEntry entry);

  @POST("/zendesk/ticket/update")
  Observable<BaseResponse> updateZendeskTicket(@Body ZendeskTicketUpdateEntry entry);

  @POST("/device/undoshare")
  Observable<BaseResponse> undoShareBatch(@Body BatchUndoShareEntry entry);

  @POST("/user/encry")
  Observable<PasswordEncryptResponse> checkEncryptInfo(@Body PasswordEncryptEntry entry);

  /**
   * reportLiveSendOffer further down shares ReporLiveP2pConnectEntry with this call.
   */
  @POST("/report/live/livep2pConnected")
  Observable<BaseResponse> reportLivep2pConnected(@Body ReporLiveP2pConnectEntry entry);

  /**
   * The upload* live reports send LiveUploadEntry, while the report* calls further down send
   * ReporLiveCommonEntry or a step-specific entry. /report/live/liveFail is posted by
   * uploadLiveError and reportLiveFail, and /report/live/liveSuccess by uploadLiveSuccess and
   * reportLiveSuccess, so each of those paths receives two body shapes.
   */
  @POST("/report/live/getLiveUrl")
  Observable<BaseResponse> uploadGetLiveUrl(@Body LiveUploadEntry entry);

  @POST("/report/live/endLive")
  Observable<BaseResponse> uploadEndLive(@Body LiveUploadEntry entry);

  @POST("/report/live/liveFail")
  Observable<BaseResponse> uploadLiveError(@Body LiveUploadEntry entry);

  @POST("/report/live/keepaliveFail")
  Observable<BaseResponse> uploadLiveKeepLiveFailed(@Body LiveUploadEntry entry);

  @POST("/report/live/liveSuccess")
  Observable<BaseResponse> uploadLiveSuccess(@Body LiveUploadEntry entry);

  @POST("/report/live/prepareLive")
  Observable<BaseResponse> uploadPrepareLive(@Body LiveUploadEntry entry);

  @POST("/report/live/liveTimeout")
  Observable<BaseResponse> uploadLiveTimeOut(@Body LiveUploadEntry entry);

  /**
   * getThreadConfigInfo and queryDeviceManufactureInfo take their request and response models from
   * com.ai.addxnet.model rather than com.ai.addx.model.
   */
  @POST("/device/getThreadConfig")
  Observable<GetThreadConfigResponse> getThreadConfigInfo(@Body GetThreadConfigRequest request);

  @POST("/device/queryDeviceManufactureInfo/v1")
  Observable<QueryDeviceResponse> queryDeviceManufactureInfo(@Body QueryDeviceRequest request);

  @POST("/device/queryDeviceApInfo/v2")
  Observable<UserSnResponseData> queryDeviceUserSn(@Body UserSnEntry entry);

  /**
   * QrCodeEntry is the body of five bind and QR calls. This path is also posted by
   * getSimpleQrImageNew, which parses the reply as SimpleImageResponse where this method uses
   * BindCableResponse, so the caller picks the model by choosing the method. queryCableOptionId
   * also returns BindCableResponse.
   */
  @POST("/device/queryDeviceBindCodeByte/v1")
  Observable<BindCableResponse> queryDeviceBindCodeByte(@Body QrCodeEntry entry);

  @POST("/device/queryDeviceBindByApText/v1")
  Observable<BindApResponse> queryDeviceBindByApText(@Body QrCodeEntry entry);

  @POST("/device/bindCableDevice/v1")
  Observable<BindCableResponse> queryCableOptionId(@Body QrCodeEntry entry);

  @POST("/device/queryDeviceBindCode")
  Observable<SimpleImageResponse> getSimpleQrImage(@Body QrCodeEntry entry);

  @POST("/device/queryDeviceBindCodeByte/v1")
  Observable<SimpleImageResponse> getSimpleQrImageNew(@Body QrCodeEntry entry);

  /**
   * thridQueryNode and queryNodeHost both return NodeUrlResponse but send different entries,
   * ServerNodeEntry and NodeUrlEntry, to different paths.
   */
  @POST("/open-sdk/queryNode")
  Observable<NodeUrlResponse> thridQueryNode(@Body ServerNodeEntry entry);

  @POST("/account/quickLoginCode")
  Observable<BaseResponse> getLoginCode(@Body AccountEntry entry);

  @POST("/account/retryLoginCode")
  Observable<BaseResponse> getCodeWhenPasswordWrong(@Body VerificationCodeEntry entry);

  @POST("/device/queryBxSupportMinVersion")
  Observable<DataBaseResponse> queryBxSupportMinVersion(@Body DeviceVersionEntry entry);

  /**
   * The merge-push switch is read by sending BaseEntry into MergePushResponse and written with
   * MegerPushEntry.
   */
  @POST("/usersetting/queryswitch")
  Observable<MergePushResponse> queryMargePushSwitch(@Body BaseEntry entry);

  @POST("/usersetting/switch")
  Observable<BaseResponse> updateMegerPushSwitch(@Body MegerPushEntry entry);

  @POST("/management/queryNode/v1")
  Observable<NodeUrlResponse> queryNodeHost(@Body NodeUrlEntry entry);

  @POST("/device/updatepersondetect")
  Observable<BaseResponse> updatePersonDetect(@Body PersonDetectEntry entry);

  @POST("/library/queryBirdSummary")
  Observable<BirdActivitySummaryResponse> queryBirdActivitySummary(@Body BirdActivitySummaryEntry entry);

  @POST("/user/reportReceivePush")
  Observable<BaseResponse> reportPush(@Body ReportPushEntry entry);

  @POST("/device/keepalive")
  Observable<BaseResponse> keepAlive(@Body KeepAliveEntry entry);

  @POST("/device/updatepushignore")
  Observable<BaseResponse> updatePushSwitch(@Body PushSwitchEntry entry);

  /**
   * queryPaymentBanner and reportBannerShown both send only BaseEntry. The second posts to the
   * banner close path and returns no data.
   */
  @POST("/library/freeuser/banner")
  Observable<LibraryPayBannerResponse> queryPaymentBanner(@Body BaseEntry entry);

  @POST("/library/freeuser/banner/close")
  Observable<BaseResponse> reportBannerShown(@Body BaseEntry entry);

  @POST("/vip/freeReceiveAdditionalTier")
  Observable<BaseResponse> getBirdFreeProduct(@Body BirdFreeProductEntry entry);

  /**
   * birdTab, birdsList, birdsVisit and markAsMistake form the /app/birdTab/ group. Only the first
   * two return data models.
   */
  @POST("/app/birdTab/needShow")
  Observable<BirdsTabResponse> birdTab(@Body BaseEntry entry);

  @POST("/app/birdTab/showInfo")
  Observable<BirdsListResponse> birdsList(@Body BirdsEntry entry);

  @POST("/app/birdTab/viewedInfo")
  Observable<BaseResponse> birdsVisit(@Body BirdsVisitEntry entry);

  @POST("/app/birdTab/markAsMistake")
  Observable<BaseResponse> markAsMistake(@Body BirdMarkMistakeEntry entry);

  @POST("/management/device/shutter/test")
  Observable<BaseResponse> testShutter(@Body SerialNoEntry entry);

  @POST("/device/updatePackagePush")
  Observable<BaseResponse> updatePackagePushInfo(@Body PackagePushSwitchEntry entry);

  /**
   * querySlotIds and getCreative form one creative lookup pair. getSolutionInfo, which has a
   * relative path, and getCreativeList both parse MarketMultiMediaResponse from different request
   * types.
   */
  @POST("/user/creative/querySlotNames")
  Observable<SlotIdsResponse> querySlotIds(@Body BaseEntry entry);

  @POST("/user/creative/getCreative")
  Observable<CreativeResponse> getCreative(@Body CreativeEntry entry);

  /**
   * The /reId/ queries send BaseEntry or SerialNumberEntry, and each update has its own entry
   * type. queryCarMarks and queryNotPushedCarMark both return CarMarkLabelResponse.
   */
  @POST("/reId/updateReId")
  Observable<BaseResponse> updateCarMarks(@Body UpdateCarMarkEntry entry);

  @POST("/reId/queryReId")
  Observable<CarMarkLabelResponse> queryCarMarks(@Body BaseEntry entry);

  @POST("/reId/queryNotifySetting")
  Observable<NotifyLabelResponse> queryNotifySetting(@Body SerialNumberEntry entry);

  @POST("/reId/updateNotifySetting")
  Observable<BaseResponse> updateNotifySetting(@Body UpdateNotifyLabelEntry entry);

  @POST("/reId/updateLabelName")
  Observable<BaseResponse> updateCarMarkName(@Body UpdateCarLabelEntry entry);

  @POST("user/creative/getSolutionInfo")
  Observable<MarketMultiMediaResponse> getSolutionInfo(@Body SolutionRequest entry);

  @POST("/user/creative/noThanks")
  Observable<BaseResponse> noThanksPay(@Body NothanksRequest entry);

  @POST("/library/othertagnamelist")
  Observable<FilterTagListResponse> getFilterTagList(@Body BaseEntry entry);

  /**
   * All three safeRTC paths are relative. sdStart returns FrpSdStartResponse with data, sdEnd only
   * a BaseResponse, and getDdpsNode returns FrpDdpsNodeResponse.
   */
  @POST("safeRTC/user/sdEnd")
  Observable<BaseResponse> sdEnd(@Body FrpSdEndRequest frpSdEndRequest);
  @POST("safeRTC/user/sdStart")
  Observable<FrpSdStartResponse> sdStart(@Body FrpSdStartRequest frpSdStartRequest);
  @POST("safeRTC/user/getDdpsNode")
  Observable<FrpDdpsNodeResponse> getDdpsNode(@Body FrpDdpsNodeRequest frpDdpsNodeRequest);

  @POST("/device/updateCooldown")
  Observable<BaseResponse> updateCooldown(@Body CooldownEntry cooldownEntry);

  @POST("/vip/noonlight/activeAlarm")
  Observable<NoonlightActiveAlarmResponse> activeNoonlightAlarm(@Body HomeIdEntry entry);

  /**
   * Relative path. Its request and response types, AIBirdRedeemCode and RedeemAiBirdDevice, appear
   * only here.
   */
  @POST("vip/available/purchase/aiBirdDevice")
  Observable<RedeemAiBirdDevice> aiBirdDevice(@Body AIBirdRedeemCode entry);

  /**
   * closeNotDisturb sends a BaseEntry and gets BaseResponse. getNotDisturbStatue and setNotDisturb
   * both return NotDisturbResponse.
   */
  @POST("/message/manage/deleteUserPushShield")
  Observable<BaseResponse> closeNotDisturb(@Body BaseEntry entry);

  /**
   * consumeExchangeCode sends ExchangeCode and gets DataBaseResponse. getFreeVipByCoupon, on a
   * relative path, and queryExchangeCode both send ExchangeCodeId and parse ExchangeCodeDetail.
   */
  @POST("/vip/useProductExchangeCode")
  Observable<DataBaseResponse> consumeExchangeCode(@Body ExchangeCode entry);

  @POST("/user/cancellation")
  Observable<BaseResponse> deleteAccount(@Body BaseEntry entry);

  /**
   * getCountry sends a CountryEntry and getCountryList a BaseEntry. Both return
   * CountryListResponse, so one model serves the single and the list lookup.
   */
  @POST("/system/country/query")
  Observable<CountryListResponse> getCountry(@Body CountryEntry entry);

  @POST("/system/country/list")
  Observable<CountryListResponse> getCountryList(@Body BaseEntry entry);

  @POST("/user/creative/getCreativeList")
  Observable<MarketMultiMediaResponse> getCreativeList(@Body MarktingRequest request);

  /**
   * getDeviceSharedStatue and getHB1DomainShareStatus query /device/sharestatus and its /domain
   * subpath with different entries and response models.
   */
  @POST("/device/sharestatus")
  Observable<SharedStatueResponse> getDeviceSharedStatue(@Body SerialNoEntry entry);

  @POST("vip/getFreeVipByCoupon")
  Observable<ExchangeCodeDetail> getFreeVipByCoupon(@Body ExchangeCodeId entry);

  @POST("/device/sharestatus/domain")
  Observable<HB1DomainShareStatusResponse> getHB1DomainShareStatus(@Body DomainShareStatusEntry entry);

  /**
   * slotName fills the {slotName} segment. Retrofit percent-encodes it, so a slash in the name
   * stays inside the one segment instead of adding a path level, and a null name fails when the
   * request is built.
   */
  @POST("/marketing/v1/slots/{slotName}")
  Observable<MarketingSlotApiResponse> getMarketingSlot(@Path("slotName") String slotName, @Body MarketingSlotRequest request);

  @POST("/message/manage/getUserPushShield")
  Observable<NotDisturbResponse> getNotDisturbStatue(@Body BaseEntry entry);

  @POST("/device/queryModelBySerialNumber")
  Observable<DataBaseResponse> getSN(@Body SNEntry entry);

  @POST("/library/getThumbsFeedbackOptions")
  Observable<ShortSummaryFeedbackResponse> getShortSummaryFeedbackOptions(@Body ShortSummaryFeedbackRequest request);

  /**
   * getSleepPlanSwitchSetting and rotateCalibrationTimeout are the only two users of
   * CommonSNRequest.
   */
  @POST("/device/dormancy/suspend/status")
  Observable<DataBaseResponse> getSleepPlanSwitchSetting(@Body CommonSNRequest request);

  /**
   * giveAMarkInfo sends GiveAMarkInfoEntry and returns ScoreResponse, giveAMarkQuery sends
   * BaseEntry into GiveAMarkResponse, and giveAMarkReport sends ReportGiveAmarkEntry.
   */
  @POST("/score/guidance/eject/info")
  Observable<ScoreResponse> giveAMarkInfo(@Body GiveAMarkInfoEntry entry);

  @POST("/score/guidance/query")
  Observable<GiveAMarkResponse> giveAMarkQuery(@Body BaseEntry entry);

  @POST("/score/guidance/eject/report")
  Observable<BaseResponse> giveAMarkReport(@Body ReportGiveAmarkEntry entry);

  @POST("/device/otadetail/")
  Observable<OtaCheckResponse> oatCheck(@Body SerialNoEntry entry);

  /**
   * The AI capability is read with AiCapabilityEntry and written by updateAiCapability with
   * UpdateAiCapabilityEntry.
   */
  @POST("/app/ai/queryAiCapability")
  Observable<AiCapabilityResponse> queryAiCapability(@Body AiCapabilityEntry entry);

  /**
   * The v1 and v2 queries send the same AiEventEntry and parse the same AiEventResponse, and the
   * v1 and v2 updates share SwitchAiEventEntry. Moving between versions therefore changes only the
   * path.
   */
  @POST("/aiAssist/queryEventObjectSwitch")
  Observable<AiEventResponse> queryAiEventInfo(@Body AiEventEntry entry);

  @POST("/aiAssist/queryEventObjectSwitch/v2")
  Observable<AiEventResponse> queryAiEventInfoV2(@Body AiEventEntry entry);

  /**
   * Device audio is read with SerialNumberEntry into VoiceReiceverResponse and written with
   * UpdateVoiceReiceverEntry by updateDeviceAudio.
   */
  @POST("/device/config/querydeviceaudio")
  Observable<VoiceReiceverResponse> queryDeviceAudio(@Body SerialNumberEntry entry);

  @POST("/vip/getTierInfoForExchangeCode")
  Observable<ExchangeCodeDetail> queryExchangeCode(@Body ExchangeCodeId entry);

  @POST("/device/queryFoundDeviceInfo")
  Observable<FindIconResponse> queryFoundDeviceInfo(@Body FindIconEntry entry);

  @POST("/reId/queryNotPushedReId")
  Observable<CarMarkLabelResponse> queryNotPushedCarMark(@Body BaseEntry entry);

  @POST("/system/copywriting/description")
  Observable<DataBaseResponse> queryPaymentDesc(@Body PaymentDescEntry entry);

  /**
   * querySDCardFormat and startSDCardFormat share SDCardEntry. The query returns BaseResponse,
   * while the start returns DataBaseResponse.
   */
  @POST("/device/querySdCardFormat")
  Observable<BaseResponse> querySDCardFormat(@Body SDCardEntry entry);

  @POST("/device/querySimInfo")
  Observable<Sim4GCardResponse> querySim4GCardInfo(@Body QueryIccidEntry entry);

  @POST("/birdLovers/queryVideoPossibleSubcategory")
  Observable<AiBirdSimilarResponse> querySimilarBird(@Body TraceIdEntry entry);

  /**
   * It declares no parameter at all, so nothing is serialized into the request and the server sees
   * only the path and headers.
   */
  @POST("/device/queryUserActivityZone")
  Observable<UserAllAZResponse> queryUserActivityZone();

  @POST("/device/queryWhiteLight")
  Observable<DataBaseResponse> queryWhiteLight(@Body SerialNoEntry entry);

  /**
   * Most report* calls in this run send ReporLiveCommonEntry. Interrupts, P2P steps, WebSocket
   * results and the WebRTC ticket each use their own entry type.
   */
  @POST("/report/live/dataChannelSend")
  Observable<BaseResponse> reportLiveDatachannelStart(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/dataChannelSuccess")
  Observable<BaseResponse> reportLiveDatachannelSuccess(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/liveFail")
  Observable<BaseResponse> reportLiveFail(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/getWebRtcTicket")
  Observable<BaseResponse> reportLiveGetWebRtcTicket(@Body ReportGetWebRtcTicketEntry entry);

  @POST("/report/live/liveInterrupt")
  Observable<BaseResponse> reportLiveInterrupt(@Body ReporLiveInterruptEntry entry);

  @POST("/report/live/p2pInfo")
  Observable<BaseResponse> reportLiveP2PInfo(@Body ReportP2PInfoEntry entry);

  @POST("/report/live/p2pLiveEnd")
  Observable<BaseResponse> reportLiveP2PLiveEnd(@Body ReportP2PLiveEndEntry entry);

  @POST("/report/live/p2pLiveSuccess")
  Observable<BaseResponse> reportLiveP2PLiveSuccess(@Body ReportP2PLiveSuccessEntry entry);

  @POST("/report/live/p2pLiveFail")
  Observable<BaseResponse> reportLiveP2pLiveFail(@Body ReportP2PLiveFailEntry entry);

  /**
   * Shares ReporLiveP2pConnectEntry with reportLivep2pConnected, so both reports carry the same
   * body shape.
   */
  @POST("/report/live/liveSendOffer")
  Observable<BaseResponse> reportLiveSendOffer(@Body ReporLiveP2pConnectEntry entry);

  @POST("/report/live/liveStart")
  Observable<BaseResponse> reportLiveStart(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/liveStop")
  Observable<BaseResponse> reportLiveStop(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/liveSuccess")
  Observable<BaseResponse> reportLiveSuccess(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/webSocketFail")
  Observable<BaseResponse> reportLiveWebSocketFail(@Body ReportWebSocketFailEntry entry);

  @POST("/report/live/webSocketSuccess")
  Observable<BaseResponse> reportLiveWebSocketSuccess(@Body ReportWebSocketSuccessEntry entry);

  @POST("/report/live/liveWebsocketConnected")
  Observable<BaseResponse> reportLiveWebsocketConnected(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/liveWebsocketStart")
  Observable<BaseResponse> reportLiveWebsocketStart(@Body ReporLiveCommonEntry entry);

  @POST("/marketing/v1/noThanks")
  Observable<MarketingEmptyResponse> reportMarketingNoThanks(@Body MarketingNoThanksRequest request);

  /**
   * The sdLivePlay* reports mirror the live reports. They reuse ReporLiveCommonEntry and, for the
   * interrupt case, ReporLiveInterruptEntry.
   */
  @POST("/report/live/sdLivePlayFail")
  Observable<BaseResponse> reportSdcardLiveFail(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/sdLivePlayInterrupt")
  Observable<BaseResponse> reportSdcardLiveInterrupt(@Body ReporLiveInterruptEntry entry);

  @POST("/report/live/sdLivePlayStart")
  Observable<BaseResponse> reportSdcardLiveStart(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/sdLivePlayStop")
  Observable<BaseResponse> reportSdcardLiveStop(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/sdLivePlaySuccess")
  Observable<BaseResponse> reportSdcardLiveSuccess(@Body ReporLiveCommonEntry entry);

  @POST("/report/live/startP2PLive")
  Observable<BaseResponse> reportStartP2PLive(@Body ReportP2PStartEntry entry);

  @POST("/device/rotate-calibration/timeout")
  Observable<BaseResponse> rotateCalibrationTimeout(@Body CommonSNRequest request);

  @POST("/message/manage/pushShield")
  Observable<NotDisturbResponse> setNotDisturb(@Body NotDisturbEntry entry);

  @POST("/device/sdCardFormat")
  Observable<DataBaseResponse> startSDCardFormat(@Body SDCardEntry entry);

  @POST("/tenant/setting")
  Observable<TenantSettingResponse> tenantSetting(@Body BaseEntry entry);

  @POST("/app/ai/updateAiCapability")
  Observable<BaseResponse> updateAiCapability(@Body UpdateAiCapabilityEntry entry);

  @POST("/device/config/updatedeviceaudio")
  Observable<BaseResponse> updateDeviceAudio(@Body UpdateVoiceReiceverEntry entry);

  /**
   * Returns DataBaseResponse, unlike updateUserConfig, which sends a whole DeviceConfigBean and
   * returns BaseResponse.
   */
  @POST("/device/updatConfigAlone")
  Observable<DataBaseResponse> updateDeviceConfigAlone(@Body SingleConfigUpdateEntry entry);

  @POST("/aiAssist/updateEventObjectSwitch")
  Observable<BaseResponse> updateEventObjectSwitch(@Body SwitchAiEventEntry entry);

  @POST("/aiAssist/updateEventObjectSwitch/v2")
  Observable<BaseResponse> updateEventObjectSwitchV2(@Body SwitchAiEventEntry entry);

  @POST("/reId/updatePushed")
  Observable<BaseResponse> updatePushedCarMark(@Body UpdateCarPushedEntry entry);

  @POST("/device/updaterecresolution")
  Observable<BaseResponse> updateVideoResulution(@Body ResolutionEntry entry);

  @POST("/device/config/updatedefaultcodec")
  Observable<SwitchEnCodeResponse> updatedefaultcodec(@Body SwitchEnCodeRequest request);

  @POST("/device/rotate")
  Observable<BaseResponse> uploadCameraRockerInfo(@Body RockerPositionEntry entry);

  /**
   * uploadPoint and uploadPoints sit at the host root with DevAiPointEntry and DevAiPointsEntry.
   * Their paths are unaffected by any path on the base URL.
   */
  @POST("/post_click_point")
  Observable<BaseResponse> uploadPoint(@Body DevAiPointEntry entry);

  @POST("/watch_region")
  Observable<BaseResponse> uploadPoints(@Body DevAiPointsEntry entry);

  @POST("/account/passwordvalidation")
  Observable<BaseResponse> verifyPassword(@Body VerifyEntry entry);

  /**
   * Sends a WakeUpEntry and returns only BaseResponse, so the caller learns whether the request
   * was accepted and nothing about the device's state.
   */
  @POST("/device/wakeupDevice")
  Observable<BaseResponse> wakeupDevice(@Body WakeUpEntry entry);

}
