// Flutter host stand-in: the Result a method channel hands to its handler; it encodes the answer as an envelope.
package app.embedding;

import channel.Result;

import i4.f_2;
import i4.p_2;

public final class MethodReply implements Result {
    private final f_2.Reply reply;
    private final p_2 codec;

    public MethodReply(f_2.Reply reply, p_2 codec) {
        this.reply = reply;
        this.codec = codec;
    }

    @Override
    public void success(Object result) {
        reply.reply(codec.b(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        reply.reply(codec.encodeErrorEnvelope(code, message, details));
    }

    @Override
    public void notImplemented() {
        reply.reply(null);
    }
}
