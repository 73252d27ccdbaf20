/*
 * Calls the activity-zone and sleep-plan jobs through session.ok. The effect of each call is read
 * straight from the device's settings in the test cloud. The third test holds the cloud's answer
 * with a latch to check that cleared drops a reply that is still in flight.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import standin.cloud.CloudStandIn;
import standin.cloud.CloudState;
import standin.cloud.DeviceExtras;

/** DeviceActivityZoneCore's and DeviceSleepPlanCore's jobs from Dart, against the cloud stand-in's zones and plans. */
@RunWith(RobolectricTestRunner.class)
public class ZoneAndSleepPlanStartTest {
    private static final String SN = "SN-Z-1";
    private StartSession session;
    private DeviceExtras.Settings settings;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        CloudState.Account account = session.signIn("zed", "third-party-token-zone");
        // addDevice returns the device that extras.of takes, and settings is that device's live
        // zone, plan and attribute state.
        settings = session.cloud.state().extras.of(session.cloud.state().addDevice(account, SN, "1.0.0"));
    }

    @After
    public void stop() {
        session.close();
    }

    @Test
    public void zonesAddedListedChangedAndRemoved() {
        // Element 2 of the list that ok returns is the response text.
        String added = (String) session.ok("DeviceActivityZoneCore", "addActivityZone",
                "{\"serialNumber\":\"" + SN + "\",\"zoneName\":\"door\",\"vertices\":\"0,0,1,1\",\"needPush\":1}").get(2);
        assertEquals(1, settings.zones.size());
        int id = settings.zones.get(0).getInteger("id");
        // The id comes from the stored zone; if it were 4, the text must contain "data":{"id":4,.
        assertTrue(added, added.contains("\"data\":{\"id\":" + id + ","));
        String list = String.valueOf(session.ok("DeviceActivityZoneCore", "getAllZonesList", SN));
        assertTrue(list, list.contains("door"));

        session.ok("DeviceActivityZoneCore", "updateActivityZone",
                "{\"serialNumber\":\"" + SN + "\",\"id\":" + id + ",\"zoneName\":\"gate\",\"vertices\":\"0,0,1,1\"}");
        assertEquals("gate", settings.zones.get(0).getString("zoneName"));

        // Removal takes the serial number and the zone id, not a JSON body.
        session.ok("DeviceActivityZoneCore", "removeActivityZone", SN, id);
        assertTrue(settings.zones.isEmpty());
    }

    @Test
    public void sleepPlansCreatedListedEditedDeletedAndSleepSwitched() {
        session.ok("DeviceSleepPlanCore", "createSleepPlan", "{\"serialNumber\":\"" + SN + "\",\"period\":1,"
                + "\"planStartDay\":[1,2],\"startHour\":22,\"startMinute\":0,\"endHour\":6,\"endMinute\":30}");
        assertEquals(1, settings.sleepPlans.size());
        String list = String.valueOf(session.ok("DeviceSleepPlanCore", "getSleepPlanList", SN));
        assertTrue(list, list.contains("\"startHour\":22"));

        session.ok("DeviceSleepPlanCore", "editSleepPlan", "{\"serialNumber\":\"" + SN + "\",\"period\":1,"
                + "\"planStartDay\":[1,2],\"startHour\":22,\"startMinute\":0,\"endHour\":7,\"endMinute\":0}");
        assertEquals(Integer.valueOf(7), settings.sleepPlans.get(0).getInteger("endHour"));
        // The same edit sent through DeviceActivityZoneCore also reaches the stored plan, moving
        // endHour to 8.
        session.ok("DeviceActivityZoneCore", "editSleepPlan", "{\"serialNumber\":\"" + SN + "\",\"period\":1,"
                + "\"planStartDay\":[1,2],\"startHour\":22,\"startMinute\":0,\"endHour\":8,\"endMinute\":0}");
        assertEquals(Integer.valueOf(8), settings.sleepPlans.get(0).getInteger("endHour"));

        session.ok("DeviceSleepPlanCore", "setSleep", SN, true);
        assertEquals(true, settings.attributes.get("timedDormancySwitch"));
        session.ok("DeviceSleepPlanCore", "setSleep", SN, false);
        assertEquals(false, settings.attributes.get("timedDormancySwitch"));

        // The plan is deleted by serial number and period 1, the period it was created with.
        session.ok("DeviceSleepPlanCore", "deleteSleepPlan", SN, 1);
        assertTrue(settings.sleepPlans.isEmpty());
    }

    @Test
    public void clearedDropsTheAnswerOfARequestUnderWay() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // The handler blocks on the latch, so the request stays in flight until the test releases
        // it.
        session.cloud.handle("/device/dormancy/list", call -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return CloudStandIn.ok(new JSONArray());
        });
        String list = session.callSDK("DeviceSleepPlanCore", "getSleepPlanList", SN);
        // Waits until the cloud has received the request, so cleared arrives while it is in
        // flight.
        session.await(() -> session.cloud.received.contains("/device/dormancy/list"));
        session.callSDK("DeviceSleepPlanCore", "cleared");
        // The answer is released only after cleared.
        held.countDown();
        long until = System.currentTimeMillis() + 1000;
        // Waits a fixed second, which gives a late callback time to arrive.
        session.await(() -> System.currentTimeMillis() > until);
        assertTrue(session.callbacks(list).isEmpty());
    }
}
