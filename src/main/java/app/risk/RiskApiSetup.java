/*
 * Wires an IdentityApi implementation to a basic message channel that uses the shared
 * StandardMessageCodec subclass. Each incoming message is a list whose first element is the
 * parameter map, and the handler passes that map to checkIdentityVerity2. The reply is a map
 * holding either result or error, whether a failure comes back through the callback or is thrown
 * before it.
 */
package app.risk;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RiskApiSetup {
    /**
     * Sets up an instance of `IdentityApi` to handle messages through the `binaryMessenger`.
     */
    public static void setUp(BinaryMessenger binaryMessenger, RiskMessages.IdentityApi api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.JRriskApi.checkIdentityVerity", getMessageCodec());
            // A null api clears the handler, so messages on this channel are no longer handled.
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            // One map serves both callbacks and the catch below; each path puts
                            // its key and replies with the map.
                            Map<String, Object> wrapped = new HashMap<>();
                            try {
                                // An empty list throws on get(0) and a null first element throws
                                // just below. The catch turns either into an error reply.
                                ArrayList<Object> args = (ArrayList<Object>) message;
                                Map paramsArg = (Map) args.get(0);
                                if (paramsArg == null) {
                                    throw new NullPointerException("paramsArg unexpectedly null.");
                                }
                                api.checkIdentityVerity2(
                                        paramsArg,
                                        new RiskMessages.ResultCallback<String>() {
                                            @Override
                                            public void success(String result) {
                                                wrapped.put("result", result);
                                                reply.reply(wrapped);
                                            }

                                            @Override
                                            public void error(Throwable error) {
                                                wrapped.put("error", RiskMessages.errorToMap(error));
                                                reply.reply(wrapped);
                                            }
                                        });
                            } catch (Error | RuntimeException exception) {
                                wrapped.put("error", RiskMessages.errorToMap(exception));
                                reply.reply(wrapped);
                            }
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    public static MessageCodec<Object> getMessageCodec() {
        return RiskMessages.RiskMessageCodec.INSTANCE;
    }
}
