package app.analytics;

import app.animation.PlayerAllocator;

import c1.e0_2;
import c1.v1_2;

import f1.w_2;

import l0.t0_2;

import s0.k0_2;
import s0.l0_2;

/**
 * Forwards to `delegate`, with these exceptions: c() is always false, i() returns delegate.n, h()
 * wraps the allocator per player, and f() can stop loading early.
 */
public final class ForwardingLoadControl implements l0_2 {

    public final s0.g_2 delegate;

    /**
     * The field is volatile, so a write from one thread is seen by the next f() call on another.
     * Clearing it lifts the limit in f().
     */
    public volatile boolean isActive;

    public ForwardingLoadControl(s0.g_2 delegate) {
        this.delegate = delegate;
        this.isActive = true;
    }

    @Override
    public final void a(t0.j_2 playerId) {
        this.delegate.a(playerId);
    }

    @Override
    public final boolean b(t0.j_2 playerId, t0_2 timeline, e0_2 mediaPeriodId, long value) {
        a5.i_2.e("timeline", timeline);
        a5.i_2.e("mediaPeriodId", mediaPeriodId);
        return this.delegate.b(playerId, timeline, mediaPeriodId, value);
    }

    /**
     * Always false, whatever the delegate would answer.
     */
    @Override
    public final boolean c(t0.j_2 playerId) {
        return false;
    }

    @Override
    public final void d(t0.j_2 playerId) {
        this.delegate.d(playerId);
    }

    @Override
    public final boolean e(k0_2 parameters) {
        return this.delegate.e(parameters);
    }

    @Override
    public final boolean f(k0_2 parameters) {
        // Cât timp e activ, nu mai încarcă de la pragul de 5000000 încolo.
        if (this.isActive && parameters.d >= 5000000L) {
            return false;
        }
        return this.delegate.f(parameters);
    }

    @Override
    public final void g(t0.j_2 playerId) {
        this.delegate.g(playerId);
    }

    @Override
    public final g1.b_2 h(t0.j_2 playerId) {
        return new PlayerAllocator(this.delegate, playerId);
    }

    @Override
    public final long i(t0.j_2 playerId) {
        return this.delegate.n;
    }

    @Override
    public final void j(k0_2 parameters, v1_2 trackGroups, w_2[] trackSelections) {
        a5.i_2.e("trackGroups", trackGroups);
        a5.i_2.e("trackSelections", trackSelections);
        this.delegate.j(parameters, trackGroups, trackSelections);
    }
}
