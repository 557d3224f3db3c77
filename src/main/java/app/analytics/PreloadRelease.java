package app.analytics;

/**
 * Releases the preload slot when its time is up.
 */
public final class PreloadRelease implements Runnable {
    public final LivePreloader preloader;

    public PreloadRelease(LivePreloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public final void run() {
        this.preloader.cancelPreload();
    }
}
