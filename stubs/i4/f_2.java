// Flutter host stand-in: the binary messenger interface. h sends a message from the platform to Dart.
package i4;

import java.nio.ByteBuffer;

public interface f_2 {
    void h(String channel, ByteBuffer message);

    void setMessageHandler(String channel, Handler handler);

    interface Handler {
        void onMessage(ByteBuffer message, Reply reply);
    }

    interface Reply {
        void reply(ByteBuffer reply);
    }
}
