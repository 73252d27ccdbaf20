/*
 * Declares the Retrofit endpoints for device and account settings, each returning an RxJava 1
 * Observable that issues the HTTP call when subscribed. Every call except the last is a POST whose
 * argument is sent as the request body. Results arrive as typed response models, and many are
 * plain BaseResponse where only success or failure is reported. The areas covered include bird AI
 * settings, locations, device lists and attributes, activity zones, message notifications, AI
 * event switches, sleep plans, floodlight, OTA, rotation calibration, cloud info and an
 * event-description consent check.
 */
package com.ai.settingcore;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.ai.addx.model.CommonSNRequest;
import com.ai.addx.model.DeletePlanCreateData;
import com.ai.addx.model.DeviceSleepPlanBean;
import com.ai.addx.model.GetAttributesRequest;
import com.ai.addx.model.SleepPlanData;
import com.ai.addx.model.SleepPlanResponse;
import com.ai.addx.model.UpdateFloodlightLuminanceRequest;
import com.ai.addx.model.UpdateFloodlightSwitch;
import com.ai.addx.model.ZoneBean;
import com.ai.addx.model.request.AIBirdEntry;
import com.ai.addx.model.request.AiBirdUpdateEntry;
import com.ai.addx.model.request.AiEventEntry;
import com.ai.addx.model.request.AttributesEntry;
import com.ai.addx.model.request.BaseEntry;
import com.ai.addx.model.request.DeleteLocationEntry;
import com.ai.addx.model.request.LocationEntry;
import com.ai.addx.model.request.MegerPushEntry;
import com.ai.addx.model.request.MessageNotificationQueryEntry;
import com.ai.addx.model.request.MessageNotificationUpdateEntry;
import com.ai.addx.model.request.PersonDetectEntry;
import com.ai.addx.model.request.SerialNoEntry;
import com.ai.addx.model.request.SwitchAiEventEntry;
import com.ai.addx.model.request.UpdateLocationEntry;
import com.ai.addx.model.request.ZoneDeleteEntry;
import com.ai.addx.model.request.ZoneGetEntry;
import com.ai.addx.model.response.AddLocationResponse;
import com.ai.addx.model.response.AiBirdResponse;
import com.ai.addx.model.response.AiEventResponse;
import com.ai.addx.model.response.AllDeviceResponse;
import com.ai.addx.model.response.AllLocationResponse;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.DeleteLocationResponse;
import com.ai.addx.model.response.DeviceAttributesResponse;
import com.ai.addx.model.response.DeviceCloudServiceResponse;
import com.ai.addx.model.response.DeviceStorageModeResponse;
import com.ai.addx.model.response.DeviceThumbImageResponse;
import com.ai.addx.model.response.EventDescriptionConsentResponse;
import com.ai.addx.model.response.FreeTierResponse;
import com.ai.addx.model.response.GetOtaStatueResponse;
import com.ai.addx.model.response.GetSingleDeviceResponse;
import com.ai.addx.model.response.MergePushResponse;
import com.ai.addx.model.response.MessageNotificationResponse;
import com.ai.addx.model.response.NormalDataBaseResponse;
import com.ai.addx.model.response.PersonDetectionResponse;
import com.ai.addx.model.response.ZoneAddResponse;
import com.ai.addx.model.response.ZoneDeleteResponse;
import com.ai.addx.model.response.ZoneGetResponse;
import com.ai.addx.model.response.ZoneUpdateResponse;
import com.ai.settingcore.model.request.RotateCalibrationRequest;
import com.ai.settingcore.model.response.RotateCalibrationResponse;

import rx.Observable;

public interface DeviceSettingApi {
    /**
     * Bird AI settings: the query returns AiBirdResponse, while the update sends AiBirdUpdateEntry
     * and reports only through BaseResponse.
     */
    @POST("/birdLovers/queryBirdAiSetting")
    Observable<AiBirdResponse> queryNotificationAiBird(@Body AIBirdEntry entry);

    @POST("/birdLovers/updateBirdAiSetting")
    Observable<BaseResponse> setNotificationAiBird(@Body AiBirdUpdateEntry entry);

    /**
     * Takes the plain BaseEntry body, as do listDevice, showLocalTab, queryMargePushSwitch,
     * deviceThumbImage, queryFreeTier, showRedeem and showPaymentCard, so these send nothing
     * beyond what BaseEntry holds.
     */
    @POST("/location/listlocation")
    Observable<AllLocationResponse> listLocation(@Body BaseEntry entry);

    @POST("/location/deletelocation")
    Observable<DeleteLocationResponse> deleteLocation(@Body DeleteLocationEntry entry);

    @POST("/device/listuserdevices")
    Observable<AllDeviceResponse> listDevice(@Body BaseEntry entry);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, whereas
     * slash-led paths resolve from the host root. The two forms differ only when the base URL has
     * a path.
     */
    @POST("device/deactivatedevice")
    Observable<BaseResponse> unbindDevice(@Body SerialNoEntry entry);

    @POST("/library/showLocalTab")
    Observable<DeviceStorageModeResponse> showLocalTab(@Body BaseEntry entry);

    @POST("/location/updatelocationinfo")
    Observable<BaseResponse> updateLocation(@Body UpdateLocationEntry requestBodyBase);

    /**
     * The trailing slash is part of the relative path sent. Like unbindDevice, this path has no
     * leading slash and is resolved relative to the base URL.
     */
    @POST("location/insertlocation/")
    Observable<AddLocationResponse> addLocation(@Body LocationEntry requestBodyBase);

    /**
     * Update and query form a pair: the update sends MegerPushEntry, and the query takes a
     * BaseEntry and returns MergePushResponse.
     */
    @POST("/usersetting/switch")
    Observable<BaseResponse> updateMargePushSwitch(@Body MegerPushEntry entry);

    @POST("/usersetting/queryswitch")
    Observable<MergePushResponse> queryMargePushSwitch(@Body BaseEntry requestBodyBase);

    @POST("/device/devicePushImage")
    Observable<DeviceThumbImageResponse> deviceThumbImage(@Body BaseEntry entry);

    @POST("/user/queryFreeTier")
    Observable<FreeTierResponse> queryFreeTier(@Body BaseEntry requestBodyBase);

    @POST("/device/selectsingledevice")
    Observable<GetSingleDeviceResponse> getSingleDevice(@Body SerialNoEntry requestBodyBase);

    @POST("/device/modifyDeviceAttributes")
    Observable<BaseResponse> modifyDeviceAttributes(@Body AttributesEntry requestBodyBase);

    @POST("/device/getactivityzone")
    Observable<ZoneGetResponse> getActivityZone(@Body ZoneGetEntry requestBodyBase);

    /**
     * Insert and update both send a whole ZoneBean, unlike get and delete, which use dedicated
     * entry types.
     */
    @POST("/device/insertactivityzone")
    Observable<ZoneAddResponse> addActivityZone(@Body ZoneBean requestBody);

    @POST("/device/updateactivityzone")
    Observable<ZoneUpdateResponse> updateActivityZone(@Body ZoneBean requestBody);

    @POST("/device/deleteactivityzone")
    Observable<ZoneDeleteResponse> deleteActivityZone(@Body ZoneDeleteEntry requestBodyBase);

    /**
     * Same path as uploadPersonDetectionDetailInfo except for the version segment. v2 takes a
     * MessageNotificationUpdateEntry while v1 takes a PersonEventEntry, so choose the method by
     * body type.
     */
    @POST("/device/updateMessageNotification/v2")
    Observable<BaseResponse> updateMessageNotification(@Body MessageNotificationUpdateEntry messageNotificationUpdateEntry);

    @POST("/device/updateMessageNotification/v1")
    Observable<BaseResponse> uploadPersonDetectionDetailInfo(@Body PersonDetectEntry.PersonEventEntry entry);

    /**
     * Queries also pair by version: v3 returns the general MessageNotificationResponse, while v1
     * returns PersonDetectionResponse for a PersonDetectEntry.
     */
    @POST("/device/queryMessageNotification/v3")
    Observable<MessageNotificationResponse> loadMessageNotification(
            @Body MessageNotificationQueryEntry messageNotificationQueryEntry);

    @POST("/device/queryMessageNotification/v1")
    Observable<PersonDetectionResponse> loadPersonDetectionDetailInfo(@Body PersonDetectEntry entry);

    /**
     * AI event object switches use v2 paths for both calls; the query returns AiEventResponse and
     * the update sends SwitchAiEventEntry.
     */
    @POST("/aiAssist/queryEventObjectSwitch/v2")
    Observable<AiEventResponse> queryAiEventInfoV2(@Body AiEventEntry entry);

    @POST("/aiAssist/updateEventObjectSwitch/v2")
    Observable<BaseResponse> updateEventObjectSwitchV2(@Body SwitchAiEventEntry entry);

    /**
     * The Boolean is wrapped in NormalDataBaseResponse and is boxed, so check it for null before
     * unboxing; showPaymentCard behaves the same way.
     */
    @POST("/usersetting/showRedeem")
    Observable<NormalDataBaseResponse<Boolean>> showRedeem(@Body BaseEntry baseEntry);

    @POST("/usersetting/showPaymentCard")
    Observable<NormalDataBaseResponse<Boolean>> showPaymentCard(@Body BaseEntry baseEntry);

    @POST("/device/getDeviceAttributes")
    Observable<DeviceAttributesResponse> getDeviceAttributes(@Body GetAttributesRequest entry);

    /**
     * Sleep plans: list and delete use small request types (CommonSNRequest,
     * DeletePlanCreateData), create and edit both send a whole DeviceSleepPlanBean, and the switch
     * sends SleepPlanData.
     */
    @POST("/device/dormancy/list")
    Observable<SleepPlanResponse> listSleepPlan(@Body CommonSNRequest entry);

    @POST("/device/dormancy/switch")
    Observable<BaseResponse> sleepSwitchSetting(@Body SleepPlanData entry);

    @POST("/device/dormancy/create")
    Observable<BaseResponse> createSleepPlan(@Body DeviceSleepPlanBean entry);

    @POST("/device/dormancy/edit")
    Observable<BaseResponse> editSleepPlan(@Body DeviceSleepPlanBean entry);

    @POST("/device/dormancy/delete")
    Observable<BaseResponse> deleteSleepPlan(@Body DeletePlanCreateData entry);

    /**
     * The floodlight switch and luminance are separate calls with separate request types, and each
     * returns BaseResponse.
     */
    @POST("/device/updateFloodlightSwitch")
    Observable<BaseResponse> updateFloodlightSwitch(@Body UpdateFloodlightSwitch entry);

    @POST("/device/updateFloodlightLuminance")
    Observable<BaseResponse> updateFloodlightLuminance(@Body UpdateFloodlightLuminanceRequest entry);

    /**
     * OTA status and start share SerialNoEntry bodies and relative paths with trailing slashes;
     * status returns GetOtaStatueResponse, while start returns only a BaseResponse.
     */
    @POST("device/otastatus/")
    Observable<GetOtaStatueResponse> getOtaStatue(@Body SerialNoEntry otaRequestEntity);

    @POST("device/otastart/")
    Observable<BaseResponse> startOta(@Body SerialNoEntry otaRequestEntity);

    @POST("/device/mechanical/dingdong/audition")
    Observable<BaseResponse> audition(@Body CommonSNRequest entry);

    /**
     * The only call here whose request and response models come from settingcore's own model
     * package rather than com.ai.addx.model.
     */
    @POST("/device/rotate-calibration")
    Observable<RotateCalibrationResponse> rotateCalibration(@Body RotateCalibrationRequest entry);

    /**
     * Posts a SerialNoEntry and returns the device's cloud info as a DeviceCloudServiceResponse.
     */
    @POST("/vip/device/cloud/info")
    Observable<DeviceCloudServiceResponse> queryDeviceCloudVipInfo(@Body SerialNoEntry entry);

    /**
     * The only GET and the only call without a body argument, so the caller passes nothing into
     * this request.
     */
    @GET("/api/consent/event-description/status")
    Observable<EventDescriptionConsentResponse> queryEventDescriptionConsentStatus();
}
