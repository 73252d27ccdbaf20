package com.ai.addxvideo.addxvideoplay.addxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a4x.player.A4xCommonEntity;
import com.ai.addxbase.DirManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live view through the calls VideoCore makes on LiveManagerInstance's player. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    private LiveSession live;
    private static final java.util.concurrent.atomic.AtomicInteger MIC_READS = new java.util.concurrent.atomic.AtomicInteger();

    @After
    public void tearDown() {
        if (live != null) {
            live.close();
        }
    }

    private IVideoPlayer startLive(boolean refused) throws Exception {
        live = new LiveSession(true);
        if (refused) {
            live.signal.refuse(LiveSession.SN);
        }
        IVideoPlayer player = LiveManagerInstance.getInstance().creatLivePlayer(LiveSession.SN);
        player.addListener(live.listener);
        // addListener comes first, as in VideoCore; the player gets its device from the cloud.
        live.await(() -> ((WebrtcPlayerWrap) player).getMPlayer() != null);
        A4xCommonEntity.CustomParam custom = new A4xCommonEntity.CustomParam();
        custom.verifyDormancyPlan = false;
        custom.isAPMode = false;
        custom.resolution = "auto";
        player.startLive(custom);
        return player;
    }

    private IVideoPlayer playing() throws Exception {
        IVideoPlayer player = startLive(false);
        live.await(() -> live.saw("onPlayerState [" + ILiveStateListener.LIVE_STATE_PLAYING + ","));
        return player;
    }

    private LiveResult await(LiveResult result) {
        live.await(result::done);
        return result;
    }

    @Test
    public void recordWritesAFileAndScreenShotGivesPng() throws Exception {
        IVideoPlayer player = playing();
        String path = DirManager.getInstance().getRecordVideoPath() + "live.mp4";
        player.startRecord(path);
        live.await(() -> new File(path).length() > 0);
        player.stopRecord();
        assertTrue(new File(path).length() > 0);

        AtomicReference<Bitmap> shot = new AtomicReference<>();
        player.screenShot(1.0, new A4xCommonEntity.ScreenSpotCallBack() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(int code, Bitmap bitmap) {
                shot.set(bitmap);
            }
        });
        live.await(() -> shot.get() != null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.get().compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        assertEquals((byte) 0x89, bytes[0]);
        assertEquals('P', bytes[1]);
        assertTrue(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth() > 0);
    }

    @Test
    public void aCameraWhoseSignallingClosesEndsInAnErrorState() throws Exception {
        startLive(true);
        // The signalling server closes with 3002 (too many connections): the player gives up.
        live.await(() -> live.saw("onPlayerState [" + ILiveStateListener.LIVE_STATE_LIMIT + ","));
        assertTrue(live.camera.commands.isEmpty());
    }

    @Test
    public void audioTalkBackVoiceAndRoute() throws Exception {
        // the microphone hears a 440 Hz tone
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 48000.0));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                MIC_READS.incrementAndGet();
                return size;
            }

            @Override
            public int readInDirectBuffer(java.nio.ByteBuffer buffer, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 48000.0));
                    buffer.put(i, (byte) v).put(i + 1, (byte) (v >> 8));
                }
                MIC_READS.incrementAndGet();
                return size;
            }
        });
        IVideoPlayer player = playing();
        player.audioEnable(true);
        player.setVolume(0.5f);
        player.speakEnable(true);
        try {
            live.await(() -> live.saw("onMicFrame"));
        } catch (AssertionError e) {
            throw new AssertionError("mic reads " + MIC_READS.get(), e);
        }
        assertTrue(live.micLevel() > 1000);
        player.changeVoice(2);
        // the voice changer's effect takes a pitch shift
        live.await(() -> standin.nativelib.ShadowA4xSoundTouch.SETTINGS.values().stream().anyMatch(v -> v[1] != 0f));
        player.switchHandsetAndSpeaker(true);
        player.switchHandsetAndSpeaker(false);
        player.speakEnable(false);
        player.audioEnable(false);
    }

    @Test
    public void magicPixEnhancesTheFrames() throws Exception {
        IVideoPlayer player = playing();
        int before = standin.nativelib.ShadowVisionAlgorithmNativeInterface.STREAM_FRAMES.get();
        player.magicPixEnable(true);
        live.await(() -> standin.nativelib.ShadowVisionAlgorithmNativeInterface.STREAM_FRAMES.get() > before + 2);
        player.magicPixEnable(false);
    }

    @Test
    public void sdCardDaysListAndPlayback() throws Exception {
        IVideoPlayer player = playing();
        long day = 1_700_000_000L;
        com.alibaba.fastjson.JSONObject slice = new com.alibaba.fastjson.JSONObject();
        slice.put("startTime", day + 60);
        slice.put("endTime", day + 120);
        com.alibaba.fastjson.JSONArray slices = new com.alibaba.fastjson.JSONArray();
        slices.add(slice);
        live.camera.sdVideos.put(day, slices);

        AtomicReference<A4xCommonEntity.HaveRecordDayResponse> days = new AtomicReference<>();
        player.getSdHasVideoDays(day * 1000, (day + 86400) * 1000, new A4xCommonEntity.IHaveRecordDayCallback() {
            @Override
            public void onComplete(int code, A4xCommonEntity.HaveRecordDayResponse response) {
                days.set(response);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        live.await(() -> days.get() != null);
        assertTrue(days.get().recordInfo.get(0).hasVideo);

        AtomicReference<A4xCommonEntity.VideoTimeModelResponse> list = new AtomicReference<>();
        player.getSDVideoList(day * 1000, (day + 86400) * 1000, new A4xCommonEntity.IVideoRecordCallback() {
            @Override
            public void onComplete(int code, A4xCommonEntity.VideoTimeModelResponse response) {
                list.set(response);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        live.await(() -> list.get() != null);
        assertEquals(live.camera.commands.toString(), 1, list.get().videoSlices.size());

        player.stopLive();
        live.await(() -> !live.camera.isStreaming());
        player.startSdcard(day + 60);
        live.await(() -> live.camera.isStreaming());
        player.stopSdcard();
        live.await(() -> !live.camera.isStreaming());
    }

    @Test
    public void setSleepSwitchesThePlanOnAndStopsLive() throws Exception {
        IVideoPlayer player = playing();
        LiveResult sleep = new LiveResult();
        com.ai.settingcore.DeviceSleepPlanCore.getInstance().setSleep(LiveSession.SN, true,
                new com.ai.addxbase.CallBack<com.ai.addx.model.response.BaseResponse>() {
                    @Override
                    public void onSuccess(int code, String msg, com.ai.addx.model.response.BaseResponse response) {
                        // as VideoCore: live stops once the plan is on
                        LiveManagerInstance.getInstance().creatLivePlayer(LiveSession.SN).stopLive();
                        sleep.onSuccess(code, msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        sleep.onError(code, msg);
                    }
                });
        assertTrue(await(sleep).toString(), sleep.success);
        assertEquals(true, live.sdk.cloud.state().extras.of(live.sdk.cloud.state().device(LiveSession.SN))
                .attributes.get("timedDormancySwitch"));
        live.await(() -> !live.camera.isStreaming());
        assertFalse(player.isPlaying());
    }

    @Test
    public void presetsAddListMoveAndDelete() throws Exception {
        IVideoPlayer player = playing();
        Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff336699);
        LiveResult added = new LiveResult();
        player.addPreLocationPoint("door", picture, added);
        assertTrue(await(added).toString(), added.success);
        String coordinate = added.message;
        com.alibaba.fastjson.JSONObject saved = live.sdk.cloud.lastBody.get("/device/saveRotationPoint");
        assertEquals("door", saved.getString("rotationPointName"));
        assertEquals(coordinate, saved.getString("coordinate"));
        assertTrue(saved.getString("thumbnail"), Integer.parseInt(saved.getString("thumbnail").replaceAll(".*:", "")) > 0);

        AtomicReference<java.util.List<com.ai.addx.model.response.PreLocationResponse.DataBean.PreLocationBean>> points = new AtomicReference<>();
        player.getPreLocationPoints(new A4xCommonEntity.IPerLocationPointCallback() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(int code, java.util.List<com.ai.addx.model.response.PreLocationResponse.DataBean.PreLocationBean> list) {
                points.set(list);
            }
        });
        live.await(() -> points.get() != null);
        assertEquals("door", points.get().get(0).rotationPointName);

        live.camera.coordinate = "9,9";
        LiveResult moved = new LiveResult();
        player.setPreLocationPoint(points.get().get(0).coordinate, moved);
        // the move's reply comes back through onError with the camera's return value, 0 here
        assertEquals(moved.toString(), 0, await(moved).code.intValue());
        assertEquals(coordinate, live.camera.coordinate);

        LiveResult deleted = new LiveResult();
        player.deletePreLocationPoint(points.get().get(0).presetId, deleted);
        assertTrue(await(deleted).toString(), deleted.success);
        assertEquals(0, deleted.code.intValue());
    }
}
