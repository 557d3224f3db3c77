package app.analytics;

/**
 * The stats tick: it sends a "stats" event and runs again 1000 ms later, until resetSession removes it.
 */
public final class StatsTick implements Runnable {
    public final PlaybackStats stats;

    public StatsTick(PlaybackStats stats) {
        this.stats = stats;
    }

    @Override
    public final void run() {
        this.stats.sendEvent("stats", this.stats.collectStats());
        this.stats.handler.postDelayed(this, 1000L);
    }
}
