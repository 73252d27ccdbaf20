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
    public void startLiveReachesPlayingWithFramesRendered() throws Exception {
        playing();
        live.await(() -> live.camera.isStreaming());
        assertTrue(live.calls.toString(), live.saw("onRenderView"));
    }

    @Test
    public void stopLiveStopsTheCameraAndDestroyForgetsThePlayer() throws Exception {
        IVideoPlayer player = playing();
        player.stopLive();
        live.await(() -> !live.camera.isStreaming());
        assertFalse(player.isPlaying());
        player.destroyLive();
        LiveManagerInstance.getInstance().destroyLive(LiveSession.SN);
        assertTrue(LiveManagerInstance.getInstance().creatLivePlayer(LiveSession.SN) != player);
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
    public void cameraControlsReachTheCamera() throws Exception {
        IVideoPlayer player = playing();
        LiveResult resolution = new LiveResult();
        player.setResolution("1280x720", resolution);
        assertTrue(await(resolution).toString(), resolution.success);
        assertEquals("1280x720", live.camera.resolution);
        player.autoResolutionSwitchEnable(true);

        LiveResult ptz = new LiveResult();
        player.setPtz(0.5f, -0.5f, ptz);
        assertTrue(await(ptz).toString(), ptz.success);
        assertEquals(1, live.camera.rotations);

        LiveResult light = new LiveResult();
        player.setWhiteLight(true, light);
        assertTrue(await(light).toString(), light.success);
        assertTrue(live.camera.whiteLight);

        LiveResult alarm = new LiveResult();
        player.setAlarm(alarm);
        assertTrue(await(alarm).toString(), alarm.success);
        assertEquals(1, live.camera.alarms);
    }

    @Test
    public void aCameraWhoseSignallingClosesEndsInAnErrorState() throws Exception {
        startLive(true);
        // The signalling server closes with 3002 (too many connections): the player gives up.
        live.await(() -> live.saw("onPlayerState [" + ILiveStateListener.LIVE_STATE_LIMIT + ","));
        assertTrue(live.camera.commands.isEmpty());
    }
}
