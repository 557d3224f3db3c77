// Flutter host stand-in: a method channel. Calls are decoded with the standard method codec; a handler that throws
// answers with an "error" envelope.
package channel;

import app.channel.MethodCallHandler;
import app.embedding.MethodReply;

import i4.f_2;
import i4.p_2;

public final class Channel {
    public final f_2 messenger;
    public final String name;
    public final p_2 codec = p_2.INSTANCE;

    public Channel(f_2 messenger, String name) {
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
