// Replacement for media3's MediaItem.LiveConfiguration.Builder: a is the target offset in ms (unset by default).
package l0;

import androidx.media3.common.C;

public final class v_2 {
    public long a = C.TIME_UNSET;
}
