// Replacement for media3's MediaItem.ClippingConfiguration.Builder: an empty value.
package k1;

public final class r {
}
