package androidx.lifecycle;

import app.analytics.LivePreloader;

/**
 * Kind 20 releases the preload slot when its time is up.
 */
public final class k_2 implements Runnable {
    public final int kind;
    public final Object target;

    public k_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((LivePreloader) this.target).cancelPreload();
    }
}
