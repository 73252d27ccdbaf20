// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.List;

/**
 * Method calls over a BinaryMessenger. A call travels as the list [method, arguments]; a reply as
 * [0, result], [1, code, message, details] for an error, or no message when not implemented, all
 * through the standard codec, so a value that it can't carry fails as it would in Flutter.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Flutter's method codec writes the name and the arguments one after the other, and the
        // success tag before the value, rather than as lists, so these bytes match only this
        // stub's own handler.
        messenger.send(name, codec.encodeMessage(Arrays.asList(method, arguments)),
                callback == null ? null : reply -> {
                    if (reply == null) {
                        callback.notImplemented();
                        return;
                    }
                    List<?> envelope = (List<?>) codec.decodeMessage(reply);
                    if (Integer.valueOf(0).equals(envelope.get(0))) {
                        callback.success(envelope.get(1));
                    } else {
                        callback.error((String) envelope.get(1), (String) envelope.get(2), envelope.get(3));
                    }
                });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            List<?> call = (List<?>) codec.decodeMessage(message);
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    reply.reply(codec.encodeMessage(Arrays.asList(0, value)));
                }

                @Override
                public void error(String code, String errorMessage, Object details) {
                    reply.reply(codec.encodeMessage(Arrays.asList(1, code, errorMessage, details)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), result);
            } catch (RuntimeException e) {
                // Flutter also puts the exception's stack trace in this error reply; this stub
                // sends only the message.
                result.error("error", e.getMessage(), null);
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
