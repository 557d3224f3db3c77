// Replacement for media3's analytics collector as the player holds it: o.a(listener) adds a real AnalyticsListener to the player.
package t0;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class d_2 {
    public final s0.d0_2.Listeners<AnalyticsListener> o;

    public d_2(s0.d0_2.Listeners<AnalyticsListener> o) {
        this.o = o;
    }
}
