// Replacement for a media3 MediaItem configuration builder: an empty value.
package l0;

public final class b1_2 {
}
