// Flutter host stand-in: an event channel. "listen" opens a sink (ending one still open), "cancel" ends it; a sink
// delivers events only while it is open and the active one.
package io.flutter.plugin.common;

import channel.Call;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink sink);

        void onCancel(Object arguments);
    }

    /**
     * Flutter's EventSink also has error() and endOfStream(); this stub's sink can only deliver
     * successes.
     */
    public interface EventSink {
        void success(Object event);
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private final AtomicReference<EventSinkImplementation> activeSink = new AtomicReference<>();

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
            Call call = codec.decodeMethodCall(message);
            if (call.method.equals("listen")) {
                EventSinkImplementation sink = new EventSinkImplementation();
                EventSinkImplementation previous = activeSink.getAndSet(sink);
                if (previous != null) {
                    previous.hasEnded.set(true);
                    handler.onCancel(null);
                }
                // An exception from onListen propagates to the caller here, whereas Flutter
                // catches it, clears the active sink and replies with an error envelope.
                handler.onListen(call.arguments, sink);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else if (call.method.equals("cancel")) {
                EventSinkImplementation previous = activeSink.getAndSet(null);
                if (previous == null) {
                    reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                    return;
                }
                previous.hasEnded.set(true);
                handler.onCancel(call.arguments);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else {
                reply.reply(null);
            }
        }

        private final class EventSinkImplementation implements EventSink {
            final AtomicBoolean hasEnded = new AtomicBoolean();

            @Override
            public void success(Object event) {
                if (!hasEnded.get() && activeSink.get() == this) {
                    messenger.send(name, codec.encodeSuccessEnvelope(event));
                }
            }
        }
    }
}
