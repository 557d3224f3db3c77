// Flutter host stand-in: the method codec built on StandardMessageCodec. A call is its name and arguments; an
// envelope starts with 0 and the result, or 1 and an error's code, message and details.
package io.flutter.plugin.common;

import channel.Call;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    public final StandardMessageCodec codec;

    public StandardMethodCodec(StandardMessageCodec codec) {
        this.codec = codec;
    }

    public ByteBuffer encodeMethodCall(Call call) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        codec.writeValue(stream, call.method);
        codec.writeValue(stream, call.arguments);
        return ByteBuffer.wrap(stream.toByteArray());
    }

    public Call decodeMethodCall(ByteBuffer message) {
        Object method = codec.readValue(message);
        Object arguments = codec.readValue(message);
        if (!(method instanceof String) || message.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new Call((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        codec.writeValue(stream, result);
        return ByteBuffer.wrap(stream.toByteArray());
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        codec.writeValue(stream, code);
        codec.writeValue(stream, message);
        codec.writeValue(stream, details);
        return ByteBuffer.wrap(stream.toByteArray());
    }

    /** Dart side: the result of a success envelope; an error envelope throws with its code and message. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        if (envelope.get() == 0) {
            return codec.readValue(envelope);
        }
        throw new IllegalStateException(codec.readValue(envelope) + ": " + codec.readValue(envelope));
    }
}
