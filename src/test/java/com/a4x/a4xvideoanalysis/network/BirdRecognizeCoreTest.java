package com.a4x.a4xvideoanalysis.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ai.addx.model.response.BirdModel;
import com.ai.addxbase.CallBack;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.wiki.WikiStandIn;

/** getWikiCurrentBirdInfo as SDKPlugin's BirdRecognizeCore module calls it, against the wiki stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BirdRecognizeCoreTest {
    private WikiStandIn wiki;
    private SdkSession session;

    /** The one answer a lookup gives. */
    static final class Answer implements CallBack<BirdModel> {
        volatile boolean done;
        volatile int code;
        volatile BirdModel bird;

        @Override
        public void onSuccess(int code, String msg, BirdModel data) {
            this.code = code;
            this.bird = data;
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            done = true;
        }
    }

    @Before
    public void start() throws Exception {
        SdkSession.Result<Object> init = new SdkSession.Result<>();
        session = SdkSession.init("tenant-test", init);
        session.await(init::done);
        wiki = WikiStandIn.start();
        BirdRecognizeCore.setWikiServer(wiki.url());
    }

    @After
    public void stop() {
        BirdRecognizeCore.setWikiServer(null);
        wiki.stop();
        session.close();
    }

    @Test
    public void aBirdWithAPageGetsItsIntroAndImage() {
        wiki.addPage("en", "Northern cardinal", "The northern cardinal is a songbird.", "http://127.0.0.1/cardinal.jpg");
        BirdModel bird = bird("Northern cardinal");
        Answer answer = lookUp(bird);
        assertEquals(0, answer.code);
        assertSame(bird, answer.bird);
        assertEquals("The northern cardinal is a songbird.", bird.getWikiBirdDesc());
        assertEquals("http://127.0.0.1/cardinal.jpg", bird.getWikiBirdIcon());
        assertTrue(wiki.received.stream().anyMatch(q -> q.startsWith("/en/w/api.php?") && q.contains("prop=extracts")));
    }

    @Test
    public void aBirdWithNoPageGetsNeitherIntroNorImage() {
        BirdModel bird = bird("Nowhere warbler");
        Answer answer = lookUp(bird);
        assertEquals(0, answer.code);
        assertNull(bird.getWikiBirdDesc());
        assertNull(bird.getWikiBirdIcon());
        assertEquals(2, wiki.received.size());
    }

    private static BirdModel bird(String name) {
        BirdModel bird = new BirdModel();
        bird.setMatchName(name);
        bird.setCurrentLanguage("en");
        return bird;
    }

    private static Answer lookUp(BirdModel bird) {
        Answer answer = new Answer();
        BirdRecognizeCore.getInstance().getWikiCurrentBirdInfo(bird, answer);
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!answer.done) {
            assertTrue("timed out", System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return answer;
    }
}
