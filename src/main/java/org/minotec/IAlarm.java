/*
 * Contract for the delegate that Alarm forwards alarm and mustAlarm messages to.
 */
package org.minotec;

public interface IAlarm {
    void alarm(String message);
    void mustAlarm(String message);
}
