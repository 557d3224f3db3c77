// Replacement for media3's Tracks: a view of the real Tracks; a lists its groups as l0.z0_2 views.
package l0;

import androidx.media3.common.Tracks;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

public final class a1_2 {
    public final p3.g0<z0_2> a;

    public a1_2(Tracks tracks) {
        this.a = new p3.g0<>(ImmutableList.copyOf(Lists.transform(tracks.getGroups(), z0_2::new)));
    }
}
