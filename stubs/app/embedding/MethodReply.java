// Flutter host stand-in: the Result a method channel hands to its handler; it encodes the answer as an envelope.
package app.embedding;

import channel.Result;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMethodCodec;

public final class MethodReply implements Result {
    private final BinaryMessenger.BinaryReply reply;
    private final StandardMethodCodec codec;

    public MethodReply(BinaryMessenger.BinaryReply reply, StandardMethodCodec codec) {
        this.reply = reply;
        this.codec = codec;
    }

    @Override
    public void success(Object result) {
        reply.reply(codec.encodeSuccessEnvelope(result));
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
