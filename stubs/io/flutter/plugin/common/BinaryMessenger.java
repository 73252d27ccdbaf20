// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages between the platform and Dart on named channels. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
