/*
 * Routes the ILogger log call to a static native Log method, so the backing native library must be
 * loaded before log runs, or an UnsatisfiedLinkError results. ExceptionToString repeats the
 * formatting found in Logger.
 */
package org.minotec;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LoggerNative implements ILogger {
    @Override
    public void log(String message, int severity) {
        Log(message, severity);
    }
    public static native void Log(String message, int severity);

    public static String ExceptionToString(Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String sStackTrace = sw.toString(); // stack trace as a string

            sw.close();
            pw.close();

            return "msg:" + ex.getMessage() +
                    " localized message:" + ex.getLocalizedMessage() +
                    " stack trace:" + sStackTrace;
        } catch(Throwable err) {
            return ex.toString();
        }
    }
}
