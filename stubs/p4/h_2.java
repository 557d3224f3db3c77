// Stand-in for Kotlin's joinToString: hands on to kotlin.collections.CollectionsKt; the mask marks which arguments take their defaults.
package p4;

import kotlin.collections.CollectionsKt;

public final class h_2 {
    public static String n0(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, (mask & 16) != 0 ? "..." : truncated, null);
    }
}
