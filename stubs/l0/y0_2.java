// Replacement for media3's TrackSelectionParameters: keeps the real parameters; v views their overrides.
package l0;

import androidx.media3.common.TrackSelectionParameters;

public class y0_2 {
    public final TrackSelectionParameters parameters;
    public final p3.b1_2 v;

    public y0_2(TrackSelectionParameters parameters) {
        this.parameters = parameters;
        this.v = new p3.b1_2(parameters.overrides);
    }
}
