/*
 * Forwards device-setting requests to a Retrofit-built DeviceSettingApi proxy and returns its
 * Observables. The proxy is built in the constructor if ApiClient already has a base URL. It is
 * rebuilt whenever ApiClient reports a URL change, and built lazily on the first call if neither
 * of those has happened yet. Most methods pass their request through ApiClient.wrapBaseEntry
 * before forwarding it. Both AI-event methods send a converted copy made by toV2Request.
 * listDeviceV4 skips the proxy and calls ApiClient directly.
 */
package com.ai.settingcore

import com.ai.addx.model.CommonSNRequest
import com.ai.addx.model.DeletePlanCreateData
import com.ai.addx.model.DeviceSleepPlanBean
import com.ai.addx.model.GetAttributesRequest
import com.ai.addx.model.SleepPlanData
import com.ai.addx.model.SleepPlanResponse
import com.ai.addx.model.UpdateFloodlightLuminanceRequest
import com.ai.addx.model.UpdateFloodlightSwitch
import com.ai.addx.model.ZoneBean
import com.ai.addx.model.request.AIBirdEntry
import com.ai.addx.model.request.AiBirdUpdateEntry
import com.ai.addx.model.request.AiEventEntry
import com.ai.addx.model.request.AttributesEntry
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.DeleteLocationEntry
import com.ai.addx.model.request.LocationEntry
import com.ai.addx.model.request.MegerPushEntry
import com.ai.addx.model.request.MessageNotificationQueryEntry
import com.ai.addx.model.request.MessageNotificationUpdateEntry
import com.ai.addx.model.request.PersonDetectEntry
import com.ai.addx.model.request.SerialNoEntry
import com.ai.addx.model.request.SwitchAiEventEntry
import com.ai.addx.model.request.UpdateLocationEntry
import com.ai.addx.model.request.ZoneDeleteEntry
import com.ai.addx.model.request.ZoneGetEntry
import com.ai.addx.model.response.AddLocationResponse
import com.ai.addx.model.response.AiBirdResponse
import com.ai.addx.model.response.AiEventResponse
import com.ai.addx.model.response.AllDeviceResponse
import com.ai.addx.model.response.AllDeviceV4Response
import com.ai.addx.model.response.AllLocationResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.DeleteLocationResponse
import com.ai.addx.model.response.DeviceAttributesResponse
import com.ai.addx.model.response.DeviceCloudServiceResponse
import com.ai.addx.model.response.DeviceStorageModeResponse
import com.ai.addx.model.response.DeviceThumbImageResponse
import com.ai.addx.model.response.EventDescriptionConsentResponse
import com.ai.addx.model.response.FreeTierResponse
import com.ai.addx.model.response.GetOtaStatueResponse
import com.ai.addx.model.response.GetSingleDeviceResponse
import com.ai.addx.model.response.MergePushResponse
import com.ai.addx.model.response.MessageNotificationResponse
import com.ai.addx.model.response.NormalDataBaseResponse
import com.ai.addx.model.response.PersonDetectionResponse
import com.ai.addx.model.response.ZoneAddResponse
import com.ai.addx.model.response.ZoneDeleteResponse
import com.ai.addx.model.response.ZoneGetResponse
import com.ai.addx.model.response.ZoneUpdateResponse
import com.ai.addxnet.ApiClient
import com.ai.addxnet.BaseUrlChangeCallback
import com.ai.settingcore.model.request.RotateCalibrationRequest
import com.ai.settingcore.model.response.RotateCalibrationResponse
import rx.Observable

class DeviceSettingApiClient : DeviceSettingApi {

    companion object {
        /**
         * Created once, under a lock, on first access. Each further construction of this class
         * registers one more URL-change callback with ApiClient.
         */
        val sInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceSettingApiClient()
        }
    }

    /**
     * Null until a base URL is known. Each method reads this field when it is called, so an
     * Observable already returned stays bound to the proxy that existed at that moment, even if
     * the URL changes later.
     */
    private var mAPI: DeviceSettingApi? = null
    var mTestVipTag: Int = 0

    init {
        val url = ApiClient.getInstance().getmBaseUrl()
        if (!url.isNullOrEmpty()) {
            mAPI = ApiClient.getInstance().getRetrofit(url).create(DeviceSettingApi::class.java)
        }

        // Registered even when the URL is still empty, so a client built too early gets its proxy
        // as soon as ApiClient reports a URL.
        ApiClient.getInstance().registerUrlChangeCallback(object : BaseUrlChangeCallback {
            override fun onUrlChange(newUrl: String) {
                mAPI = ApiClient.getInstance().getRetrofit(newUrl).create(DeviceSettingApi::class.java)
            }
        })
    }

    /**
     * Returns the cached proxy if there is one. Otherwise it reads the base URL now, throws
     * IllegalStateException if the URL is null or empty, and caches the new proxy so later calls
     * skip this lookup.
     */
    private fun requireApi(): DeviceSettingApi {
        mAPI?.let { return it }
        val url = ApiClient.getInstance().getmBaseUrl()
        if (url.isNullOrEmpty()) {
            throw IllegalStateException("ApiClient baseUrl is not initialized. Call ApiClient.init() before using DeviceSettingApiClient.")
        }
        val api = ApiClient.getInstance().getRetrofit(url).create(DeviceSettingApi::class.java)
        mAPI = api
        return api
    }

    /**
     * Builds and wraps a fresh BaseEntry, then delegates to the overload below, which forwards the
     * entry without wrapping it again.
     */
    fun deviceThumbImage(): Observable<DeviceThumbImageResponse> {
        val baseEntry = BaseEntry()
        ApiClient.getInstance().wrapBaseEntry(baseEntry)
        return deviceThumbImage(baseEntry)
    }

    override fun deviceThumbImage(entry: BaseEntry): Observable<DeviceThumbImageResponse> {
        return requireApi().deviceThumbImage(entry)
    }

    override fun deleteSleepPlan(data: DeletePlanCreateData?): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(data)
        return requireApi().deleteSleepPlan(data)
    }

    /**
     * Sent as given: unlike the delete and list sleep-plan calls, no wrapBaseEntry step runs here
     * or in createSleepPlan.
     */
    override fun editSleepPlan(bean: DeviceSleepPlanBean?): Observable<BaseResponse> {
        return requireApi().editSleepPlan(bean)
    }

    override fun createSleepPlan(bean: DeviceSleepPlanBean?): Observable<BaseResponse> {
        return requireApi().createSleepPlan(bean)
    }

    override fun listSleepPlan(request: CommonSNRequest?): Observable<SleepPlanResponse> {
        ApiClient.getInstance().wrapBaseEntry(request)
        return requireApi().listSleepPlan(request)
    }

    /**
     * Both zone add and update forward the bean unwrapped, while get and delete wrap their entry
     * first.
     */
    override fun addActivityZone(bean: ZoneBean): Observable<ZoneAddResponse> {
        return requireApi().addActivityZone(bean)
    }

    override fun updateActivityZone(bean: ZoneBean): Observable<ZoneUpdateResponse> {
        return requireApi().updateActivityZone(bean)
    }

    override fun getActivityZone(entity: ZoneGetEntry): Observable<ZoneGetResponse> {
        ApiClient.getInstance().wrapBaseEntry(entity)
        return requireApi().getActivityZone(entity)
    }

    override fun deleteActivityZone(entity: ZoneDeleteEntry): Observable<ZoneDeleteResponse> {
        ApiClient.getInstance().wrapBaseEntry(entity)
        return requireApi().deleteActivityZone(entity)
    }

    override fun startOta(entry: SerialNoEntry): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().startOta(entry)
    }

    override fun getOtaStatue(entry: SerialNoEntry): Observable<GetOtaStatueResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().getOtaStatue(entry)
    }

    override fun modifyDeviceAttributes(entry: AttributesEntry): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().modifyDeviceAttributes(entry)
    }

    override fun getDeviceAttributes(request: GetAttributesRequest): Observable<DeviceAttributesResponse> {
        ApiClient.getInstance().wrapBaseEntry(request)
        return requireApi().getDeviceAttributes(request)
    }

    override fun updateLocation(entry: UpdateLocationEntry): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().updateLocation(entry)
    }

    override fun addLocation(entry: LocationEntry): Observable<AddLocationResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().addLocation(entry)
    }

    override fun listLocation(entry: BaseEntry): Observable<AllLocationResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().listLocation(entry)
    }

    override fun deleteLocation(entry: DeleteLocationEntry): Observable<DeleteLocationResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().deleteLocation(entry)
    }

    override fun getSingleDevice(entry: SerialNoEntry): Observable<GetSingleDeviceResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().getSingleDevice(entry)
    }

    override fun listDevice(entry: BaseEntry): Observable<AllDeviceResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().listDevice(entry)
    }

    /** v4 全设备列表 */
    fun listDeviceV4(entry: BaseEntry): Observable<AllDeviceV4Response> {
        // Not part of DeviceSettingApi, so it never goes through requireApi or mAPI. The request
        // is handled entirely by ApiClient.listDeviceV4.
        ApiClient.getInstance().wrapBaseEntry(entry)
        return ApiClient.getInstance().listDeviceV4(entry)
    }

    override fun unbindDevice(entry: SerialNoEntry): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().unbindDevice(entry)
    }

    override fun setNotificationAiBird(entry: AiBirdUpdateEntry): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().setNotificationAiBird(entry)
    }

    override fun queryNotificationAiBird(entry: AIBirdEntry): Observable<AiBirdResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().queryNotificationAiBird(entry)
    }

    override fun updateEventObjectSwitchV2(entry: SwitchAiEventEntry?): Observable<BaseResponse> {
        // A null entry stays null and is wrapped and sent as null. Otherwise only the converted
        // copy is wrapped and sent, so the caller's own entry is never changed by omitIncludeBird
        // or wrapBaseEntry.
        val v2Entry = entry?.let { toV2Request(it) }
        ApiClient.getInstance().wrapBaseEntry(v2Entry)
        return requireApi().updateEventObjectSwitchV2(v2Entry)
    }

    override fun queryAiEventInfoV2(entry: AiEventEntry?): Observable<AiEventResponse> {
        // Same pattern as the switch update: the converted copy is what gets wrapped and sent, and
        // null passes through as null.
        val v2Entry = entry?.let { toV2Request(it) }
        ApiClient.getInstance().wrapBaseEntry(v2Entry)
        return requireApi().queryAiEventInfoV2(v2Entry)
    }

    override fun uploadPersonDetectionDetailInfo(entry: PersonDetectEntry.PersonEventEntry): Observable<BaseResponse> {
        // Forwarded without wrapBaseEntry, unlike loadPersonDetectionDetailInfo below.
        return requireApi().uploadPersonDetectionDetailInfo(entry)
    }

    override fun loadPersonDetectionDetailInfo(entry: PersonDetectEntry): Observable<PersonDetectionResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().loadPersonDetectionDetailInfo(entry)
    }

    override fun queryMargePushSwitch(entry: BaseEntry?): Observable<MergePushResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().queryMargePushSwitch(entry)
    }

    override fun updateMargePushSwitch(entry: MegerPushEntry): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().updateMargePushSwitch(entry)
    }

    override fun loadMessageNotification(entry: MessageNotificationQueryEntry): Observable<MessageNotificationResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().loadMessageNotification(entry)
    }

    override fun updateMessageNotification(entry: MessageNotificationUpdateEntry): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().updateMessageNotification(entry)
    }

    override fun queryEventDescriptionConsentStatus(): Observable<EventDescriptionConsentResponse> {
        // Takes no request, so nothing is wrapped.
        return requireApi().queryEventDescriptionConsentStatus()
    }

    override fun queryDeviceCloudVipInfo(entry: SerialNoEntry): Observable<DeviceCloudServiceResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().queryDeviceCloudVipInfo(entry)
    }

    override fun queryFreeTier(entry: BaseEntry): Observable<FreeTierResponse> {
        // The entry parameter is ignored; a new BaseEntry is built, wrapped and sent instead.
        val baseEntry = BaseEntry()
        ApiClient.getInstance().wrapBaseEntry(baseEntry)
        return requireApi().queryFreeTier(baseEntry)
    }

    fun queryFreeTier(): Observable<FreeTierResponse> {
        // This wraps one BaseEntry, and the override then discards it and wraps another. A call
        // therefore runs wrapBaseEntry twice but sends only the second entry.
        val baseEntry = BaseEntry()
        ApiClient.getInstance().wrapBaseEntry(baseEntry)
        return queryFreeTier(baseEntry)
    }

    override fun updateFloodlightSwitch(entry: UpdateFloodlightSwitch): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().updateFloodlightSwitch(entry)
    }

    override fun updateFloodlightLuminance(entry: UpdateFloodlightLuminanceRequest): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().updateFloodlightLuminance(entry)
    }

    override fun rotateCalibration(request: RotateCalibrationRequest): Observable<RotateCalibrationResponse> {
        ApiClient.getInstance().wrapBaseEntry(request)
        return requireApi().rotateCalibration(request)
    }

    override fun audition(request: CommonSNRequest): Observable<BaseResponse> {
        ApiClient.getInstance().wrapBaseEntry(request)
        return requireApi().audition(request)
    }

    override fun showPaymentCard(entry: BaseEntry): Observable<NormalDataBaseResponse<Boolean>> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().showPaymentCard(entry)
    }

    override fun sleepSwitchSetting(data: SleepPlanData?): Observable<BaseResponse> {
        // The nullable data goes to wrapBaseEntry and the proxy as is, with no null check here.
        ApiClient.getInstance().wrapBaseEntry(data)
        return requireApi().sleepSwitchSetting(data)
    }


    override fun showRedeem(entry: BaseEntry): Observable<NormalDataBaseResponse<Boolean?>> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().showRedeem(entry)
    }

    override fun showLocalTab(entry: BaseEntry): Observable<DeviceStorageModeResponse> {
        ApiClient.getInstance().wrapBaseEntry(entry)
        return requireApi().showLocalTab(entry)
    }
}

/**
 * Copies isAll and makes a new list from serialNumbers, with null staying null, then calls
 * omitIncludeBird on the copy. Example: isAll=false with ["A","B"] gives a new entry holding its
 * own ["A","B"], so later changes to the caller's list do not reach the request.
 */
fun toV2Request(entry: AiEventEntry): AiEventEntry =
    AiEventEntry(entry.isAll, entry.serialNumbers?.toList()).also { it.omitIncludeBird() }

/**
 * Only the serial number and list carry over; the other two constructor values are fixed as false
 * and empty. Each item is rebuilt from checked and eventObject only; a null list stays null.
 */
fun toV2Request(entry: SwitchAiEventEntry): SwitchAiEventEntry =
    SwitchAiEventEntry(entry.serialNumber, false, "").also { request ->
        request.list = entry.list?.mapTo(ArrayList()) { SwitchAiEventEntry.ItemBean(it.checked, it.eventObject) }
        // Applied to the new request only, after its list has been rebuilt.
        request.omitIncludeBird()
    }
