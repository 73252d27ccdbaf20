package com.a4x.player.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The timer behind the live view's camera commands (PlayControl starts it with each data channel
 * and stops it with the player): a command with no answer times out, also in a later live view.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncDelayCallerTest {
    @Test
    public void stopEndsTheWaitingThreadAndALaterStartTimesCommandsOutAgain() throws Exception {
        AsyncDelayCaller caller = new AsyncDelayCaller();
        caller.start();
        Thread first = caller.delayThread;
        // stopped while it waits on the empty queue
        while (first.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        caller.stop();
        first.join(2000);
        assertFalse(first.isAlive());

        caller.start();
        CountDownLatch timedOut = new CountDownLatch(1);
        caller.cacheDelayRequestCall(0, "request-1", "setLiveResolution", true, new AsyncDelayCaller.ITaskEventListener() {
            @Override
            public void onComplete(AsyncDelayCaller.DelayedItem task) {
            }

            @Override
            public void onError(AsyncDelayCaller.DelayedItem task) {
                timedOut.countDown();
            }
        });
        try {
            assertTrue(timedOut.await(2, TimeUnit.SECONDS));
        } finally {
            caller.stop();
        }
    }
}
