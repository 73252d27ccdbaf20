/*
 * Forwards alarm messages to one process-wide IAlarm delegate set by install; until a non-null
 * delegate is installed, both alarm calls do nothing.
 */
package org.minotec;

public class Alarm {
    /**
     * Volatile, so a delegate installed on one thread is seen by callers on other threads.
     */
    private static volatile IAlarm delegate = null;

    public static void alarm(String message) {
        // Read once into a local, so a concurrent install(null) cannot null it between the check
        // and the call.
        IAlarm currentDelegate = delegate;
        if (currentDelegate != null) {
            currentDelegate.alarm(message);
        }
    }

    public static void install(IAlarm alarmDelegate) {
        delegate = alarmDelegate;
    }

    public static void mustAlarm(String message) {
        IAlarm currentDelegate = delegate;
        if (currentDelegate != null) {
            currentDelegate.mustAlarm(message);
        }
    }
}
