// Replacement for media3's TrackGroup: keeps the real group; c its type, d its formats as l0.q_2 views.
package l0;

import androidx.media3.common.TrackGroup;

public final class u0_2 {
    public final TrackGroup group;
    public final int c;
    public final q_2[] d;

    public u0_2(TrackGroup group) {
        this.group = group;
        this.c = group.type;
        this.d = new q_2[group.length];
        for (int i = 0; i < group.length; i++) {
            this.d[i] = new q_2(group.getFormat(i));
        }
    }
}
