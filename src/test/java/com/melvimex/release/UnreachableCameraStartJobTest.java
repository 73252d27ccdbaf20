/*
 * A single Robolectric test that walks a wired bind to a camera that vanishes after discovery.
 * BindJob sets up the session and the wired camera, discovery runs, the wired server stops, and
 * the bind is started and driven until it reports its error.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * An unreachable camera from Dart: found on the LAN, then gone before the bind reaches it. The
 * bind check runs out (30 rounds of 6 s) and the bind ends with the timeout error.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachableCameraStartJobTest {
    private BindJob job;

    @After
    public void stop() throws Exception {
        job.close();
    }

    @Test
    public void bindToAGoneCameraEndsWithTheTimeout() throws Exception {
        job = new BindJob("una");
        job.wiredCamera();
        job.discover("discoverDeviceByWire", BindJob.WIRE_USER_SN);
        job.wired.stop();
        String bind = job.session.callSDK("BindCore", "startBindByWire", BindJob.WIRE_USER_SN);
        // The bind check's rounds run on the main looper: its clock is moved a second at a time
        // for as long as its 30 requests take here.
        List<Map<String, Object>> seen = job.session.callbacks(bind);
        // Two minutes of real time bound the loop; each pass moves the looper clock one second, so
        // 30 rounds of 6 s need about 180 passes.
        long until = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < until && seen.stream().noneMatch(c -> "onError".equals(c.get("method")))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
            seen = job.session.callbacks(bind);
        }
        // -10406 is the first argument of the bind's timeout error.
        assertEquals(-10406, StartSession.args(job.session.awaitCallback(bind, "onError")).get(0));
        // The wired server was stopped before the bind, so it must have received nothing.
        assertTrue(job.wired.received.isEmpty());
    }
}
