package com.ai.addxnet;

import S9.c_2;

import U9.a_2;
import U9.o_2;

import com.ai.addx.model.request.AiEventEntry;
import com.ai.addx.model.request.FindIconEntry;
import com.ai.addx.model.request.PersonDetectEntry;
import com.ai.addx.model.request.SNEntry;
import com.ai.addx.model.request.SerialNoEntry;
import com.ai.addx.model.request.SwitchAiEventEntry;
import com.ai.addx.model.request.ZoneGetEntry;

import java.util.Map;

/**
 * Each endpoint is a path literal with one annotated argument and a c_2 result. The /v2 paths are
 * separate endpoints, not aliases.
 */
public interface ApiDirect {
    @o_2("/device/getactivityzone")
    c_2 getActivityZone(@a_2 ZoneGetEntry zoneGetEntry);

    @o_2("/device/selectsingledevice")
    c_2 getSingleDevice(@a_2 SerialNoEntry serialNoEntry);

    @o_2("/device/getuserconfig")
    c_2 getUserConfig(@a_2 SerialNoEntry serialNoEntry);

    @o_2("/device/queryMessageNotification/v1")
    c_2 loadPersonDetectionDetailInfo(@a_2 PersonDetectEntry personDetectEntry);

    @o_2("/aiAssist/queryEventObjectSwitch")
    c_2 queryAiEventInfo(@a_2 AiEventEntry aiEventEntry);

    /**
     * This is the queryAiEventInfo path with /v2 appended, and it takes the same AiEventEntry
     * argument.
     */
    @o_2("/aiAssist/queryEventObjectSwitch/v2")
    c_2 queryAiEventInfoV2(@a_2 AiEventEntry aiEventEntry);

    @o_2("/device/queryFoundDeviceInfo")
    c_2 queryFoundDeviceInfo(@a_2 FindIconEntry findIconEntry);

    @o_2("/user/getFormOptions")
    c_2 querySettingOptions(@a_2 SNEntry sNEntry);

    /**
     * Takes a raw map, so no request type limits which keys are sent.
     */
    @o_2("/report/app/events")
    c_2 reportLocalEvent(@a_2 Map<String, Object> map);

    @o_2("/aiAssist/updateEventObjectSwitch/v2")
    c_2 updateEventObjectSwitchV2(@a_2 SwitchAiEventEntry switchAiEventEntry);
}
