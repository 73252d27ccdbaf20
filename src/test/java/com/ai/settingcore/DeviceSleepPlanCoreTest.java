package com.ai.settingcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.DeviceSleepPlanBean;
import com.ai.addx.model.GetAttributesRequest;
import com.ai.addx.model.request.AttributesEntry;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.DeviceAttributesBean;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import rx.schedulers.Schedulers;
import standin.cloud.CloudState;

/** Sleep plans and their switch as SDKPlugin's DeviceSleepPlanCore module calls them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSleepPlanCoreTest {
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void plansListedCreatedEditedDeletedAndSleepSwitched() throws Exception {
        session = SdkSession.signedIn("sleeper", "third-party-token-sleeper");
        CloudState state = session.cloud.state();
        state.addDevice(state.accountOf("third-party-token-sleeper"), "SN-SLEEP-1", "1.0.0");
        DeviceSleepPlanCore core = DeviceSleepPlanCore.getInstance();
        assertEquals(0, plans().size());

        SdkSession.Result<BaseResponse> created = new SdkSession.Result<>();
        core.createSleepPlan(plan(22, 30, 6, 0), created);
        session.await(created::done);
        assertTrue(created.toString(), created.ok());
        DeviceSleepPlanBean stored = plans().get(0);
        assertEquals(22, stored.getStartHour());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), stored.getPlanStartDay());

        stored.setEndHour(7);
        SdkSession.Result<BaseResponse> edited = new SdkSession.Result<>();
        core.editSleepPlan(stored, edited);
        session.await(edited::done);
        assertTrue(edited.toString(), edited.ok());
        assertEquals(7, plans().get(0).getEndHour());

        SdkSession.Result<BaseResponse> on = new SdkSession.Result<>();
        core.setSleep("SN-SLEEP-1", true, on);
        session.await(on::done);
        assertTrue(on.toString(), on.ok());
        assertEquals(true, timedDormancy());
        SdkSession.Result<BaseResponse> off = new SdkSession.Result<>();
        core.setSleep("SN-SLEEP-1", false, off);
        session.await(off::done);
        assertEquals(false, timedDormancy());

        SdkSession.Result<BaseResponse> deleted = new SdkSession.Result<>();
        core.deleteSleepPlan("SN-SLEEP-1", stored.getPeriod(), deleted);
        session.await(deleted::done);
        assertTrue(deleted.toString(), deleted.ok());
        assertEquals(0, plans().size());

        // An hour past the day's end.
        SdkSession.Result<BaseResponse> bad = new SdkSession.Result<>();
        core.createSleepPlan(plan(25, 0, 6, 0), bad);
        session.await(bad::done);
        assertEquals(Integer.valueOf(-102), bad.code);
        assertEquals(0, plans().size());
    }

    private DeviceSleepPlanBean plan(int startHour, int startMinute, int endHour, int endMinute) {
        DeviceSleepPlanBean plan = new DeviceSleepPlanBean();
        plan.setSerialNumber("SN-SLEEP-1");
        plan.setPlanStartDay(Arrays.asList(1, 2, 3, 4, 5));
        plan.setStartHour(startHour);
        plan.setStartMinute(startMinute);
        plan.setEndHour(endHour);
        plan.setEndMinute(endMinute);
        return plan;
    }

    private List<DeviceSleepPlanBean> plans() {
        SdkSession.Result<List<DeviceSleepPlanBean>> list = new SdkSession.Result<>();
        DeviceSleepPlanCore.getInstance().getSleepPlanList("SN-SLEEP-1", list);
        session.await(list::done);
        assertTrue(list.toString(), list.ok());
        return list.data;
    }

    private static Object timedDormancy() {
        DeviceAttributesBean read = DeviceSettingApiClient.Companion.getSInstance()
                .getDeviceAttributes(new GetAttributesRequest("SN-SLEEP-1", false, false, true))
                .subscribeOn(Schedulers.io()).toBlocking().single().getData();
        for (AttributesEntry.Modifiable m : read.getModifiableAttributes()) {
            if ("timedDormancySwitch".equals(m.getName())) {
                return m.getValue();
            }
        }
        throw new AssertionError("no timedDormancySwitch");
    }
}
