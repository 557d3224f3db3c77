// Replacement for Guava's ImmutableMap of track selection overrides: values() lists the real overrides as l0.v0_2 views.
package p3;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class b1_2 {
    private final g0<l0.v0_2> values;

    public b1_2(Map<TrackGroup, TrackSelectionOverride> overrides) {
        List<l0.v0_2> views = new ArrayList<>();
        for (TrackSelectionOverride override : overrides.values()) {
            views.add(new l0.v0_2(new l0.u0_2(override.mediaTrackGroup), override.trackIndices));
        }
        this.values = new g0<>(views);
    }

    public g0<l0.v0_2> values() {
        return values;
    }
}
