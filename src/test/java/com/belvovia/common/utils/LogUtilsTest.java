/*
 * Installs a LoggerDelegate that writes each call as level/tag: message into lines. It checks that
 * LogUtils hands every call to the delegate at the matching level and formats extra arguments and
 * throwables into the message. It also checks that nothing is handed on once the delegate is set
 * to null. tearDown clears the delegate, because it is set on LogUtils itself and would otherwise
 * reach later tests.
 */
package com.belvovia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvovia.common.LoggerDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Every log line reaches the LoggerDelegate set at init, at its own level.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    /**
     * Lines in call order, one per delegate call.
     */
    private final List<String> lines = new ArrayList<>();

    private final LoggerDelegate delegate = new LoggerDelegate() {
        @Override
        public void verbose(String tag, String message) {
            lines.add("V/" + tag + ": " + message);
        }

        @Override
        public void debug(String tag, String message) {
            lines.add("D/" + tag + ": " + message);
        }

        @Override
        public void error(String tag, String message) {
            lines.add("E/" + tag + ": " + message);
        }

        @Override
        public void info(String tag, String message) {
            lines.add("I/" + tag + ": " + message);
        }

        @Override
        public void warning(String tag, String message) {
            lines.add("W/" + tag + ": " + message);
        }
    };

    @After
    public void tearDown() {
        // Clears the delegate so it does not outlive this test instance.
        LogUtils.setLogDelegate(null);
    }

    @Test
    public void linesGoToTheDelegateByLevel() {
        LogUtils.setLogDelegate(delegate);

        LogUtils.v("T", "v");
        // d appends extra arguments after a space, giving "count 3".
        LogUtils.d("T", "count", 3);
        // df formats the message with its arguments, so %d with 7 gives result=7.
        LogUtils.df("T", "result=%d", 7);
        LogUtils.i("T", "i");
        LogUtils.w("T", "w");
        // e appends the throwable's class and message after a space. Only the start is checked,
        // because more text may follow.
        LogUtils.e("T", "failed", new IllegalStateException("boom"));

        assertEquals("V/T: v", lines.get(0));
        assertEquals("D/T: count 3", lines.get(1));
        assertEquals("D/T: result=7", lines.get(2));
        assertEquals("I/T: i", lines.get(3));
        assertEquals("W/T: w", lines.get(4));
        assertTrue(lines.get(5).startsWith("E/T: failed java.lang.IllegalStateException: boom"));
    }

    @Test
    public void withoutADelegateNothingIsHandedOn() {
        LogUtils.setLogDelegate(delegate);
        // Setting null after a delegate shows that the earlier delegate no longer receives lines.
        LogUtils.setLogDelegate(null);
        LogUtils.d("T", "dropped");
        assertTrue(lines.isEmpty());
    }
}
