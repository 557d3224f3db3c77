// Replacement for media3's DefaultTrackSelector.Parameters.Builder: hands each call on to the real builder.
package f1;

import androidx.media3.common.TrackSelectionParameters;

public final class l_2 {
    private final TrackSelectionParameters.Builder builder;

    public l_2(l0.y0_2 parameters) {
        this.builder = parameters.parameters.buildUpon();
    }

    public void i(int trackType, boolean disabled) {
        builder.setTrackTypeDisabled(trackType, disabled);
    }

    public void b(int trackType) {
        builder.clearOverridesOfType(trackType);
    }

    public void e(l0.v0_2 override) {
        builder.addOverride(override.override);
    }

    public m_2 a() {
        return new m_2(builder.build());
    }
}
