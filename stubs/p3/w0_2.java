// Replacement for Guava's empty ImmutableList under its letter name: n is the empty value.
package p3;

public final class w0_2 {
    public static final w0_2 n = new w0_2();
}
