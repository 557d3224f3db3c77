/*
 * Static helpers that forward single values to Android media-metrics builders, letting callers set
 * each field through one named call. A playback-metrics builder comes from
 * newPlaybackMetricsBuilder and is then filled by the with* methods. Those methods return nothing,
 * so the caller must keep its own builder reference. The class also forwards a surface transaction
 * to a view and tests a log session id.
 */
package app.metrics;

import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class MediaMetricsBuilders {
    // —— TrackChangeEvent.Builder ——
    public static void withLanguage(TrackChangeEvent.Builder b, String l) {
        b.setLanguage(l);
    }

    public static void withAudioSampleRate(TrackChangeEvent.Builder b, int l) {
        b.setAudioSampleRate(l);
    }

    // —— PlaybackMetrics.Builder ——
    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static void withStreamType(PlaybackMetrics.Builder b, int t) {
        b.setStreamType(t);
    }

    /**
     * Hands the transaction to the view, which applies it together with its next drawn frame
     * rather than at once.
     */
    public static void applyTransactionOnDraw(AttachedSurfaceControl view, SurfaceControl.Transaction txn) {
        view.applyTransactionOnDraw(txn);
    }

    public static boolean isLogSessionIdNone(LogSessionId id) {
        // Calls equals on the argument, so a null id throws NullPointerException instead of
        // returning false.
        return id.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }

    public static void withPlaybackType(PlaybackMetrics.Builder b, int t) {
        b.setPlaybackType(t);
    }

    public static void withMediaDurationMillis(PlaybackMetrics.Builder b, long ms) {
        b.setMediaDurationMillis(ms);
    }
}
