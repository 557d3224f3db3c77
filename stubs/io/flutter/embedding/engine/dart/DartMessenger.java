// Flutter host stand-in: the messenger. It keeps one handler per channel and is also the Dart side:
// handleMessageFromDart() delivers a message to a handler and returns its reply; messages the platform sends to Dart
// are recorded in sent.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DartMessenger implements BinaryMessenger {
    public final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    public final List<Map.Entry<String, ByteBuffer>> sent = new ArrayList<>();

    @Override
    public synchronized void send(String channel, ByteBuffer message) {
        sent.add(Map.entry(channel, message));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart side: null when no handler is set for the channel or it answered nothing. */
    public ByteBuffer handleMessageFromDart(String channel, ByteBuffer message) {
        BinaryMessageHandler handler = handlers.get(channel);
        ByteBuffer[] answer = new ByteBuffer[1];
        if (handler != null) {
            handler.onMessage(message, reply -> answer[0] = reply);
        }
        return answer[0];
    }

    /** Dart side: takes the messages sent to Dart since the last call. */
    public synchronized List<Map.Entry<String, ByteBuffer>> takeSent() {
        List<Map.Entry<String, ByteBuffer>> taken = new ArrayList<>(sent);
        sent.clear();
        return taken;
    }
}
