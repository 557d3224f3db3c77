// Replacement for media3's MediaMetadata: B is the empty value.
package l0;

public final class d0_2 {
    public static final d0_2 B = new d0_2();
}
