/*
 * Command-line entry that runs one Robolectric test, Session.run, to drive the app from a script
 * of JSON lines. main passes the input path on through a system property, JUnitCore runs the test,
 * and the exit code reflects its result. run builds a StartSession and seeds the demo account. It
 * then sends each line's call through the session, prints the reply, and lets the main looper run
 * for the line's wait while printing new events bound for Dart. settle keeps a running count of
 * printed events, so each event is printed once.
 */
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
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;

import standin.camera.CameraPeer;
import standin.cloud.CloudState;
import standin.device.LocalAgentStandIn;

/**
 * The program's start (README): the cloud and device stand-ins on loopback with a demo account
 * (third-party token {@value #DEMO_TOKEN}) that owns camera {@value #DEMO_SN} (its WebRTC peer at
 * the signalling stand-in, two recordings in the cloud), MainActivity under Robolectric with the
 * Flutter stand-in, then the Dart side played from JSON lines, one {"channel", "method", "args",
 * "wait"} object a line, read from the file named by the first argument or from standard input.
 * Prints each call, its reply and every call that native code makes back to Dart.
 */
public final class StartProgram {
    /**
     * Token under which seedDemo registers the demo account.
     */
    static final String DEMO_TOKEN = "demo-token";
    /**
     * Serial number of the demo camera, used for the device, its peer, its SD record and its
     * recordings.
     */
    static final String DEMO_SN = "SNDEMO0001";
    /** An 8x8 PNG, the demo's pictures. */
    private static final String DEMO_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4YGCAFTEMLQkARmxIAZ+ZdIsAAAAASUVORK5CYII=";

    public static void main(String[] args) {
        // A system property, since Robolectric loads Session anew in its own class loader.
        System.setProperty("start.input", args.length > 0 ? args[0] : "-");
        // Request.method runs only the run test of Session, under Session's own
        // RobolectricTestRunner.
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status is 0 only when the single test passed and 1 otherwise; failure traces go to
        // standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            StartSession session = new StartSession();
            seedDemo(session);
            System.err.println("cloud stand-in " + session.cloud.url() + ", signalling stand-in " + session.cloud.signalServer
                    + ", recordings storage " + session.recordings.storageUrl());
            DartSide dart = session.dart;
            // Index of the next Dart event to print; settle advances it and returns the new value.
            int printed = 0;
            String input = System.getProperty("start.input");
            try (Reader source = "-".equals(input) ? new InputStreamReader(System.in) : new FileReader(input);
                 BufferedReader lines = new BufferedReader(source)) {
                // Events raised while MainActivity started are printed before the first call.
                printed = settle(dart, printed, 200);
                for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                    // Blank lines are skipped; any other line must be one JSON object, or the
                    // JSONObject constructor throws and the run fails.
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JSONObject call = new JSONObject(line);
                    System.out.println("call  " + line.trim());
                    // channel and method are required; a missing args gives null, which toJava
                    // passes through unchanged.
                    DartSide.Reply reply = session.call(call.getString("channel"), call.getString("method"),
                            toJava(call.opt("args")));
                    System.out.println("reply " + (reply.kind == null ? "(none)"
                            : reply.kind + " " + JSONObject.wrap(reply.value)));
                    // A line without wait settles for 200 ms.
                    printed = settle(dart, printed, call.optLong("wait", 200));
                }
            } finally {
                session.close();
            }
        }

        /**
         * The demo account and its camera (answering at the signalling stand-in, with a day of
         * SD-card video, a record on its SD card at the local agent and a pushed cover image), its
         * recordings in the cloud (tagged person, vehicle, and a picture), and a bird's page in the wiki.
         */
        private static void seedDemo(StartSession session) throws Exception {
            CloudState state = session.cloud.state();
            CloudState.Device camera = state.addDevice(state.addAccount("demo@example.com", DEMO_TOKEN), DEMO_SN, "1.0.0");
            // today is the start of the current UTC day in epoch seconds: for now = 1700000123,
            // now % 86400 = 80123, so today = 1699920000.
            int now = (int) (System.currentTimeMillis() / 1000);
            int today = now - now % 86400;
            CameraPeer peer = new CameraPeer();
            com.alibaba.fastjson.JSONArray slices = new com.alibaba.fastjson.JSONArray();
            // One SD-card slice, one to two minutes after the day's start.
            slices.add(new com.alibaba.fastjson.JSONObject().fluentPut("startTime", today + 60).fluentPut("endTime", today + 120));
            // The peer's SD videos are keyed by the day's start, the same day that the local
            // agent's SD record falls in.
            peer.sdVideos.put((long) today, slices);
            session.signal.addCamera(DEMO_SN, peer);
            LocalAgentStandIn.shared().addSdRecord(DEMO_SN, "demo-sd-1", today + 60);
            session.recordings.addMp4(DEMO_SN, "demo-trace-1", now - 3600, new byte[4096]);
            // The second recording is tagged vehicle; the first keeps whatever tags addMp4 gives
            // it.
            session.recordings.addMp4(DEMO_SN, "demo-trace-2", now - 600, new byte[4096]).tags = "vehicle";
            byte[] png = Base64.getDecoder().decode(DEMO_PNG);
            // The stored image's URL serves both as the camera's cover and as the wiki page's
            // picture.
            String picture = session.recordings.addImage(DEMO_SN, "demo-trace-3", now - 300, png).imageUrl;
            state.extras.of(camera).coverImage = picture;
            state.extras.of(camera).coverTime = now - 300;
            session.wiki.addPage("en", "Northern cardinal", "The northern cardinal is a songbird of North America.", picture);
        }

        /**
         * Runs the main looper for waitMs of real time, its clock moving along, and prints the calls
         * to Dart that arrived meanwhile.
         */
        private static int settle(DartSide dart, int printed, long waitMs) {
            // Deadline in real time; the loop runs at least once, so a wait of 0 still idles and
            // prints once.
            long end = System.nanoTime() + waitMs * 1_000_000;
            do {
                // Moves the main looper's clock by 10 ms and runs what falls due, while the sleep
                // below lets real time pass for background work.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                for (; printed < dart.events.size(); printed++) {
                    DartSide.Event event = dart.events.get(printed);
                    System.out.println("event " + event.channel + " " + event.method + " "
                            + JSONObject.wrap(event.arguments));
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting early; printed still counts
                    // every event shown.
                    Thread.currentThread().interrupt();
                    break;
                }
            } while (System.nanoTime() < end);
            return printed;
        }
    }

    /**
     * The JSON value as Flutter's standard codec hands it to native code: objects as maps, arrays
     * as lists, and an object whose only key is "base64" as the bytes of its Base64 text (a Dart
     * Uint8List).
     */
    static Object toJava(Object json) throws JSONException {
        // Checked before the general object case: an object whose one key is base64 becomes bytes,
        // so {"base64":"AAE="} gives the two bytes 0 and 1.
        if (json instanceof JSONObject && ((JSONObject) json).length() == 1 && ((JSONObject) json).has("base64")) {
            return Base64.getDecoder().decode(((JSONObject) json).getString("base64"));
        }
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
        // JSON null becomes Java null; strings, numbers and booleans pass through as org.json
        // parsed them.
        return json == JSONObject.NULL ? null : json;
    }
}
