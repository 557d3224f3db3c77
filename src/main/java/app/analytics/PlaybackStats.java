/*
 * Runs one ExoPlayer slot and reports on it over a Flutter event channel. startSession first calls
 * resetSession to release the previous player and set the new seq. It then adopts the host's
 * preloaded player when the url matches, or builds a new one, attaches listeners and posts the
 * stats tick. reportTracks fills trackMap with seq-prefixed ids that selectTrack later turns into
 * track overrides. Every message goes out through sendEvent, which stamps the current seq and is
 * silently dropped while no listener is attached. Session fields are public, and StatsTick, the
 * listeners and the watchdog are all handed this instance.
 */
package app.analytics;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import io.flutter.plugin.common.EventChannel;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import app.animation.PlayerView;

/**
 * Runs one live player slot: starts and tears down playback sessions and pushes
 * state, track lists and stats snapshots over an event channel, each message
 * tagged with the current session sequence number.
 */
public final class PlaybackStats implements EventChannel.StreamHandler {
    /**
     * Owner of this slot: provides the binary messenger, the preload entry and its cancel and
     * release hooks, the player and load-control builders, and the session manager.
     */
    public final LivePreloader host;
    public final EventChannel channel;
    public final Handler handler;
    public final StatsTick statsTick;
    /**
     * Set by onListen and cleared by onCancel; while null, sendEvent discards every message and
     * nothing is queued.
     */
    public EventChannel.EventSink sink;
    public int surfaceAttachments;
    /**
     * Starts at -1; this class never changes it and only reports it in collectStats.
     */
    public int surfaceId;
    public PlayerView playerView;
    public ExoPlayer player;
    /**
     * Rebuilt at the start of every startSession from that session's url, hls, preloadable and
     * headers.
     */
    public SeekCallback seekCallback;

    /**
     * Session number given by the caller; stamped on every event and used as the prefix of every
     * track id, so ids from an earlier session never match after a restart.
     */
    public int seq;
    /**
     * One of "hls", "ts" or "vod" once a session has started; empty before the first one.
     */
    public String format;
    /**
     * elapsedRealtime at session start; readyMs is measured from it.
     */
    public long startTimeMs;
    public Long firstFrameMs;
    public Long readyMs;
    public int rebuffers;
    /**
     * Sum of finished stalls in ms; collectStats adds the stall in progress on top.
     */
    public long stalledAccumMs;
    /**
     * elapsedRealtime when the current stall began, or 0 when not stalled.
     */
    public long stallStartMs;
    public boolean ready;
    /**
     * Last known Player.STATE_* value; startSession resets it to idle, or to ready when it adopts
     * a ready preload.
     */
    public int state;
    /**
     * Track id ("seq:group:track") to media group and track index, in the order reportTracks found
     * them; selectTrack reads it and resetSession empties it.
     */
    public final LinkedHashMap<String, Pair<TrackGroup, Integer>> trackMap;
    /**
     * Cleared per session and sent as "decoder" in the stats map.
     */
    public String decoderName;

    /**
     * Each slot index gets its own event channel name, so two slots never share a stream.
     * surfaceId starts at -1 and state at idle until a session changes them.
     */
    public PlaybackStats(LivePreloader host, int index) {
        this.host = host;
        this.surfaceId = -1;
        this.channel = new EventChannel(host.binaryMessenger, "utmplay/live/events/" + index);
        // Bound to the main looper, so the stats tick and the no-picture watchdog posted through
        // it run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.state = Player.STATE_IDLE;
        this.format = "";
        this.trackMap = new LinkedHashMap<>();
        this.statsTick = new StatsTick(this);
        // Registered last, once every field is set, so onListen and onCancel are what set and
        // clear the sink.
        this.channel.setStreamHandler(this);
    }

    /**
     * Static and does nothing without a player; otherwise it calls host.notifyPlaying and then
     * sends a seven-field "state" event from the player's current values.
     */
    public static final void publishState(PlaybackStats playbackStats) {
        ExoPlayer player = playbackStats.player;
        if (player == null) {
            return;
        }
        playbackStats.host.notifyPlaying();
        Pair[] entries = new Pair[7];
        entries[0] = new Pair("position", Long.valueOf(player.getCurrentPosition()));
        // An unknown duration (C.TIME_UNSET) is sent as 0 instead of the sentinel value.
        entries[1] = new Pair("duration", Long.valueOf(player.getDuration() == C.TIME_UNSET ? 0L : player.getDuration()));
        entries[2] = new Pair("buffer", Long.valueOf(player.getBufferedPosition()));
        // Reports not playing once the playback has ended, even while playWhenReady is still true.
        entries[3] = new Pair("playing", Boolean.valueOf(player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED));
        entries[4] = new Pair("buffering", Boolean.valueOf(player.getPlaybackState() == Player.STATE_BUFFERING));
        // Width and height are 0 while the player knows no video size.
        entries[5] = new Pair("width", player.getVideoSize().width);
        entries[6] = new Pair("height", player.getVideoSize().height);
        playbackStats.sendEvent("state", MapsKt.mapOf(entries));
    }

    /**
     * Builds the message with "seq" and "event" first, then copies the payload in its own order. A
     * payload key named "seq" or "event" overwrites the header value, as collectStats' own "seq"
     * does with the same number.
     */
    public final void sendEvent(String event, Map payload) {
        EventChannel.EventSink eventSink = this.sink;
        if (eventSink != null) {
            Pair[] entries = new Pair[2];
            entries[0] = new Pair("seq", Integer.valueOf(this.seq));
            entries[1] = new Pair("event", event);
            Map header = MapsKt.mapOf(entries);
            AbstractMap message = new LinkedHashMap<>(header);
            message.putAll(payload);
            // The sink delivers only while it is still open and the active one.
            eventSink.success(message);
        }
    }

    /**
     * Rebuilds trackMap from scratch and sends one "tracks" event with audio, subtitle and video
     * lists. Every list is sent even when empty, so the receiver can replace its previous lists.
     */
    public final void reportTracks(Tracks tracks) {
        this.trackMap.clear();
        List audioTracks = new ArrayList();
        List subtitleTracks = new ArrayList();
        List videoTracks = new ArrayList();
        // Whether the current track selection overrides the video track.
        boolean hasVideoOverride = false;
        // Without a player, hasVideoOverride stays false, so no video track is marked selected.
        ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            TrackSelectionParameters parameters = exoPlayer.getTrackSelectionParameters();
            if (parameters != null) {
                ImmutableMap overrides = parameters.overrides;
                if (overrides != null) {
                    AbstractCollection overrideValues = overrides.values();
                    if (!overrideValues.isEmpty()) {
                        Iterator iterator = overrideValues.iterator();
                        while (iterator.hasNext()) {
                            // Any override on a video group counts, whichever track it names.
                            if (((TrackSelectionOverride) iterator.next()).mediaTrackGroup.type == C.TRACK_TYPE_VIDEO) {
                                hasVideoOverride = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        ImmutableList groups = tracks.getGroups();
        Intrinsics.checkNotNullExpressionValue(groups, "getGroups(...)");
        int groupIndex = 0;
        // groupIndex advances for every group, including skipped types, so an id's group number is
        // its position in the track groups.
        for (Object item : groups) {
            // The next index is taken before the check, so the guard below only fails when the
            // counter has already wrapped past Integer.MAX_VALUE.
            int nextGroupIndex = groupIndex + 1;
            if (groupIndex < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Tracks.Group group = (Tracks.Group) item;
            TrackGroup trackGroup = group.getMediaTrackGroup();
            int trackType = trackGroup.type;
            // Audio, video and text groups go to audio, video and subtitle; groups of any other type
            // are left out.
            List list = trackType != C.TRACK_TYPE_AUDIO ? trackType != C.TRACK_TYPE_VIDEO ? trackType != C.TRACK_TYPE_TEXT ? null : subtitleTracks : videoTracks : audioTracks;
            if (list != null) {
                int trackCount = group.length;
                int trackIndex = 0;
                while (trackIndex < trackCount) {
                    // Only supported tracks are listed and mapped, so selectTrack cannot pick the
                    // others.
                    if (group.isTrackSupported(trackIndex)) {
                        Format trackFormat = group.getTrackFormat(trackIndex);
                        Intrinsics.checkNotNullExpressionValue(trackFormat, "getTrackFormat(...)");
                        // For example, seq 3, the second group and its first track give "3:1:0".
                        String id = this.seq + ":" + groupIndex + ":" + trackIndex;
                        this.trackMap.put(id, new Pair<>(trackGroup, Integer.valueOf(trackIndex)));
                        Pair[] entries = new Pair[10];
                        entries[0] = new Pair("id", id);
                        entries[1] = new Pair("title", trackFormat.label);
                        entries[2] = new Pair("language", trackFormat.language);
                        // Tests only the forced bit of selectionFlags; any other flags are
                        // ignored.
                        entries[3] = new Pair("forced", Boolean.valueOf((trackFormat.selectionFlags & C.SELECTION_FLAG_FORCED) != 0));
                        entries[4] = new Pair("codec", trackFormat.codecs);
                        // Numeric fields such as channels, w, h and bitrate carry Format.NO_VALUE
                        // (-1) when the format does not state them.
                        entries[5] = new Pair("channels", trackFormat.channelCount);
                        // Under automatic video selection, no video track is reported as selected
                        // even though the player is playing one. Audio and text report the
                        // player's own selection.
                        entries[6] = new Pair("selected", Boolean.valueOf(group.isTrackSelected(trackIndex) && (trackGroup.type != C.TRACK_TYPE_VIDEO || hasVideoOverride)));
                        entries[7] = new Pair("w", trackFormat.width);
                        entries[8] = new Pair("h", trackFormat.height);
                        entries[9] = new Pair("bitrate", trackFormat.bitrate);
                        list.add(MapsKt.mapOf(entries));
                    }
                    trackIndex++;
                }
            }
            groupIndex = nextGroupIndex;
        }
        sendEvent("tracks", MapsKt.mapOf(new Pair("audio", audioTracks), new Pair("subtitle", subtitleTracks), new Pair("video", videoTracks)));
    }

    /**
     * Returns a 34-entry snapshot. Fields that need a player, view or surface are null when that
     * object is absent, except bandwidthKbps, which is always filled.
     */
    public final Map collectStats() {
        Long bandwidthKbps;
        Integer audioDecoderInits;
        Long bufferMs;
        Rect bufferHeightFrame;
        Rect bufferWidthFrame;
        Integer videoBitrate;
        Float fps;
        String videoCodec;
        Integer renditions;
        Integer width;
        Integer height;
        Tracks currentTracks;
        ImmutableList groups;
        ExoPlayer exoPlayer = this.player;
        DecoderCounters videoCounters = null;
        if (exoPlayer != null) {
            videoCounters = exoPlayer.getVideoDecoderCounters();
        }
        if (videoCounters != null) {
            // Makes the counters' latest values visible here.
            videoCounters.ensureUpdated();
        }
        PlayerView playerView = this.playerView;
        View videoSurfaceView = playerView != null ? playerView.getVideoSurfaceView() : null;
        // Only a SurfaceView yields surface sizes; any other video view leaves surfaceWidth,
        // surfaceHeight, bufferWidth and bufferHeight null.
        SurfaceView surfaceView = videoSurfaceView instanceof SurfaceView ? (SurfaceView) videoSurfaceView : null;
        Pair[] entries = new Pair[34];
        entries[0] = new Pair("seq", Integer.valueOf(this.seq));
        entries[1] = new Pair("format", this.format);
        entries[2] = new Pair("firstFrameMs", this.firstFrameMs);
        entries[3] = new Pair("readyMs", this.readyMs);
        entries[4] = new Pair("playerId", exoPlayer != null ? Integer.valueOf(System.identityHashCode(exoPlayer)) : null);
        entries[5] = new Pair("surfaceId", Integer.valueOf(this.surfaceId));
        entries[6] = new Pair("surfaceAttachments", Integer.valueOf(this.surfaceAttachments));
        entries[7] = new Pair("viewWidth", playerView != null ? Integer.valueOf(playerView.getWidth()) : null);
        entries[8] = new Pair("viewHeight", playerView != null ? Integer.valueOf(playerView.getHeight()) : null);
        entries[9] = new Pair("surfaceWidth", surfaceView != null ? Integer.valueOf(surfaceView.getWidth()) : null);
        entries[10] = new Pair("surfaceHeight", surfaceView != null ? Integer.valueOf(surfaceView.getHeight()) : null);
        SurfaceHolder holder = surfaceView != null ? surfaceView.getHolder() : null;
        // getSurfaceFrame is read separately for width and height, so the two can come from
        // different moments.
        entries[11] = new Pair("bufferWidth", (holder == null || (bufferWidthFrame = holder.getSurfaceFrame()) == null) ? null : Integer.valueOf(bufferWidthFrame.width()));
        entries[12] = new Pair("bufferHeight", (holder == null || (bufferHeightFrame = holder.getSurfaceFrame()) == null) ? null : Integer.valueOf(bufferHeightFrame.height()));
        entries[13] = new Pair("resizeMode", playerView != null ? Integer.valueOf(playerView.getResizeMode()) : null);
        entries[14] = new Pair("decoderInits", videoCounters != null ? Integer.valueOf(videoCounters.decoderInitCount) : null);
        entries[15] = new Pair("surfaceCodecWorkaround", Boolean.valueOf(this.host.surfaceWorkaround));
        if (exoPlayer == null) {
            audioDecoderInits = null;
        } else {
            DecoderCounters audioCounters = exoPlayer.getAudioDecoderCounters();
            audioDecoderInits = audioCounters != null ? Integer.valueOf(audioCounters.decoderInitCount) : null;
        }
        entries[16] = new Pair("audioDecoderInits", audioDecoderInits);
        entries[17] = new Pair("keepScreenOn", Boolean.valueOf(isPlaying()));
        entries[18] = new Pair("rebuffers", Integer.valueOf(this.rebuffers));
        // For example, 1200 ms of finished stalls plus a stall that began 300 ms ago gives 1500.
        entries[19] = new Pair("stalledMs", Long.valueOf(this.stalledAccumMs + (this.stallStartMs != 0 ? SystemClock.elapsedRealtime() - this.stallStartMs : 0L)));
        entries[20] = new Pair("rendered", videoCounters != null ? Integer.valueOf(videoCounters.renderedOutputBufferCount) : null);
        entries[21] = new Pair("dropped", videoCounters != null ? Integer.valueOf(videoCounters.droppedBufferCount) : null);
        entries[22] = new Pair("positionMs", exoPlayer != null ? Long.valueOf(exoPlayer.getCurrentPosition()) : null);
        if (exoPlayer == null) {
            bufferMs = null;
        } else {
            bufferMs = exoPlayer.getTotalBufferedDuration();
        }
        entries[23] = new Pair("bufferMs", bufferMs);
        // The meter comes from PlayerConfigHolder.instance with host.activity, so it is read even
        // when this slot has no player.
        DefaultBandwidthMeter bandwidthMeter = PlayerConfigHolder.instance.getOrCreateBandwidthMeter(this.host.activity);
        // The estimate in bits per second is integer-divided, for example 2 499 999 becomes 2499.
        bandwidthKbps = Long.valueOf(bandwidthMeter.getBitrateEstimate() / 1000);
        entries[24] = new Pair("bandwidthKbps", bandwidthKbps);
        if (exoPlayer == null) {
            videoBitrate = null;
        } else {
            Format videoFormat = exoPlayer.getVideoFormat();
            videoBitrate = videoFormat != null ? Integer.valueOf(videoFormat.bitrate) : null;
        }
        entries[25] = new Pair("videoBitrate", videoBitrate);
        videoCodec = null;
        if (exoPlayer != null) {
            Format videoFormat = exoPlayer.getVideoFormat();
            if (videoFormat != null) {
                videoCodec = videoFormat.codecs;
            }
        }
        // Without codec details, fall back to the sample MIME type.
        if (videoCodec == null && exoPlayer != null) {
            Format videoFormat = exoPlayer.getVideoFormat();
            videoCodec = videoFormat != null ? videoFormat.sampleMimeType : null;
        }
        entries[26] = new Pair("videoCodec", videoCodec);
        if (exoPlayer == null) {
            fps = null;
        } else {
            Format videoFormat = exoPlayer.getVideoFormat();
            // frameRate is Format.NO_VALUE (-1) when the format does not state it.
            fps = videoFormat != null ? Float.valueOf(videoFormat.frameRate) : null;
        }
        entries[27] = new Pair("fps", fps);
        entries[28] = new Pair("decoder", this.decoderName);
        // Counts only supported tracks across video groups. With no player or no track list this is
        // null, not 0.
        if (exoPlayer != null && (currentTracks = exoPlayer.getCurrentTracks()) != null && (groups = currentTracks.getGroups()) != null) {
            ArrayList<Object> videoGroups = new ArrayList<>();
            for (Object item : groups) {
                if (((Tracks.Group) item).getMediaTrackGroup().type == C.TRACK_TYPE_VIDEO) {
                    videoGroups.add(item);
                }
            }
            // Counts the supported tracks across all video groups.
            int total = 0;
            for (Object item : videoGroups) {
                Tracks.Group group = (Tracks.Group) item;
                int trackCount = group.length;
                int supported = 0;
                for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                    // The pre-increment guard throws only if the per-group count wraps negative.
                    if (group.isTrackSupported(trackIndex) && ++supported < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
                // For example, video groups with 3 and 2 supported tracks give 5.
                total += supported;
            }
            renditions = Integer.valueOf(total);
        } else {
            renditions = null;
        }
        entries[29] = new Pair("renditions", renditions);
        // The "texture" preference is read with a default of false.
        entries[30] = new Pair("healTexture", Boolean.valueOf(this.host.sessionManager.preferences.getBoolean("texture", false)));
        SharedPreferences preferences = this.host.sessionManager.preferences;
        Set<String> emptySet = SetsKt.emptySet();
        Set<String> stringSet = preferences.getStringSet("software", emptySet);
        // A missing "software" set falls back to the empty set, and the members are joined with
        // "," in the set's own iteration order.
        entries[31] = new Pair("healSoftware", CollectionsKt.joinToString(stringSet == null ? emptySet : stringSet, ",", "", "", -1, "...", null));
        if (exoPlayer == null) {
            width = null;
        } else {
            VideoSize videoSize = exoPlayer.getVideoSize();
            width = videoSize != null ? Integer.valueOf(videoSize.width) : null;
        }
        entries[32] = new Pair("width", width);
        if (exoPlayer == null) {
            height = null;
        } else {
            VideoSize videoSize = exoPlayer.getVideoSize();
            height = videoSize != null ? Integer.valueOf(videoSize.height) : null;
        }
        entries[33] = new Pair("height", height);
        return MapsKt.mapOf(entries);
    }

    /**
     * True while buffering as well as ready, so keepScreenOn stays set through a stall.
     */
    public final boolean isPlaying() {
        ExoPlayer exoPlayer = this.player;
        // IDLE and ENDED give false even while playWhenReady is still set.
        return exoPlayer != null && exoPlayer.getPlayWhenReady() && (exoPlayer.getPlaybackState() == Player.STATE_READY || exoPlayer.getPlaybackState() == Player.STATE_BUFFERING);
    }

    public final void startSession(String url, boolean hls, int seq, boolean autoplay, boolean preloadable, long startMs, Map headers) {
        // Made before resetSession, so it already holds the new session's source details.
        this.seekCallback = new SeekCallback(this, url, hls, preloadable, headers);
        // Releases the old player and sets seq before the fields below are reset. This also zeroes
        // any stall time that resetSession has just added to stalledAccumMs.
        resetSession(seq);
        // hls wins over preloadable: hls true gives "hls", hls false with preloadable true gives
        // "ts", and anything else gives "vod".
        this.format = hls ? "hls" : preloadable ? "ts" : "vod";
        this.startTimeMs = SystemClock.elapsedRealtime();
        this.firstFrameMs = null;
        this.readyMs = null;
        this.rebuffers = 0;
        this.stalledAccumMs = 0L;
        this.stallStartMs = 0L;
        this.ready = false;
        this.state = Player.STATE_IDLE;
        LivePreloader livePreloader = this.host;
        ExoPlayer preloaded = null;
        // A preloadable session never adopts a preload and cancels any pending one.
        if (preloadable) {
            livePreloader.cancelPreload();
        } else {
            // A preload is adopted only when its url matches exactly; any other url cancels it.
            PreloadEntry entry = livePreloader.preloadEntry;
            if (entry != null) {
                if (entry.url.equals(url)) {
                    ExoPlayer candidate = entry.player;
                    // Adopt the preloaded player only if it has no playback error.
                    if (candidate.getPlayerError() == null) {
                        // Cancels the host's pending releaseRunnable and clears preloadEntry, so
                        // the player now lives in this slot and a later cancelPreload no longer
                        // reaches it.
                        livePreloader.mainHandler.removeCallbacks(livePreloader.releaseRunnable);
                        livePreloader.preloadEntry = null;
                        entry.loadControl.isActive = false;
                        // Seeks only when the preloaded position is more than 3000 ms from
                        // startMs. For example, 10 000 against 12 500 is kept, 10 000 against 14
                        // 000 seeks. When both ask for the default position (0 or less), the
                        // preloaded one is kept, such as a live stream's edge.
                        if ((startMs > 0 || entry.positionMs > 0) && Math.abs(entry.player.getCurrentPosition() - startMs) > 3000L) {
                            entry.player.seekTo(startMs);
                        }
                        preloaded = entry.player;
                    } else {
                        // A preload that hit an error is cancelled, and a fresh player is built
                        // below.
                        livePreloader.cancelPreload();
                    }
                } else {
                    livePreloader.cancelPreload();
                }
            }
        }
        ExoPlayer exoPlayer;
        if (preloaded == null) {
            exoPlayer = this.host.buildPlayer(LivePreloader.buildLoadControl(preloadable));
        } else {
            exoPlayer = preloaded;
        }
        this.player = exoPlayer;
        // Text is disabled on every session's player, whether adopted or newly built.
        TrackSelectionParameters parameters = exoPlayer.getTrackSelectionParameters();
        TrackSelectionParameters.Builder parametersBuilder = parameters.buildUpon();
        // Text starts switched off, the same setting selectTrack applies for "no".
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
        exoPlayer.setTrackSelectionParameters(parametersBuilder.build());
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setPlayer(exoPlayer);
        }
        // The session manager is given the view even when it is null.
        this.host.sessionManager.attachPlayer(this.playerView, exoPlayer);
        this.decoderName = null;
        DecoderNameListener decoderNameListener = new DecoderNameListener(this, exoPlayer);
        AnalyticsCollector analyticsCollector = exoPlayer.getAnalyticsCollector();
        analyticsCollector.addListener(decoderNameListener);
        // The playback listener is built with this session's seq and player.
        PlaybackListener playbackListener = new PlaybackListener(seq, exoPlayer, this, this.host);
        exoPlayer.addListener(playbackListener);
        if (preloaded == null) {
            MediaSource mediaSource = LivePreloader.buildMediaSource(url, hls, preloadable, headers);
            // setMediaSources with resetPosition true starts at the default position. For example,
            // startMs 0, or any startMs on a preloadable source, starts at the default, while a
            // non-preloadable source with startMs 5000 starts at 5000 ms in window 0.
            if (preloadable || startMs <= 0) {
                List mediaSources = Collections.singletonList(mediaSource);
                exoPlayer.setMediaSources(mediaSources, true);
            } else {
                List mediaSources = Collections.singletonList(mediaSource);
                exoPlayer.setMediaSources(mediaSources, 0, startMs);
            }
            // playWhenReady is set before prepare, so autoplay is already in effect when loading
            // begins.
            exoPlayer.setPlayWhenReady(autoplay);
            exoPlayer.prepare();
        } else {
            // An adopted player is already prepared, so neither media nor prepare is applied
            // again.
            exoPlayer.setPlayWhenReady(autoplay);
            // A preloaded player may already be ready, so ready is recorded here and readyMs is
            // measured from this session's start.
            if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
                this.ready = true;
                this.readyMs = Long.valueOf(SystemClock.elapsedRealtime() - this.startTimeMs);
                this.state = Player.STATE_READY;
                // The watchdog is built with this session's seq and runs 4000 ms later on the main
                // thread.
                this.handler.postDelayed(new NoPictureWatchdog(seq, exoPlayer, this, this.host), 4000L);
            }
            Tracks currentTracks = exoPlayer.getCurrentTracks();
            Intrinsics.checkNotNullExpressionValue(currentTracks, "getCurrentTracks(...)");
            // The listener was only just added and so missed the adopted player's earlier track
            // changes; the current tracks are therefore sent now.
            reportTracks(currentTracks);
            StringBuilder sb = new StringBuilder("format=");
            sb.append(this.format);
            sb.append(" preloaded ready=");
            sb.append(exoPlayer.getPlaybackState() == Player.STATE_READY);
            Log.i("UtmZap", sb.toString());
        }
        // resetSession removed any earlier post of this runnable, so each new session posts it
        // afresh.
        this.handler.post(this.statsTick);
    }

    /**
     * type is a C.TRACK_TYPE_* value. trackId is "no" to disable the type, "auto" to enable it
     * with no override, or a key from trackMap to force one track.
     */
    public final void selectTrack(String trackId, int type) {
        ExoPlayer player = this.player;
        // Without a player the call does nothing.
        if (player != null) {
            TrackSelectionParameters parameters = player.getTrackSelectionParameters();
            TrackSelectionParameters.Builder parametersBuilder = parameters.buildUpon();
            // The type's overrides are cleared for every choice, but builder changes are dropped if
            // the id turns out unusable.
            parametersBuilder.clearOverridesOfType(type);
            if (trackId.equals("no")) {
                parametersBuilder.setTrackTypeDisabled(type, true);
            } else if (trackId.equals("auto")) {
                parametersBuilder.setTrackTypeDisabled(type, false);
            } else {
                // An id from an earlier session, or one never listed, finds no entry and leaves
                // the selection untouched.
                Pair<TrackGroup, Integer> trackEntry = this.trackMap.get(trackId);
                if (trackEntry == null) {
                    return;
                }
                TrackGroup trackGroup = trackEntry.getFirst();
                int trackIndex = trackEntry.getSecond();
                // For example, an audio id sent with type TRACK_TYPE_TEXT is ignored.
                if (trackGroup.type != type) {
                    return;
                }
                parametersBuilder.setTrackTypeDisabled(type, false);
                // For example, "3:1:2" forces track 2 of the group found at position 1 and enables
                // that type.
                parametersBuilder.addOverride(new TrackSelectionOverride(trackGroup, ImmutableList.of(Integer.valueOf(trackIndex))));
            }
            player.setTrackSelectionParameters(parametersBuilder.build());
        }
    }

    /**
     * Ends the current session: sets the new seq, folds any open stall into stalledAccumMs,
     * empties trackMap, stops stats ticks, then detaches and releases the old player.
     */
    public final void resetSession(int seq) {
        this.seq = seq;
        if (this.stallStartMs != 0) {
            this.stalledAccumMs += SystemClock.elapsedRealtime() - this.stallStartMs;
            this.stallStartMs = 0L;
        }
        this.trackMap.clear();
        // Only the stats tick is removed here; other runnables posted on this handler stay queued.
        this.handler.removeCallbacks(this.statsTick);
        ExoPlayer oldPlayer = this.player;
        // The field is cleared before notifyPlaying and detaching, so anything reading this.player
        // meanwhile sees no player.
        this.player = null;
        this.host.notifyPlaying();
        // Called even when the view or the old player is null.
        app.playback.PlaybackManager.detachPlayer(this.playerView, oldPlayer);
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setPlayer(null);
        }
        if (oldPlayer != null) {
            // Released last, after the view and the manager no longer hold it.
            oldPlayer.release();
        }
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // A new listener replaces any previous sink.
        this.sink = eventSink;
    }

    @Override
    public final void onCancel(Object arguments) {
        // Until the next onListen, every sendEvent call is dropped.
        this.sink = null;
    }
}
