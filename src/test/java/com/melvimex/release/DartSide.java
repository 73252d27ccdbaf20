/*
 * Plays the Dart side over an engine's binary messenger. The constructor sets a handler on each
 * listened channel that records every call from native code as an Event and answers success(null).
 * call sends a method call from the Dart side, then idles the main looper so that posted work and
 * the reply run before the Reply is returned. events(method) filters the recorded calls by method
 * name. args builds an ordered map from alternating keys and values.
 */
package com.melvimex.release;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the Dart app against the Flutter stand-in: calls methods on a channel as Dart would and
 * records every call that native code makes back to Dart on the channels it listens to.
 */
final class DartSide {
    /** A call from native code to Dart: channel, method and arguments. */
    static final class Event {
        final String channel;
        final String method;
        final Object arguments;

        Event(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** What a call got back: "success" with a value, "error" with code, message and details, or "notImplemented". */
    static final class Reply {
        /**
         * kind is "success", "error" or "notImplemented", and stays null if no reply came while
         * the looper idled; for errors, value is the list of code, message and details.
         */
        String kind;
        Object value;
    }

    private final BinaryMessenger dart;
    /**
     * A copy-on-write list is iterated over a snapshot, so calls recorded while events(method)
     * walks the list do not disturb the walk.
     */
    final List<Event> events = new CopyOnWriteArrayList<>();

    DartSide(FlutterEngine engine, String... listenTo) {
        dart = engine.getDartExecutor().dart;
        for (String channel : listenTo) {
            // Each listened channel gets one handler, which records a call before answering it.
            new MethodChannel(dart, channel).setMethodCallHandler((call, result) -> {
                events.add(new Event(channel, call.method, call.arguments));
                // Every native call is answered with success and no value.
                result.success(null);
            });
        }
    }

    /** Sends the call and lets the main looper run what it posted; the reply's kind is null while none came. */
    Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // A new MethodChannel with the standard codec is created on the same messenger for each
        // call.
        new MethodChannel(dart, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.kind = "success";
                reply.value = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.kind = "error";
                reply.value = Arrays.asList(code, message, details);
            }

            @Override
            public void notImplemented() {
                reply.kind = "notImplemented";
            }
        });
        // idle runs only the work already queued on the main looper; a reply that comes later
        // leaves the Reply's kind null.
        idle();
        return reply;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recorded calls of one method name, in order. */
    List<Event> events(String method) {
        List<Event> found = new ArrayList<>();
        // Keeps the recorded order and matches method names exactly.
        for (Event event : events) {
            if (event.method.equals(method)) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Keys sit at even indexes and must be Strings; for example, args("a", 1, "b", 2) gives {a=1,
     * b=2} in insertion order.
     */
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
