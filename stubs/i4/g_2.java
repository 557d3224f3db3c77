// Flutter host stand-in: an event sink; a is set once the stream has ended, b is the stream-request handler it belongs to.
package i4;

import java.util.concurrent.atomic.AtomicBoolean;

public final class g_2 {
    public final AtomicBoolean a = new AtomicBoolean();
    public final u2.i_2 b;

    public g_2(u2.i_2 handler) {
        this.b = handler;
    }
}
