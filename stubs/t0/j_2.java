// Replacement for media3's PlayerId: c is the unset id, a its name (the real PlayerId.UNSET's).
package t0;

import androidx.media3.exoplayer.analytics.PlayerId;

public final class j_2 {
    public static final j_2 c = new j_2();
    public final String a = PlayerId.UNSET.name;
}
