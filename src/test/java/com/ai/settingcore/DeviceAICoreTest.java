package com.ai.settingcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.DeviceBean;
import com.ai.addx.model.request.PersonDetectEntry;
import com.ai.addx.model.request.SerialNoEntry;
import com.ai.addx.model.request.SwitchAiEventEntry;
import com.ai.addx.model.response.AiBirdResponse;
import com.ai.addx.model.response.AiEventResponse;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.MergePushResponse;
import com.ai.addx.model.response.PersonDetectionResponse.DataBean.NotificationConfigBean;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;
import standin.cloud.CloudState;

/** Push, notifications, AI analysis events, merged push and bird AI as SDKPlugin's DeviceAICore module calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAICoreTest {
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void pushNotificationsAnalysisEventsMergedPushAndBirdAiRoundTrip() throws Exception {
        session = SdkSession.signedIn("ai", "third-party-token-ai");
        CloudState state = session.cloud.state();
        state.addDevice(state.accountOf("third-party-token-ai"), "SN-AI-1", "1.0.0");
        DeviceAICore core = DeviceAICore.getInstance();

        SdkSession.Result<String> off = new SdkSession.Result<>();
        core.closePush("SN-AI-1", false, off);
        session.await(off::done);
        assertTrue(off.toString(), off.ok());
        assertEquals(Boolean.TRUE, device("SN-AI-1").getPushIgnored());

        PersonDetectEntry.PersonEventEntry.DetailString detail = new PersonDetectEntry.PersonEventEntry.DetailString();
        detail.vehicle = Collections.singletonList("vehicle_enter");
        detail.packageContent = Arrays.asList("package_drop_off", "package_pick_up");
        SdkSession.Result<BaseResponse> notify = new SdkSession.Result<>();
        core.updateMessageNotificationConfig("SN-AI-1", detail, notify);
        session.await(notify::done);
        assertTrue(notify.toString(), notify.ok());
        SdkSession.Result<List<NotificationConfigBean>> notifications = new SdkSession.Result<>();
        core.getMessageNotificationConfig("SN-AI-1", notifications);
        session.await(notifications::done);
        assertEquals(Arrays.asList("vehicle_enter"), chosen(notifications.data, "vehicle"));
        assertEquals(Arrays.asList("package_drop_off", "package_pick_up"), chosen(notifications.data, "package"));
        assertEquals(Collections.emptyList(), chosen(notifications.data, "person"));

        // As the module does: the v2 switch on, the first entry on top, every entry in the list.
        DetectionPreferenceConfig.setV2DebugOverride(true);
        SwitchAiEventEntry body = new SwitchAiEventEntry("SN-AI-1", false, "pet");
        body.setList(Arrays.asList(new SwitchAiEventEntry.ItemBean(false, "pet"),
                new SwitchAiEventEntry.ItemBean(true, "vehicle")));
        body.omitIncludeBird();
        SdkSession.Result<BaseResponse> events = new SdkSession.Result<>();
        core.updateAnalysisEventConfig("SN-AI-1", body, events);
        session.await(events::done);
        assertTrue(events.toString(), events.ok());
        SdkSession.Result<List<AiEventResponse.AnalysisModelBean>> analysed = new SdkSession.Result<>();
        core.getAnalysisEventConfig("SN-AI-1", analysed);
        session.await(analysed::done);
        assertTrue(analysed.toString(), analysed.ok());
        assertFalse(checked(analysed.data, "pet"));
        assertTrue(checked(analysed.data, "person"));
        assertTrue(session.cloud.received.contains("/aiAssist/updateEventObjectSwitch/v2"));
        assertTrue(session.cloud.received.contains("/aiAssist/queryEventObjectSwitch/v2"));

        SdkSession.Result<BaseResponse> merge = new SdkSession.Result<>();
        core.updateMergePushData(1, merge);
        session.await(merge::done);
        assertTrue(merge.toString(), merge.ok());
        SdkSession.Result<MergePushResponse> merged = new SdkSession.Result<>();
        core.getMergePushData(merged);
        session.await(merged::done);
        assertEquals(Integer.valueOf(1), merged.data.getData().getMessageMergeSwitch());

        SdkSession.Result<AiBirdResponse.AiBirdSettingBean> bird = new SdkSession.Result<>();
        core.getBirdAiSetting("SN-AI-1", bird);
        session.await(bird::done);
        assertEquals(Integer.valueOf(1), bird.data.getAiNotifySwitch());
        bird.data.setAiNotifySwitch(0);
        SdkSession.Result<BaseResponse> birdSet = new SdkSession.Result<>();
        core.updateBirdAiSetting("SN-AI-1", bird.data, birdSet);
        session.await(birdSet::done);
        assertTrue(birdSet.toString(), birdSet.ok());
        SdkSession.Result<AiBirdResponse.AiBirdSettingBean> birdAfter = new SdkSession.Result<>();
        core.getBirdAiSetting("SN-AI-1", birdAfter);
        session.await(birdAfter::done);
        assertEquals(Integer.valueOf(0), birdAfter.data.getAiNotifySwitch());
        assertEquals(Integer.valueOf(1), birdAfter.data.getAiAnalyzeSwitch());
    }

    @Test
    public void pushOfAnEmptySerialNumberFails() throws Exception {
        session = SdkSession.signedIn("ai", "third-party-token-ai");
        SdkSession.Result<String> off = new SdkSession.Result<>();
        DeviceAICore.getInstance().closePush("", false, off);
        session.await(off::done);
        assertFalse(off.success);
        assertEquals(Integer.valueOf(-2001), off.code);
    }

    private static DeviceBean device(String serialNumber) {
        return DeviceSettingApiClient.Companion.getSInstance().getSingleDevice(new SerialNoEntry(serialNumber))
                .subscribeOn(Schedulers.io()).toBlocking().single().getData();
    }

    private static List<String> chosen(List<NotificationConfigBean> list, String category) {
        for (NotificationConfigBean bean : list) {
            if (category.equals(bean.getName())) {
                List<String> on = new ArrayList<>();
                for (NotificationConfigBean sub : bean.getSubEvent()) {
                    if (sub.getChoice()) {
                        on.add(sub.getName());
                    }
                }
                assertEquals(!on.isEmpty(), bean.getChoice());
                return on;
            }
        }
        throw new AssertionError("no category " + category);
    }

    private static boolean checked(List<AiEventResponse.AnalysisModelBean> list, String event) {
        for (AiEventResponse.AnalysisModelBean bean : list) {
            if (event.equals(bean.getEventObject())) {
                return bean.getChecked();
            }
        }
        throw new AssertionError("no event " + event);
    }
}
