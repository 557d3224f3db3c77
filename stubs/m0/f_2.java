// Replacement for a small library helper under its letter name: s(cond) is media3's checkState.
package m0;

import androidx.media3.common.util.Assertions;

public final class f_2 {
    public static void s(boolean condition) {
        Assertions.checkState(condition);
    }
}
