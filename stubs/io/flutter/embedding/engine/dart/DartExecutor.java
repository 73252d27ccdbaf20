// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes channel messages in process. As a BinaryMessenger it is the platform side: its handlers
 * answer Dart's messages and its sends reach Dart. {@link #dart} is the other end, which the start
 * command and the tests use to play the Dart app. As in Flutter, a message sent to Dart on a
 * channel that Dart does not listen to yet waits until it does.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<Object[]>> waitingForDart = new ConcurrentHashMap<>();

    /** The Dart side of every channel. */
    public final BinaryMessenger dart = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(platformHandlers, channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            register(dartHandlers, channel, handler);
            List<Object[]> waiting = handler == null ? null : waitingForDart.remove(channel);
            for (Object[] message : waiting == null ? new ArrayList<Object[]>() : waiting) {
                DartExecutor.this.send(channel, (ByteBuffer) message[0], (BinaryReply) message[1]);
            }
        }
    };

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (!dartHandlers.containsKey(channel)) {
            waitingForDart.computeIfAbsent(channel, name -> new ArrayList<>()).add(new Object[]{message, callback});
            return;
        }
        deliver(dartHandlers, channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(platformHandlers, channel, handler);
    }

    private static void deliver(Map<String, BinaryMessageHandler> handlers, String channel, ByteBuffer message,
                                BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply reply = callback != null ? callback : ignored -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            // The handler runs synchronously on the sender's thread, so a reply can arrive before
            // send returns; in Flutter the message reaches the other side asynchronously.
            handler.onMessage(message, reply);
        }
    }

    private static void register(Map<String, BinaryMessageHandler> handlers, String channel,
                                 BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
