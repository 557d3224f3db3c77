package app.analytics;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.exoplayer.hls.HlsMediaSource;

import c1.d1_2;
import c1.f1_2;
import c1.q_2;
import c1.s_2;

import app.playback.PlaybackManager;

import com.briretec.utmplay.MainActivity;

import channel.Channel;

import engine.Engine;

import i4.r;

import io.flutter.view.d0_2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import l0.a0_2;
import l0.b1_2;
import l0.u_2;
import l0.v_2;
import l0.w_2;
import l0.x_2;
import l0.y_2;

import o0.k0_2;

import p3.w0_2;

import s0.l0_2;
import s0.m_2;

import w0.t_2;

/**
 * Holds the live players keyed in `players` and one background preload slot. The slot is released
 * by `releaseRunnable` if it is not reused within 90000 ms.
 */
public final class LivePreloader {

    public int counter;

    public final MainActivity activity;
    public final t_2 binaryMessenger;
    public final boolean preferExtensionDecoders;
    public final boolean preloadEnabled;
    public final Function1<Boolean, Unit> resultCallback;
    public final Channel methodChannel;
    public final LinkedHashMap players = new LinkedHashMap<>();
    public final PlaybackManager sessionManager;
    public final Handler mainHandler;

    // Slotul de preîncărcare: cel mult un player pregătit în fundal.
    public d0_2 preloadEntry;
    public final androidx.lifecycle.k_2 releaseRunnable;

    /**
     * The "utmplay/live-video" factory is added only if that name is not registered yet, so a
     * second instance never replaces the first one's factory.
     */
    public LivePreloader(MainActivity activity, Engine engine, boolean preferExtensionDecoders, boolean preloadEnabled, Function1<Boolean, Unit> resultCallback) {
        Intrinsics.checkNotNullParameter(engine, "engine");
        this.activity = activity;
        this.preferExtensionDecoders = preferExtensionDecoders;
        this.preloadEnabled = preloadEnabled;
        this.resultCallback = resultCallback;
        t_2 messenger = engine.executor.messenger;
        Intrinsics.checkNotNullExpressionValue(messenger, "getBinaryMessenger(...)");
        this.binaryMessenger = messenger;
        this.methodChannel = new Channel(messenger, "utmplay/live");
        this.sessionManager = new PlaybackManager(activity);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.releaseRunnable = new androidx.lifecycle.k_2(20, this);
        io.flutter.plugin.platform.o_2 platformViews = engine.r.j;
        r codec = r.INSTANCE;
        LiveVideoFactory videoFactory = new LiveVideoFactory(this, codec);
        HashMap factories = (HashMap) platformViews.k;
        if (!factories.containsKey("utmplay/live-video")) {
            factories.put("utmplay/live-video", videoFactory);
        }

        // The channel handler is set last, so every field is assigned before any call can reach
        // it.
        this.methodChannel.setHandler(new d1_2(23, this));
    }

    /**
     * The slot for id, made on first use.
     */
    public final PlaybackStats slot(int id) {
        return (PlaybackStats) this.players.computeIfAbsent(id, key -> new PlaybackStats(this, id));
    }

    /**
     * Builds a player from the given load control. The track selection factory is given 0.75F and
     * 5000.
     */
    public final s0.d0_2 buildPlayer(l0_2 loadControl) {
        f1.b_2 selectionFactory = new f1.b_2(0.75F, 5000);
        MainActivity context = this.activity;
        f1.u_2 trackSelector = new f1.u_2(context, selectionFactory);
        k0_2 renderersFactory = new k0_2(context, this.preferExtensionDecoders);
        renderersFactory.e = (d1_2) this.sessionManager.l;
        renderersFactory.a = true;

        m_2 builder = new m_2(context, renderersFactory);
        // Fiecare setare cere ca builder-ul să nu fi fost încă folosit.
        m0.f_2.s(!builder.z);
        builder.f = new q_2(2, loadControl);
        m0.f_2.s(!builder.z);
        builder.e = new q_2(4, trackSelector);
        app.bandwidth.BandwidthEstimator bandwidthMeter = PlayerConfigHolder.instance.getOrCreateConfig(context);
        m0.f_2.s(!builder.z);
        builder.g = new q_2(3, bandwidthMeter);
        m0.f_2.s(!builder.z);
        // Marks the builder as used, so any later setter check on it fails. It can build only this
        // one player.
        builder.z = true;
        return new s0.d0_2(builder);
    }

    /**
     * Removes the pending release first, so the runnable cannot fire for a slot that is already
     * gone. It does nothing more when the slot is empty.
     */
    public final void cancelPreload() {
        this.mainHandler.removeCallbacks(this.releaseRunnable);
        d0_2 entry = this.preloadEntry;
        if (entry == null) {
            return;
        }
        // The slot is cleared before N() runs on its player, so the entry is no longer reachable
        // from here.
        this.preloadEntry = null;
        ((s0.d0_2) entry.c).N();
    }

    /**
     * Passes to `resultCallback` whether any session reports isActive(). With no sessions it
     * passes false.
     */
    public final void notifyIdle() {
        Collection sessions = this.players.values();
        boolean anyActive = false;
        if (sessions == null || !sessions.isEmpty()) {
            Iterator iterator = sessions.iterator();
            while (iterator.hasNext()) {
                if (((PlaybackStats) iterator.next()).isPlaying()) {
                    anyActive = true;
                    break;
                }
            }
        }

        Boolean result = anyActive;
        this.resultCallback.invoke(result);
    }

    /**
     * For example, with a preload at 60000 ms, a request for the same url at 62500 keeps it, while
     * a request at 63500 rebuilds it.
     */
    public final void preload(String url, long startPositionMs, Map headers) {
        d0_2 entry = this.preloadEntry;
        // Aceeași sursă, la cel mult 3000 ms de poziția preîncărcată: doar reprogramăm.
        if (entry != null && ((String) entry.b).equals(url) && Math.abs(entry.a - startPositionMs) <= 3000L) {
            this.mainHandler.removeCallbacks(this.releaseRunnable);
            this.mainHandler.postDelayed(this.releaseRunnable, 90000L);
            return;
        }

        // The old preload is dropped even when the busy check below then skips the new one.
        this.cancelPreload();
        Collection sessions = this.players.values();
        // Preloading is skipped while any session already holds a player.
        if (sessions == null || !sessions.isEmpty()) {
            Iterator iterator = sessions.iterator();
            while (iterator.hasNext()) {
                if (((PlaybackStats) iterator.next()).player != null) {
                    Log.i("UtmZap", "preload skip busy");
                    return;
                }
            }
        }

        // Uses the non-live buffer settings. The wrapper stops loading past 5000000 while active.
        ForwardingLoadControl loadControl = new ForwardingLoadControl(buildLoadControl(false));
        s0.d0_2 player = buildPlayer(loadControl);
        f1.m_2 parameters = (f1.m_2) player.G();
        parameters.getClass();
        f1.l_2 parametersBuilder = new f1.l_2(parameters);
        parametersBuilder.i(3, true);
        player.U(parametersBuilder.a());
        c1.a_2 mediaSource = buildMediaSource(url, false, false, headers);
        // A positive start seeks window 0 to startPositionMs. Zero or a negative start takes the
        // default position.
        if (startPositionMs > 0L) {
            player.c0();
            List sources = Collections.singletonList(mediaSource);
            player.c0();
            player.R(sources, 0, startPositionMs, false);
        } else {
            player.c0();
            List sources = Collections.singletonList(mediaSource);
            player.c0();
            player.c0();
            player.R(sources, -1, -9223372036854775807L, true);
        }

        player.c0();
        player.Z(1, false);
        player.M();
        // The slot keeps url and position for the reuse check above, plus the player and load
        // control.
        this.preloadEntry = new d0_2(url, startPositionMs, player, loadControl);
        // The slot is released after 90000 ms unless preload() is called again for the same url
        // and a nearby position.
        this.mainHandler.postDelayed(this.releaseRunnable, 90000L);
        Log.i("UtmZap", "preload start");
    }

    // Parametrii de buffer diferă între modul live și cel obișnuit.
    public static s0.g_2 buildLoadControl(boolean liveMode) {
        // These checks run in order. bufferForPlaybackMs (400 live, 1000 otherwise) and 2000 must
        // each fit under minBufferMs 15000, and maxBufferMs (50000 or 40000) must be at least
        // 15000.
        HashMap bytesByPlayer = new HashMap<>();
        bytesByPlayer.put(t0.j_2.c.a, 144179200);
        int maxBufferMs = liveMode ? 50000 : 40000;
        int bufferForPlaybackMs = liveMode ? 400 : 1000;
        s0.g_2.k(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        s0.g_2.k(2000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        s0.g_2.k(15000, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
        s0.g_2.k(15000, 2000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        s0.g_2.k(maxBufferMs, 15000, "maxBufferMs", "minBufferMs");
        // The live target is 16 * 1048576 = 16777216 bytes. Otherwise it is 33554432.
        int targetBufferBytes = (liveMode ? 16 : 32) * 1048576;
        g1.f_2 allocator = new g1.f_2();
        return new s0.g_2(allocator, 15000, 15000, maxBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackMs, 2000, targetBufferBytes, false, bytesByPlayer);
    }

    /**
     * headers must not be null, because HashMap.putAll(null) throws. They replace all earlier
     * request properties.
     */
    public static c1.a_2 buildMediaSource(String url, boolean asHls, boolean lowLatency, Map headers) {

        Map headersMap = headers;

        f2.e_2 httpFactory;
        httpFactory = new f2.e_2(1);

        httpFactory.n = "libmpv";

        httpFactory.l = true;

        // The low-latency path uses 8000 ms for both timeouts. Otherwise both are 15000 ms.
        int readTimeoutMs;
        if (lowLatency) {
            readTimeoutMs = 8000;
        } else {
            readTimeoutMs = 15000;
        }
        httpFactory.j = readTimeoutMs;
        httpFactory.k = readTimeoutMs;

        b1.a_2 requestProperties;
        requestProperties = (b1.a_2) httpFactory.m;
        synchronized (requestProperties) {
            requestProperties.l = null;
            ((HashMap) requestProperties.k).clear();

            ((HashMap) requestProperties.k).putAll(headersMap);
        }

        k1.r dataSourceFactory = new k1.r();
        new b1_2();

        List emptyLabels1 = Collections.EMPTY_LIST;
        w0_2 staticDrmConfig1 = w0_2.n;

        v_2 liveConfig1 = new v_2();
        y_2 mediaMetadata = y_2.a;

        Uri uriInput = Uri.parse(url);

        // The MIME type is HLS when asHls is set and MPEG-TS for low latency alone. Otherwise no
        // type is given.
        String mimeType = null;
        if (asHls) {
            mimeType = "application/x-mpegURL";
        } else if (lowLatency) {
            mimeType = "video/mp2t";
        }

        // Only low latency sets field a to 6000 in the live config.
        if (lowLatency) {
            v_2 tunedLiveConfig = new v_2();
            tunedLiveConfig.a = 6000L;

            w_2 builderHelper = new w_2(tunedLiveConfig);
            liveConfig1 = builderHelper.a();
        }

        x_2 localConfig = uriInput != null
                ? new x_2(uriInput, mimeType, null, emptyLabels1, staticDrmConfig1, -9223372036854775807L)
                : null;

        a0_2 mediaItem = new a0_2(
                "",
                new u_2(dataSourceFactory),
                localConfig,
                new w_2(liveConfig1),
                l0.d0_2.B,
                mediaMetadata);

        // When lowLatency is false, asHls affects only the MIME type in the media item.
        if (!lowLatency) {
            c1.a_2 defaultSource = new s_2(httpFactory, new k1.l_2())
                    .c(mediaItem);
            Intrinsics.checkNotNullExpressionValue(defaultSource, "createMediaSource(...)");
            return defaultSource;
        }
        if (asHls) {
            return new c1.a_2(new HlsMediaSource.Factory(httpFactory).createMediaSource(mediaItem.item));
        }
        // Low latency without HLS uses 10 for the error policy and 1048576 (1 MiB) for the source.
        k1.l_2 extractorsFactory = new k1.l_2();
        d1_2 extractorsSupplier = new d1_2(0, extractorsFactory);
        a2.d_2 loadErrorPolicy = new a2.d_2(10);
        mediaItem.b.getClass();
        mediaItem.b.getClass();
        mediaItem.b.getClass();
        v0.f_2 drmSessionManager = v0.h_2.a;
        return new f1_2(mediaItem, httpFactory, extractorsSupplier, drmSessionManager,
                loadErrorPolicy, 1048576,
                null);
    }
}
