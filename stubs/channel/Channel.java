// Flutter host stand-in: a method channel. Calls are decoded with the standard method codec; a handler that throws
// answers with an "error" envelope.
package channel;

import app.channel.MethodCallHandler;
import app.embedding.MethodReply;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMethodCodec;

public final class Channel {
    public final BinaryMessenger messenger;
    public final String name;
    public final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public Channel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodReply result = new MethodReply(reply, codec);
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }
}
