package com.melvimex.release;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;

/**
 * The program's start (README): MainActivity under Robolectric with the stand-ins, then the Dart
 * side played from JSON lines, one {"channel", "method", "args", "wait"} object a line, read from the
 * file named by the first argument or from standard input. Prints each call, its reply and every
 * call that native code makes back to Dart.
 */
public final class StartProgram {
    /** Channels on which native code calls Dart. */
    static final String[] DART_CHANNELS = {"com.melvimex.release/flutter", "sdk"};

    public static void main(String[] args) {
        // A system property, since Robolectric loads Session anew in its own class loader.
        System.setProperty("start.input", args.length > 0 ? args[0] : "-");
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            DartSide dart = new DartSide(activity.getFlutterEngine(), DART_CHANNELS);
            int printed = 0;
            String input = System.getProperty("start.input");
            try (Reader source = "-".equals(input) ? new InputStreamReader(System.in) : new FileReader(input);
                 BufferedReader lines = new BufferedReader(source)) {
                printed = settle(dart, printed, 200);
                for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JSONObject call = new JSONObject(line);
                    System.out.println("call  " + line.trim());
                    DartSide.Reply reply = dart.call(call.getString("channel"), call.getString("method"),
                            toJava(call.opt("args")));
                    System.out.println("reply " + (reply.kind == null ? "(none)"
                            : reply.kind + " " + JSONObject.wrap(reply.value)));
                    printed = settle(dart, printed, call.optLong("wait", 200));
                }
            }
        }

        /**
         * Runs the main looper for waitMs of real time, its clock moving along, and prints the calls
         * to Dart that arrived meanwhile.
         */
        private static int settle(DartSide dart, int printed, long waitMs) {
            long end = System.nanoTime() + waitMs * 1_000_000;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                for (; printed < dart.events.size(); printed++) {
                    DartSide.Event event = dart.events.get(printed);
                    System.out.println("event " + event.channel + " " + event.method + " "
                            + JSONObject.wrap(event.arguments));
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            } while (System.nanoTime() < end);
            return printed;
        }
    }

    static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
