// Replacement for media3's DecoderCounters: a view of the real counters (a decoder inits, e rendered, g dropped buffers).
package s0;

import androidx.media3.exoplayer.DecoderCounters;

public final class c_2 {
    public final int a;
    public final int e;
    public final int g;

    public c_2(DecoderCounters counters) {
        counters.ensureUpdated();
        this.a = counters.decoderInitCount;
        this.e = counters.renderedOutputBufferCount;
        this.g = counters.droppedBufferCount;
    }
}
