// Flutter host stand-in: a message codec.
package i4;

import java.nio.ByteBuffer;

public interface k_2 {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
