// Replacement for media3's MediaItem.LiveConfiguration: the target offset in ms; a() gives a builder holding it.
package l0;

public final class w_2 {
    public final long targetOffsetMs;

    public w_2(v_2 builder) {
        this.targetOffsetMs = builder.a;
    }

    public v_2 a() {
        v_2 builder = new v_2();
        builder.a = targetOffsetMs;
        return builder;
    }
}
