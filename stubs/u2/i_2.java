// Flutter host stand-in: an event channel (k messenger, l name, m method codec) and, under the same name, its
// stream-request handler (k the stream handler, l the active sink, m the channel). "listen" opens a sink (ending one
// still open), "cancel" ends it.
package u2;

import channel.Call;

import i4.f_2;
import i4.g_2;
import i4.p_2;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class i_2 implements f_2.Handler {
    public final Object k;
    public final Object l;
    public final Object m;

    public i_2(f_2 messenger, String name) {
        this.k = messenger;
        this.l = name;
        this.m = p_2.INSTANCE;
    }

    private i_2(i_2 channel, StreamHandler handler) {
        this.k = handler;
        this.l = new AtomicReference<g_2>();
        this.m = channel;
    }

    public final void O(StreamHandler handler) {
        ((f_2) k).setMessageHandler((String) l, handler == null ? null : new i_2(this, handler));
    }

    @Override
    public void onMessage(ByteBuffer message, f_2.Reply reply) {
        p_2 codec = (p_2) ((i_2) m).m;
        Call call = codec.decodeMethodCall(message);
        StreamHandler handler = (StreamHandler) k;
        AtomicReference<g_2> active = (AtomicReference<g_2>) l;
        if (call.method.equals("listen")) {
            g_2 sink = new g_2(this);
            g_2 previous = active.getAndSet(sink);
            if (previous != null) {
                previous.a.set(true);
                handler.onCancel(null);
            }
            handler.onListen(call.arguments, sink);
            reply.reply(codec.b(null));
        } else if (call.method.equals("cancel")) {
            g_2 previous = active.getAndSet(null);
            if (previous == null) {
                reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                return;
            }
            previous.a.set(true);
            handler.onCancel(call.arguments);
            reply.reply(codec.b(null));
        } else {
            reply.reply(null);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, g_2 sink);

        void onCancel(Object arguments);
    }
}
