/*
 * Wraps one DefaultLoadControl so an ExoPlayer can be held to a short forward buffer while still
 * using the wrapped instance's allocator, back-buffer length and start rules. Every LoadControl
 * callback is passed straight to delegate, so delegate keeps all buffering state. Only the
 * continue-loading decision and the keyframe choice are answered here. LivePreloader builds one
 * per preloaded player, around a non-live DefaultLoadControl.
 */
package app.analytics;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.upstream.Allocator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards to `delegate`, with these exceptions: retainBackBufferFromKeyframe() is always false,
 * and shouldContinueLoading() can stop loading early.
 */
public final class ForwardingLoadControl implements LoadControl {

    public final DefaultLoadControl delegate;

    /**
     * The field is volatile, so a write from one thread is seen by the next shouldContinueLoading()
     * call on another. Clearing it lifts the limit in shouldContinueLoading().
     */
    public volatile boolean isActive;

    public ForwardingLoadControl(DefaultLoadControl delegate) {
        this.delegate = delegate;
        // A new instance starts capped, so a player built with it stops loading at 5 s of buffer
        // until the flag is cleared.
        this.isActive = true;
    }

    @Override
    public final void onPrepared(PlayerId playerId) {
        this.delegate.onPrepared(playerId);
    }

    @Override
    public final boolean shouldContinuePreloading(PlayerId playerId, Timeline timeline, MediaSource.MediaPeriodId mediaPeriodId, long value) {
        // A null timeline or period id fails here with an exception naming the parameter, before
        // delegate is reached; playerId is passed on unchecked.
        Intrinsics.checkNotNullParameter(timeline, "timeline");
        Intrinsics.checkNotNullParameter(mediaPeriodId, "mediaPeriodId");
        return this.delegate.shouldContinuePreloading(playerId, timeline, mediaPeriodId, value);
    }

    @Override
    public final boolean retainBackBufferFromKeyframe(PlayerId playerId) {
        // Because this answers false whatever delegate would say, the back buffer can start at any
        // sample inside getBackBufferDurationUs(), not at the keyframe before it.
        return false;
    }

    @Override
    public final void onStopped(PlayerId playerId) {
        this.delegate.onStopped(playerId);
    }

    @Override
    public final boolean shouldStartPlayback(LoadControl.Parameters parameters) {
        return this.delegate.shouldStartPlayback(parameters);
    }

    @Override
    public final boolean shouldContinueLoading(LoadControl.Parameters parameters) {
        // Cât timp e activ, nu mai încarcă de la pragul de 5000000 încolo.
        if (this.isActive && parameters.bufferedDurationUs >= 5000000L) {
            // bufferedDurationUs is in microseconds, so the cap is 5 s: at 4999999 delegate
            // decides, and at 5000000 loading stops without delegate being asked.
            return false;
        }
        return this.delegate.shouldContinueLoading(parameters);
    }

    @Override
    public final void onReleased(PlayerId playerId) {
        this.delegate.onReleased(playerId);
    }

    @Override
    public final Allocator getAllocator(PlayerId playerId) {
        return this.delegate.getAllocator(playerId);
    }

    @Override
    public final long getBackBufferDurationUs(PlayerId playerId) {
        return this.delegate.getBackBufferDurationUs(playerId);
    }

    @Override
    public final void onTracksSelected(LoadControl.Parameters parameters, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        Intrinsics.checkNotNullParameter(trackGroups, "trackGroups");
        Intrinsics.checkNotNullParameter(trackSelections, "trackSelections");
        this.delegate.onTracksSelected(parameters, trackGroups, trackSelections);
    }
}
