/*
 * Static helpers that fill Android media-metrics builders: format fields on track-change events,
 * counters and identity strings on playback metrics, and new builders for state and error events.
 * No state is kept; each call acts only on the builder it is given. Most setters return void. The
 * two identity helpers return the builder from the setter, so those calls can be chained.
 */
package app.metrics;

import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

public abstract class MediaMetricsUtil {
    // —— TrackChangeEvent.Builder ——
    public static void withChannelCount(TrackChangeEvent.Builder b, int cnt) {
        b.setChannelCount(cnt);
    }
    public static void withWidth(TrackChangeEvent.Builder b, int w) {
        b.setWidth(w);
    }
    public static void withHeight(TrackChangeEvent.Builder b, int h) {
        b.setHeight(h);
    }

    // —— PlaybackMetrics.Builder ——
    public static PlaybackMetrics.Builder withDefaultPlayerName(PlaybackMetrics.Builder b) {
        // Writes a fixed name literal, so every metrics record built through this helper reports
        // the same player name whoever calls it.
        return b.setPlayerName("AndroidXMedia3");
    }
    public static PlaybackMetrics.Builder withPlayerVersion(PlaybackMetrics.Builder b) {
        // The version string is hard-coded here, so the reported version changes only when this
        // line is edited.
        return b.setPlayerVersion("1.9.2");
    }
    public static void withNetworkBytesRead(PlaybackMetrics.Builder b, long ms) {
        b.setNetworkBytesRead(ms);
    }
    public static void withNetworkTransferDurationMillis(PlaybackMetrics.Builder b, long ms) {
        b.setNetworkTransferDurationMillis(ms);
    }
    public static void withVideoFramesDropped(PlaybackMetrics.Builder b, int n) {
        b.setVideoFramesDropped(n);
    }
    public static void withVideoFramesPlayed(PlaybackMetrics.Builder b, int n) {
        b.setVideoFramesPlayed(n);
    }
    /**
     * The value is passed on unchanged with no mapping, so the caller must already hold one of the
     * framework's stream-source constants.
     */
    public static void withStreamSource(PlaybackMetrics.Builder b, int signalType) {
        b.setStreamSource(signalType);
    }
    public static void withAudioUnderrunCount(PlaybackMetrics.Builder b, int n) {
        b.setAudioUnderrunCount(n);
    }
    public static void withDrmType(PlaybackMetrics.Builder b, int n) {
        b.setDrmType(n);
    }

    // —— PlaybackStateEvent.Builder ——
    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        // Each call returns a new, empty builder, so separate state events never share fields.
        return new PlaybackStateEvent.Builder();
    }

    // —— PlaybackErrorEvent.Builder ——
    public static PlaybackErrorEvent.Builder newErrorEventBuilder() {
        // Returns a fresh builder per error, so fields set for one error cannot carry over to the
        // next.
        return new PlaybackErrorEvent.Builder();
    }
}
