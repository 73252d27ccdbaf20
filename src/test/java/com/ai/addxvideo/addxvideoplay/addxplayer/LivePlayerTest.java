package com.ai.addxvideo.addxvideoplay.addxplayer;

import static org.junit.Assert.assertTrue;

import com.a4x.player.A4xCommonEntity;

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

    private IVideoPlayer startLive(boolean withTicket) throws Exception {
        live = new LiveSession(withTicket);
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

    @Test
    public void startLiveReachesPlayingWithFramesRendered() throws Exception {
        IVideoPlayer player = startLive(true);
        live.await(() -> live.camera.isStreaming());
        live.await(() -> live.saw("onPlayerState [" + ILiveStateListener.LIVE_STATE_PLAYING + ","));
        assertTrue(live.calls.toString(), live.saw("onRenderView"));
    }
}
