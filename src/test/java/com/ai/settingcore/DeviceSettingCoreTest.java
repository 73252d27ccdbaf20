package com.ai.settingcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.request.AttributesEntry;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addx.model.response.DeviceAttributesBean;
import com.ai.addx.model.response.DeviceCoverImageModel;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudState;

/** Device attributes as SDKPlugin's DeviceSettingCore module asks for them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingCoreTest {
    private SdkSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void attributesReadChangedOneAndSeveralMotionTrackingAndCoverImages() throws Exception {
        session = SdkSession.signedIn("attributes", "third-party-token-attributes");
        CloudState state = session.cloud.state();
        CloudState.Account me = state.accountOf("third-party-token-attributes");
        CloudState.Device cam = state.addDevice(me, "SN-ATTR-1", "1.0.0");
        CloudState.Device other = state.addDevice(me, "SN-ATTR-2", "1.0.0");
        DeviceSettingCore core = DeviceSettingCore.getInstance();

        assertEquals("mid", attribute(read("SN-ATTR-1"), "pirSensitivity"));

        SdkSession.Result<BaseResponse> one = new SdkSession.Result<>();
        core.updateAttribute("SN-ATTR-1", Collections.singletonList(modifiable("pirSensitivity", "high")), one);
        session.await(one::done);
        assertTrue(one.toString(), one.ok());

        SdkSession.Result<BaseResponse> several = new SdkSession.Result<>();
        core.updateAttribute("SN-ATTR-1", Arrays.asList(modifiable("alarmVolume", 80),
                modifiable("nightVisionMode", "white")), several);
        session.await(several::done);
        assertTrue(several.toString(), several.ok());

        SdkSession.Result<BaseResponse> track = new SdkSession.Result<>();
        core.setMotionTrack("SN-ATTR-1", true, track);
        session.await(track::done);
        assertTrue(track.toString(), track.ok());

        DeviceAttributesBean after = read("SN-ATTR-1");
        assertEquals("high", attribute(after, "pirSensitivity"));
        assertEquals(80, ((Number) attribute(after, "alarmVolume")).intValue());
        assertEquals("white", attribute(after, "nightVisionMode"));
        assertEquals(true, attribute(after, "motionTrackingSwitch"));
        assertEquals("mid", attribute(read("SN-ATTR-2"), "pirSensitivity"));

        // Only the devices asked for, of those that pushed an image.
        state.extras.of(cam).coverImage = "http://127.0.0.1/cover/SN-ATTR-1.jpg";
        state.extras.of(cam).coverTime = 1_700_000_000L;
        state.extras.of(other).coverImage = "http://127.0.0.1/cover/SN-ATTR-2.jpg";
        SdkSession.Result<List<DeviceCoverImageModel>> covers = new SdkSession.Result<>();
        core.getRecentCoverImage(Collections.singletonList("SN-ATTR-1"), covers);
        session.await(covers::done);
        assertTrue(covers.toString(), covers.ok());
        assertEquals(1, covers.data.size());
        assertEquals("http://127.0.0.1/cover/SN-ATTR-1.jpg", covers.data.get(0).getLastPushImageUrl());
        assertEquals(Long.valueOf(1_700_000_000L), covers.data.get(0).getLastPushTime());
    }

    @Test
    public void anEmptySerialNumberGetsNoAttributes() throws Exception {
        session = SdkSession.signedIn("attributes", "third-party-token-attributes");
        SdkSession.Result<DeviceAttributesBean> read = new SdkSession.Result<>();
        DeviceSettingCore.getInstance().getDeviceAttributes("", read);
        session.await(read::done);
        assertEquals(Integer.valueOf(-2001), read.code);
        assertNull(read.data);
    }

    private DeviceAttributesBean read(String serialNumber) {
        SdkSession.Result<DeviceAttributesBean> read = new SdkSession.Result<>();
        DeviceSettingCore.getInstance().getDeviceAttributes(serialNumber, read);
        session.await(read::done);
        assertTrue(read.toString(), read.ok());
        assertEquals(serialNumber, read.data.getSerialNumber());
        return read.data;
    }

    private static Object attribute(DeviceAttributesBean bean, String name) {
        for (AttributesEntry.Modifiable m : bean.getModifiableAttributes()) {
            if (name.equals(m.getName())) {
                return m.getValue();
            }
        }
        throw new AssertionError("no attribute " + name);
    }

    private static AttributesEntry.Modifiable modifiable(String name, Object value) {
        AttributesEntry.Modifiable m = new AttributesEntry.Modifiable();
        m.setName(name);
        m.setValue(value);
        return m;
    }
}
