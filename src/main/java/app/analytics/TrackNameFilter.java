package app.analytics;

import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;

import kotlin.jvm.internal.Intrinsics;

/**
 * codecNeedsSetOutputSurfaceWorkaround answers true for every decoder name. The only rule enforced is
 * that name is not null.
 */
public final class TrackNameFilter extends MediaCodecVideoRenderer {
    @Override
    public final boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return true;
    }

    public TrackNameFilter(MediaCodecVideoRenderer.Builder source) {
        super(source);
    }
}
