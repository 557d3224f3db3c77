package b0;

import app.analytics.PlaybackStats;

/**
 * Kind 5 is the stats tick: it sends a "stats" event and runs again 1000 ms later, until resetSession removes it.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        PlaybackStats stats = (PlaybackStats) this.target;
        stats.sendEvent("stats", stats.collectStats());
        stats.handler.postDelayed(this, 1000L);
    }
}
