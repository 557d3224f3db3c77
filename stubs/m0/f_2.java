// Replacement for small library helpers under their letter name: s(cond) is media3's checkState, N(x) a one-item list.
package m0;

import androidx.media3.common.util.Assertions;

import java.util.Collections;
import java.util.List;

public final class f_2 {
    public static void s(boolean condition) {
        Assertions.checkState(condition);
    }

    public static List N(Object item) {
        return Collections.singletonList(item);
    }
}
