/*
 * Forwards ExoPlayer listener callbacks into a shared PlaybackStats session, acting only while the
 * session still holds the same player and sequence number this listener was built with. Track,
 * loading, video size and play-when-ready changes republish the session state. Errors become a
 * readable code name sent as an "error" event, and the first rendered frame stores elapsed time
 * since session start. Playback state changes drive rebuffer counting, stall time, time to ready
 * and a delayed NoPictureWatchdog. The listener writes session fields directly, so it and
 * PlaybackStats share mutable state.
 */
package app.analytics;

import android.os.SystemClock;
import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class PlaybackListener implements Player.Listener {
    /**
     * Shared session object that every callback reads and mutates; isActive compares its player
     * and seq with the two fields below.
     */
    public final PlaybackStats session;
    public final ExoPlayer player;
    /**
     * Identity captured at attach time; once the session moves to another seq or player, this
     * listener stops acting even though it stays registered.
     */
    public final int seq;
    /**
     * Only its testNoPicture flag is read here, to suppress first-frame timing.
     */
    public final LivePreloader host;

    public PlaybackListener(int seq, ExoPlayer player, PlaybackStats session, LivePreloader host) {
        this.session = session;
        this.player = player;
        this.seq = seq;
        this.host = host;
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        // The isActive guard keeps stale listeners from earlier players from overwriting the
        // current session's data.
        if (isActive()) {
            session.reportTracks(tracks);
        }
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        if (isActive()) {
            // Loading, video size and play-when-ready changes carry no payload of their own; they
            // only trigger a fresh state publish from the session's current fields.
            PlaybackStats.publishState(session);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        if (isActive()) {
            PlaybackStats.publishState(session);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        String str;
        if (isActive()) {
            // Each known PlaybackException constant maps to its own name so the reported event
            // carries a readable code rather than a bare integer.
            int errorCode = error.errorCode;
            if (errorCode == PlaybackException.ERROR_CODE_DISCONNECTED) {
                str = "ERROR_CODE_DISCONNECTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_NOT_SUPPORTED) {
                str = "ERROR_CODE_NOT_SUPPORTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_PERMISSION_DENIED) {
                str = "ERROR_CODE_PERMISSION_DENIED";
            } else if (errorCode == PlaybackException.ERROR_CODE_BAD_VALUE) {
                str = "ERROR_CODE_BAD_VALUE";
            } else if (errorCode == PlaybackException.ERROR_CODE_INVALID_STATE) {
                str = "ERROR_CODE_INVALID_STATE";
            } else if (errorCode == PlaybackException.ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED) {
                str = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED) {
                str = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_CONTENT_ALREADY_PLAYING) {
                str = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
            } else if (errorCode == PlaybackException.ERROR_CODE_END_OF_PLAYLIST) {
                str = "ERROR_CODE_END_OF_PLAYLIST";
            } else if (errorCode == PlaybackException.ERROR_CODE_SETUP_REQUIRED) {
                str = "ERROR_CODE_SETUP_REQUIRED";
            } else if (errorCode == PlaybackException.ERROR_CODE_SKIP_LIMIT_REACHED) {
                str = "ERROR_CODE_SKIP_LIMIT_REACHED";
            } else if (errorCode == PlaybackException.ERROR_CODE_NOT_AVAILABLE_IN_REGION) {
                str = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
            } else if (errorCode == PlaybackException.ERROR_CODE_PARENTAL_CONTROL_RESTRICTED) {
                str = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_CONCURRENT_STREAM_LIMIT) {
                str = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
            } else if (errorCode == PlaybackException.ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED) {
                str = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
            } else if (errorCode == PlaybackException.ERROR_CODE_AUTHENTICATION_EXPIRED) {
                str = "ERROR_CODE_AUTHENTICATION_EXPIRED";
            } else if (errorCode == PlaybackException.ERROR_CODE_UNSPECIFIED) {
                str = "ERROR_CODE_UNSPECIFIED";
            } else if (errorCode == PlaybackException.ERROR_CODE_REMOTE_ERROR) {
                str = "ERROR_CODE_REMOTE_ERROR";
            } else if (errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                str = "ERROR_CODE_BEHIND_LIVE_WINDOW";
            } else if (errorCode == PlaybackException.ERROR_CODE_TIMEOUT) {
                str = "ERROR_CODE_TIMEOUT";
            } else if (errorCode == PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK) {
                str = "ERROR_CODE_FAILED_RUNTIME_CHECK";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_UNSPECIFIED) {
                str = "ERROR_CODE_IO_UNSPECIFIED";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED) {
                str = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) {
                str = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE) {
                str = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                str = "ERROR_CODE_IO_BAD_HTTP_STATUS";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND) {
                str = "ERROR_CODE_IO_FILE_NOT_FOUND";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_NO_PERMISSION) {
                str = "ERROR_CODE_IO_NO_PERMISSION";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED) {
                str = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE) {
                str = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
            } else if (errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED) {
                str = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
            } else if (errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED) {
                str = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
            } else if (errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) {
                str = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED) {
                str = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED) {
                str = "ERROR_CODE_DECODER_INIT_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED) {
                str = "ERROR_CODE_DECODER_QUERY_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED) {
                str = "ERROR_CODE_DECODING_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES) {
                str = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
            } else if (errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED) {
                str = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DECODING_RESOURCES_RECLAIMED) {
                str = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
            } else if (errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED) {
                str = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED) {
                str = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED) {
                str = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED) {
                str = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_UNSPECIFIED) {
                str = "ERROR_CODE_DRM_UNSPECIFIED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED) {
                str = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED) {
                str = "ERROR_CODE_DRM_PROVISIONING_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR) {
                str = "ERROR_CODE_DRM_CONTENT_ERROR";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED) {
                str = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION) {
                str = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR) {
                str = "ERROR_CODE_DRM_SYSTEM_ERROR";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED) {
                str = "ERROR_CODE_DRM_DEVICE_REVOKED";
            } else if (errorCode == PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED) {
                str = "ERROR_CODE_DRM_LICENSE_EXPIRED";
            } else {
                // Unmatched codes split on CUSTOM_ERROR_CODE_BASE: for example,
                // CUSTOM_ERROR_CODE_BASE + 5 reports "custom error code", while an unknown value
                // below the base reports "invalid error code".
                str = errorCode >= PlaybackException.CUSTOM_ERROR_CODE_BASE ? "custom error code" : "invalid error code";
            }
            // The event payload is a one-entry map whose key is "code" and whose value is the name
            // chosen above.
            session.sendEvent("error", MapsKt.mapOf(new Pair("code", str)));
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        // With the no-picture test set, first-frame timing is neither recorded nor reported.
        if (!isActive() || this.host.testNoPicture) {
            return;
        }
        PlaybackStats stats = this.session;
        // Only the first rendered frame while firstFrameMs is null sets the value; for example,
        // startTimeMs 10000 and a frame at 10350 give 350. Later first-frame callbacks keep that
        // number but still send the event.
        if (stats.firstFrameMs == null) {
            stats.firstFrameMs = SystemClock.elapsedRealtime() - stats.startTimeMs;
        }
        stats.sendEvent("firstFrame", MapsKt.emptyMap());
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (isActive()) {
            PlaybackStats.publishState(this.session);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        if (isActive()) {
            // A rebuffer is counted only on a change into buffering after the session has reached
            // READY once, so initial start-up buffering is not a rebuffer. For example, READY
            // followed by BUFFERING with ready true adds one and opens a stall at the current
            // time.
            if (playbackState == Player.STATE_BUFFERING) {
                PlaybackStats stats = this.session;
                if (stats.state != playbackState && stats.ready) {
                    stats.rebuffers++;
                    stats.stallStartMs = SystemClock.elapsedRealtime();
                }
            }
            // Any state other than buffering closes an open stall; a stallStartMs of 0 means no
            // stall is open.
            if (playbackState != Player.STATE_BUFFERING) {
                PlaybackStats stats = this.session;
                if (stats.stallStartMs != 0) {
                    // Adds the length of the stall that just closed to the running total; for
                    // example, a stall starting at 5000 and ending at 5800 with 200 already
                    // accumulated gives 1000.
                    stats.stalledAccumMs = (SystemClock.elapsedRealtime() - stats.stallStartMs) + stats.stalledAccumMs;
                    stats.stallStartMs = 0L;
                }
            }
            // This block runs only on the first READY while ready is still false, so readyMs
            // measures start-up time and is not reset by later READY states.
            if (playbackState == Player.STATE_READY) {
                PlaybackStats stats = this.session;
                if (!stats.ready) {
                    stats.readyMs = SystemClock.elapsedRealtime() - stats.startTimeMs;
                    // firstFrameMs may still be null here when READY arrives before a frame is
                    // rendered; string concatenation then prints "null".
                    Log.i("UtmZap", "format=" + stats.format + " firstFrame=" + stats.firstFrameMs + "ms ready=" + stats.readyMs + "ms");
                    // The watchdog goes on the session's handler with a 4000 ms delay and receives
                    // the same seq and player identity; the ready check above limits posting to
                    // the first READY while ready is false.
                    stats.handler.postDelayed(new NoPictureWatchdog(this.seq, this.player, stats, stats.host), 4000L);
                }
            }
            // Setting ready must come after the first-ready block and the rebuffer check, because
            // both read the old value of ready.
            if (playbackState == Player.STATE_READY) {
                this.session.ready = true;
            }
            // The state is stored before publishing so that publishState sees the new value; the
            // next BUFFERING callback also compares against it to detect a real change.
            this.session.state = playbackState;
            PlaybackStats.publishState(this.session);
            // The "ended" event is sent after the state publish, so the published state already
            // shows ENDED when the event goes out.
            if (playbackState == Player.STATE_ENDED) {
                this.session.sendEvent("ended", MapsKt.emptyMap());
            }
        }
    }

    // Events are only handled while this listener's player and id are still the session's current ones.
    public final boolean isActive() {
        // Uses reference equality on the player and integer equality on seq. A new session player
        // or sequence number therefore deactivates this listener without it being removed.
        PlaybackStats stats = this.session;
        return stats.player == this.player && stats.seq == this.seq;
    }
}
