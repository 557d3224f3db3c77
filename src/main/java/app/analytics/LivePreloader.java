/*
 * Creates and manages ExoPlayer instances for live video shown in a Flutter host, plus one paused
 * player prepared ahead of time. The constructor connects the "utmplay/live" method channel and
 * the "utmplay/live-video" view factory to this object, and players maps ids to PlaybackStats that
 * slot() creates on demand. preload() builds a player with buildLoadControl(), buildPlayer() and
 * buildMediaSource(), puts it in the single preloadEntry slot and posts releaseRunnable 90 s
 * later. cancelPreload() removes that timer and releases the slot's player, and notifyPlaying()
 * reports on all sessions through playingCallback.
 */
package app.analytics;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;

import app.playback.PlaybackManager;

import com.briretec.utmplay.MainActivity;

import channel.Channel;

import engine.Engine;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LivePreloader {

    public int counter;

    public final MainActivity activity;
    public final BinaryMessenger binaryMessenger;
    public final boolean surfaceWorkaround;
    public final boolean testNoPicture;
    public final Function1<Boolean, Unit> playingCallback;
    public final Channel methodChannel;
    /**
     * The map keeps insertion order, so notifyPlaying() and preload() walk sessions in the order
     * slot() first created them.
     */
    public final LinkedHashMap<Integer, PlaybackStats> players = new LinkedHashMap<>();
    public final PlaybackManager sessionManager;
    /**
     * The handler is bound to the main looper, so releaseRunnable runs on the main thread, and
     * removeCallbacks must target this same handler.
     */
    public final Handler mainHandler;

    // Slotul de preîncărcare: cel mult un player pregătit în fundal.
    public PreloadEntry preloadEntry;
    /**
     * preload() and cancelPreload() both pass this one shared instance to removeCallbacks, so
     * either can cancel whichever release is pending.
     */
    public final PreloadRelease releaseRunnable;

    public LivePreloader(MainActivity activity, Engine engine, boolean surfaceWorkaround, boolean testNoPicture, Function1<Boolean, Unit> playingCallback) {
        Intrinsics.checkNotNullParameter(engine, "engine");
        this.activity = activity;
        this.surfaceWorkaround = surfaceWorkaround;
        this.testNoPicture = testNoPicture;
        this.playingCallback = playingCallback;
        // The method channel and the platform view factory both talk over the engine's messenger,
        // and the null check throws before either is built.
        DartMessenger messenger = engine.executor.messenger;
        Intrinsics.checkNotNullExpressionValue(messenger, "getBinaryMessenger(...)");
        this.binaryMessenger = messenger;
        this.methodChannel = new Channel(messenger, "utmplay/live");
        this.sessionManager = new PlaybackManager(activity);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.releaseRunnable = new PreloadRelease(this);
        PlatformViewRegistry platformViews = engine.platformViewsController.registry;
        StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
        LiveVideoFactory videoFactory = new LiveVideoFactory(this, codec);
        platformViews.registerViewFactory("utmplay/live-video", videoFactory);

        this.methodChannel.setHandler(new CallbackRouter(23, this));
    }

    /**
     * The slot for id, made on first use.
     */
    public final PlaybackStats slot(int id) {
        // computeIfAbsent returns the existing PlaybackStats for a known id, so repeated calls
        // share one object; a new one is given this preloader and the id.
        return this.players.computeIfAbsent(id, key -> new PlaybackStats(this, id));
    }

    public final ExoPlayer buildPlayer(LoadControl loadControl) {
        // Switching up in quality needs 5000 ms of buffer, and only 0.75 of the measured bandwidth
        // counts as usable, so a 4 Mbit/s estimate allows tracks up to about 3 Mbit/s.
        AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory(5000,
                AdaptiveTrackSelection.DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS, 0.75F);
        MainActivity context = this.activity;
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, selectionFactory);
        LiveRenderersFactory renderersFactory = new LiveRenderersFactory(context, this.surfaceWorkaround);
        // The session manager's selector chooses the decoder, and with fallback on, the renderer
        // tries the next listed decoder when one fails to initialise.
        renderersFactory.setMediaCodecSelector(this.sessionManager.codecSelector);
        renderersFactory.setEnableDecoderFallback(true);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(context, renderersFactory);
        // Fiecare setare cere ca builder-ul să nu fi fost încă folosit.
        builder.setLoadControl(loadControl);
        builder.setTrackSelector(trackSelector);
        // The bandwidth meter comes from PlayerConfigHolder rather than being built per player, so
        // players built here can share one estimate.
        DefaultBandwidthMeter bandwidthMeter = PlayerConfigHolder.instance.getOrCreateBandwidthMeter(context);
        builder.setBandwidthMeter(bandwidthMeter);
        // Building marks the builder as used, so any later setter check on it fails. It can build
        // only this one player.
        return builder.build();
    }

    public final void cancelPreload() {
        // The pending release is cancelled even when the slot is empty, so no release scheduled by
        // an earlier preload fires after this call.
        this.mainHandler.removeCallbacks(this.releaseRunnable);
        PreloadEntry entry = this.preloadEntry;
        if (entry == null) {
            return;
        }
        // The slot is cleared before its player is released, so the entry is no longer reachable
        // from here.
        this.preloadEntry = null;
        entry.player.release();
    }

    /**
     * Passes to `playingCallback` whether any session reports isPlaying(). With no sessions it
     * passes false.
     */
    public final void notifyPlaying() {
        Collection<PlaybackStats> sessions = this.players.values();
        boolean anyPlaying = false;
        if (sessions == null || !sessions.isEmpty()) {
            Iterator<PlaybackStats> iterator = sessions.iterator();
            while (iterator.hasNext()) {
                // The loop stops at the first session whose isPlaying() returns true, so later
                // sessions aren't queried.
                if (iterator.next().isPlaying()) {
                    anyPlaying = true;
                    break;
                }
            }
        }

        this.playingCallback.invoke(anyPlaying);
    }

    public final void preload(String url, long startPositionMs, Map headers) {
        PreloadEntry entry = this.preloadEntry;
        // Aceeași sursă, la cel mult 3000 ms de poziția preîncărcată: doar reprogramăm.
        if (entry != null && entry.url.equals(url) && Math.abs(entry.positionMs - startPositionMs) <= 3000L) {
            // Example: with a preload at 10000 ms, a request for 12500 ms differs by 2500, so it
            // keeps the prepared player and only restarts the 90 s timer; a request for 13500 ms
            // differs by 3500 and falls through to a rebuild.
            this.mainHandler.removeCallbacks(this.releaseRunnable);
            this.mainHandler.postDelayed(this.releaseRunnable, 90000L);
            return;
        }

        // The old preload is dropped before the busy check, so when any session already holds a
        // player the method returns with no preload at all.
        this.cancelPreload();
        Collection<PlaybackStats> sessions = this.players.values();
        if (sessions == null || !sessions.isEmpty()) {
            Iterator<PlaybackStats> iterator = sessions.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().player != null) {
                    Log.i("UtmZap", "preload skip busy");
                    return;
                }
            }
        }

        // Non-live buffer settings (40000 ms maximum, 1000 ms to start, 32 MiB target) sit inside
        // the 5 s cap, so the paused player fetches only a few seconds ahead.
        ForwardingLoadControl loadControl = new ForwardingLoadControl(buildLoadControl(false));
        ExoPlayer player = buildPlayer(loadControl);
        TrackSelectionParameters parameters = player.getTrackSelectionParameters();
        TrackSelectionParameters.Builder parametersBuilder = parameters.buildUpon();
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
        player.setTrackSelectionParameters(parametersBuilder.build());
        // With neither HLS nor low latency, the source takes the default factory path, with 15000
        // ms timeouts and no MIME type, so the format is inferred from the URI or the content.
        MediaSource mediaSource = buildMediaSource(url, false, false, headers);
        // Only a positive start position seeks; 0 or a negative value resets the player to the
        // item's default position.
        if (startPositionMs > 0L) {
            List sources = Collections.singletonList(mediaSource);
            player.setMediaSources(sources, 0, startPositionMs);
        } else {
            List sources = Collections.singletonList(mediaSource);
            player.setMediaSources(sources, true);
        }

        // With playWhenReady false, prepare() loads up to the cap without starting playback.
        player.setPlayWhenReady(false);
        player.prepare();
        this.preloadEntry = new PreloadEntry(url, startPositionMs, player, loadControl);
        // An unused preload is handed to releaseRunnable after 90000 ms, and a matching request
        // restarts this timer.
        this.mainHandler.postDelayed(this.releaseRunnable, 90000L);
        Log.i("UtmZap", "preload start");
    }

    // Parametrii de buffer diferă între modul live și cel obișnuit.
    public static DefaultLoadControl buildLoadControl(boolean liveMode) {
        // The builder checks these in order. bufferForPlaybackMs (400 live, 1000 otherwise) and
        // 2000 must each fit under minBufferMs 15000, and maxBufferMs (50000 or 40000) must be at
        // least 15000.
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        int maxBufferMs = liveMode ? 50000 : 40000;
        int bufferForPlaybackMs = liveMode ? 400 : 1000;
        builder.setBufferDurationsMs(15000, maxBufferMs, bufferForPlaybackMs, 2000);
        // The target is 16 MiB live and 32 MiB otherwise: 16 × 1048576 = 16777216 bytes. Since
        // time is not prioritised over size, loading stops at this byte target even below
        // minBufferMs.
        int targetBufferBytes = (liveMode ? 16 : 32) * 1048576;
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        return builder.setAllocator(allocator).setTargetBufferBytes(targetBufferBytes).setPrioritizeTimeOverSizeThresholds(false).build();
    }

    public static MediaSource buildMediaSource(String url, boolean asHls, boolean lowLatency, Map headers) {

        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();

        httpFactory.setUserAgent("libmpv");

        httpFactory.setAllowCrossProtocolRedirects(true);

        int readTimeoutMs;
        if (lowLatency) {
            readTimeoutMs = 8000;
        } else {
            readTimeoutMs = 15000;
        }
        // One value serves as both connect and read timeout: 8000 ms for low latency, 15000 ms
        // otherwise.
        httpFactory.setConnectTimeoutMs(readTimeoutMs);
        httpFactory.setReadTimeoutMs(readTimeoutMs);

        // The caller's headers are sent with every request made through httpFactory.
        httpFactory.setDefaultRequestProperties(headers);

        MediaItem.Builder itemBuilder = new MediaItem.Builder();

        Uri uriInput = Uri.parse(url);
        itemBuilder.setUri(uriInput);

        // asHls takes precedence over lowLatency: the HLS MIME type when asHls is set, MPEG-TS
        // when only lowLatency is set, and null when neither is, so the type is inferred.
        String mimeType = null;
        if (asHls) {
            mimeType = "application/x-mpegURL";
        } else if (lowLatency) {
            mimeType = "video/mp2t";
        }
        itemBuilder.setMimeType(mimeType);

        // Only low latency sets a target offset, 6000 ms, in the live configuration.
        if (lowLatency) {
            MediaItem.LiveConfiguration.Builder tunedLiveConfig = new MediaItem.LiveConfiguration.Builder();
            tunedLiveConfig.setTargetOffsetMs(6000L);

            itemBuilder.setLiveConfiguration(tunedLiveConfig.build());
        }

        MediaItem mediaItem = itemBuilder.build();

        // Without low latency, asHls still takes effect through the MIME type, which the default
        // factory uses to pick an HLS source.
        if (!lowLatency) {
            MediaSource defaultSource = new DefaultMediaSourceFactory(httpFactory, new DefaultExtractorsFactory())
                    .createMediaSource(mediaItem);
            Intrinsics.checkNotNullExpressionValue(defaultSource, "createMediaSource(...)");
            return defaultSource;
        }
        if (asHls) {
            return new HlsMediaSource.Factory(httpFactory).createMediaSource(mediaItem);
        }
        // Low latency without HLS uses 10 for the error policy and the default loading check
        // interval (1 MiB) for the source.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        CallbackRouter extractorsSupplier = new CallbackRouter(0, extractorsFactory);
        // 10 is the minimum number of retries before a load error becomes fatal.
        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy(10);
        DrmSessionManagerProvider drmSessionManager = new DefaultDrmSessionManagerProvider();
        return new ProgressiveMediaSource.Factory(httpFactory, extractorsSupplier, drmSessionManager,
                loadErrorPolicy, ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                .createMediaSource(mediaItem);
    }
}
