// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: the messenger of
// an engine. With no Dart VM here, whoever plays the Dart side (the start, a test) sends on
// getDartMessenger(): a message goes to the handler the platform set on that channel name, and its
// reply comes back. Handlers set on getDartMessenger() play Dart's: what the platform sends on
// their channel goes to them. Sent on the executor itself, a message goes to Dart's handler where
// there is one, else to the platform's.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dartMessenger = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(handlers, channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            put(dartHandlers, channel, handler);
        }
    };

    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        boolean toDart;
        synchronized (dartHandlers) {
            toDart = dartHandlers.containsKey(channel);
        }
        deliver(toDart ? dartHandlers : handlers, channel, message, callback);
    }

    private static void deliver(Map<String, BinaryMessageHandler> handlers, String channel, ByteBuffer message,
                                BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (handlers) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        // The handler runs at once on the sender's thread; Flutter delivers messages from Dart to
        // platform handlers on the platform thread.
        handler.onMessage(message, reply -> {
            if (callback != null) {
                callback.reply(reply);
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        put(handlers, channel, handler);
    }

    private static void put(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
