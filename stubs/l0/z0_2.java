// Replacement for media3's Tracks.Group: a view of the real group (a length, b its track group, b(i) track supported, e selected flags).
package l0;

import androidx.media3.common.Tracks;

public final class z0_2 {
    public final int a;
    public final u0_2 b;
    public final boolean[] e;
    private final Tracks.Group group;

    public z0_2(Tracks.Group group) {
        this.group = group;
        this.a = group.length;
        this.b = new u0_2(group.getMediaTrackGroup());
        this.e = new boolean[group.length];
        for (int i = 0; i < group.length; i++) {
            this.e[i] = group.isTrackSelected(i);
        }
    }

    public boolean b(int index) {
        return group.isTrackSupported(index);
    }
}
