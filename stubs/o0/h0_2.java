// Replacement for media3's Util under its letter name: W(us) converts µs to ms with the real Util.usToMs.
package o0;

import androidx.media3.common.util.Util;

public final class h0_2 {
    public static long W(long timeUs) {
        return Util.usToMs(timeUs);
    }
}
