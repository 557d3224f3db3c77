// Replacement for media3's MediaItem.ClippingProperties: an empty value.
package l0;

public final class u_2 {
    public u_2(k1.r builder) {
    }
}
