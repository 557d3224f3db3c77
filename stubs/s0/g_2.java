// Replacement for media3's DefaultLoadControl: the real one built from the app's 11 arguments; n is its back buffer duration in µs.
package s0;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.analytics.PlayerId;

import java.util.Map;

public final class g_2 extends DefaultLoadControl implements l0_2 {
    public final long n;

    public g_2(g1.f_2 allocator, int minBufferMs, int minBufferLocalMs, int maxBufferMs, int maxBufferLocalMs, int bufferForPlaybackMs,
            int bufferForPlaybackLocalMs, int afterRebufferMs, int targetBufferBytes, boolean prioritizeTime, Map<String, Integer> targetBytesByPlayer) {
        super(allocator.allocator, minBufferMs, minBufferLocalMs, maxBufferMs, maxBufferLocalMs, bufferForPlaybackMs, bufferForPlaybackLocalMs,
                afterRebufferMs, afterRebufferMs, targetBufferBytes, prioritizeTime, prioritizeTime, 0, false, targetBytesByPlayer);
        this.n = getBackBufferDurationUs(PlayerId.UNSET);
    }

    public static void k(int value, int min, String name, String minName) {
        if (value < min) {
            throw new IllegalArgumentException(name + " cannot be less than " + minName);
        }
    }
}
