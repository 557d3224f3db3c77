// Replacement for media3's DefaultTrackSelector.Parameters: the l0.y0_2 view of the player's real parameters.
package f1;

import androidx.media3.common.TrackSelectionParameters;

public final class m_2 extends l0.y0_2 {
    public m_2(TrackSelectionParameters parameters) {
        super(parameters);
    }
}
