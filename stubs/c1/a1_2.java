// Flutter host stand-in: a basic message channel; g sets its handler, messages are decoded with the channel's codec.
package c1;

import i4.f_2;
import i4.k_2;

public final class a1_2 {
    public final f_2 messenger;
    public final String name;
    public final k_2 codec;

    public a1_2(f_2 messenger, String name, k_2 codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public final void g(Handler handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMessage(codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value))));
    }

    public interface Handler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object value);
    }
}
