// Replacement for media3's AdaptiveTrackSelection.Factory: the real one with the given bandwidth fraction and minimum time before a quality increase.
package f1;

import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;

public final class b_2 extends AdaptiveTrackSelection.Factory {
    public b_2(float bandwidthFraction, int minDurationForQualityIncreaseMs) {
        super(minDurationForQualityIncreaseMs, AdaptiveTrackSelection.DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS, bandwidthFraction);
    }
}
