// Replacement for media3's TrackSelectionOverride: a is its group; override is the real override it makes.
package l0;

import androidx.media3.common.TrackSelectionOverride;

import java.util.List;

public final class v0_2 {
    public final u0_2 a;
    public final TrackSelectionOverride override;

    public v0_2(u0_2 a, List<Integer> trackIndices) {
        this.a = a;
        this.override = new TrackSelectionOverride(a.group, trackIndices);
    }
}
