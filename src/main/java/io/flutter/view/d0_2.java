package io.flutter.view;

/**
 * The preload slot: a is the start position in ms, b the url, c the player, d its load control.
 */
public final class d0_2 {
    public final long a;
    public final Object b;
    public final Object c;
    public final Object d;

    public d0_2(Object url, long positionMs, Object player, Object loadControl) {
        this.a = positionMs;
        this.b = url;
        this.c = player;
        this.d = loadControl;
    }
}
