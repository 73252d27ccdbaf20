/*
 * Declares Retrofit POST endpoints; a Retrofit instance supplies the implementation. Each method
 * returns a Call that sends nothing until it is executed or enqueued, and its argument is
 * serialized as the request body.
 */
package com.ai.addxnet;

import com.ai.addx.model.request.AiEventEntry;
import com.ai.addx.model.request.FindIconEntry;
import com.ai.addx.model.request.PersonDetectEntry;
import com.ai.addx.model.request.SNEntry;
import com.ai.addx.model.request.SerialNoEntry;
import com.ai.addx.model.request.SwitchAiEventEntry;
import com.ai.addx.model.request.ZoneGetEntry;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each endpoint is a path literal with one annotated argument and a Call result, read as a JSON object. The /v2 paths are
 * separate endpoints, not aliases.
 */
public interface ApiDirect {
    @POST("/device/getactivityzone")
    Call<Object> getActivityZone(@Body ZoneGetEntry zoneGetEntry);

    @POST("/device/selectsingledevice")
    Call<Object> getSingleDevice(@Body SerialNoEntry serialNoEntry);

    @POST("/device/getuserconfig")
    Call<Object> getUserConfig(@Body SerialNoEntry serialNoEntry);

    /**
     * The method name and the path differ; this call goes to the queryMessageNotification/v1 path.
     */
    @POST("/device/queryMessageNotification/v1")
    Call<Object> loadPersonDetectionDetailInfo(@Body PersonDetectEntry personDetectEntry);

    @POST("/aiAssist/queryEventObjectSwitch")
    Call<Object> queryAiEventInfo(@Body AiEventEntry aiEventEntry);

    @POST("/aiAssist/queryEventObjectSwitch/v2")
    Call<Object> queryAiEventInfoV2(@Body AiEventEntry aiEventEntry);

    @POST("/device/queryFoundDeviceInfo")
    Call<Object> queryFoundDeviceInfo(@Body FindIconEntry findIconEntry);

    @POST("/user/getFormOptions")
    Call<Object> querySettingOptions(@Body SNEntry sNEntry);

    /**
     * Takes a raw map instead of an entry class, so the caller chooses the body's keys and the
     * converter serializes them as given.
     */
    @POST("/report/app/events")
    Call<Object> reportLocalEvent(@Body Map<String, Object> map);

    /**
     * Only the v2 update path is declared; there is no unversioned update method in this
     * interface.
     */
    @POST("/aiAssist/updateEventObjectSwitch/v2")
    Call<Object> updateEventObjectSwitchV2(@Body SwitchAiEventEntry switchAiEventEntry);
}
