/*
 * Runs the live channel end to end through Dart and LiveTest against a local server. It asserts on
 * UtmZap log lines, stats replies and events to check preload adoption and re-arming, the preload
 * load control, the watchdog's healing steps, and the staging-only surface workaround.
 */
package com.briretec.utmplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SinglePeriodTimeline;

import app.analytics.ForwardingLoadControl;
import app.analytics.LivePreloader;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Preload, the no-picture watchdog, the surface workaround and bandwidth. */
@RunWith(RobolectricTestRunner.class)
public class HealingTest {
    private static long count(String message) {
        // Matches by prefix, so "format=vod preloaded" also counts lines that continue with
        // ready=.
        return ShadowLog.getLogsForTag("UtmZap").stream().filter(log -> log.msg.startsWith(message)).count();
    }

    private static void advance(long seconds) {
        // Moves only the main looper's clock with no real sleep, unlike Dart.idle, so other
        // threads get no extra real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Map<String, Object> preload(LiveTest live, String path, int startMs) {
        // No headers are passed, so the router falls back to an empty header map.
        return Map.of("url", live.url + path, "startMs", startMs);
    }

    @Test
    public void aPreloadIsAdoptedByAnOpenOfTheSameUrl() throws Exception {
        LiveTest live = new LiveTest();
        live.live("preload", preload(live, "clip.ts", 0));
        // Gives the preload player 1.5 s of real and looper time before the open, which the
        // ready=true line below relies on.
        Dart.idle(1500);
        live.open(1, "clip.ts", false);
        assertEquals(1, count("format=vod preloaded ready=true"));
        // events() is read right after open, so the adopted preload must report tracks without
        // further idling.
        assertTrue("tracks at once", live.dart.events().stream().anyMatch(e -> ((Map) e.getValue()).get("event").equals("tracks")));
        // stop with the next seq resets slot 1, so the following open starts a new session.
        live.live("stop", Map.of("id", 1, "seq", 2));
        live.live("preload", preload(live, "live.m3u8", 0));
        Dart.idle(1500);
        // Opened directly with autoplay absent, which the router reads as false, so the adopted
        // live preload stays paused.
        live.live("open", Map.of("id", 1, "seq", 3, "url", live.url + "live.m3u8", "hls", true, "startMs", 0));
        assertEquals(1, count("format=hls preloaded"));
        long position = 0;
        // Polls stats every 50 ms for at most 100 steps (5 s), stopping once positionMs passes
        // 3000.
        for (int step = 0; step < 100 && position <= 3000; step++) {
            Dart.idle(50);
            position = (Long) ((Map) live.live("stats", Map.of("id", 1))).get("positionMs");
        }
        assertTrue("a paused live preload keeps its edge", position > 3000);
    }

    @Test
    public void preloadRearmsReplacesSkipsAndReleases() throws Exception {
        LiveTest live = new LiveTest();
        live.live("preload", preload(live, "clip.ts", 0));
        // Looper time only; the second preload of the same url re-arms the first instead of
        // building a new one.
        advance(60);
        live.live("preload", preload(live, "clip.ts", 2500));
        advance(60);
        live.open(1, "clip.ts", false);
        assertEquals("re-armed, not rebuilt", 1, count("preload start"));
        assertEquals(1, count("format=vod preloaded"));
        live.live("preload", preload(live, "master.m3u8", 0));
        // While slot 1 plays the adopted preload, a preload of another url is skipped as busy.
        assertEquals(1, count("preload skip busy"));
        live.live("stop", Map.of("id", 1, "seq", 2));
        live.live("preload", preload(live, "clip.ts", 0));
        live.live("preload", preload(live, "clip.ts", 4000));
        live.open(3, "master.m3u8", true);
        live.live("preload", preload(live, "clip.ts", 0));
        live.live("stop", Map.of("id", 1, "seq", 4));
        live.live("preload", preload(live, "clip.ts", 0));
        // 91 s of looper time with no re-arm passes the release, so the last clip.ts preload is
        // gone before this open.
        advance(91);
        live.open(5, "clip.ts", false);
        // Four starts in all, yet the only adoption is still the first one.
        assertEquals(4, count("preload start"));
        assertEquals("another url and a release drop it", 1, count("format=vod preloaded"));
    }

    @Test
    public void thePreloadLoadControlStopsPastFiveSecondsWhileActive() {
        // Wraps the preload load control built by buildLoadControl(false) so that isActive can
        // switch its cap; it is prepared first, as a player would do.
        ForwardingLoadControl control = new ForwardingLoadControl(LivePreloader.buildLoadControl(false));
        control.onPrepared(PlayerId.UNSET);
        Timeline timeline = new SinglePeriodTimeline(C.TIME_UNSET, true, false, false, null, MediaItem.fromUri("http://h/v.ts"));
        // Buffered duration is 5,000,000 us, exactly 5 s, at normal speed with position 0, which
        // the active control already refuses to load past.
        LoadControl.Parameters buffered = new LoadControl.Parameters(PlayerId.UNSET, timeline,
                new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(0)), 0, 5_000_000, 1f, false, false, C.TIME_UNSET, C.TIME_UNSET);
        assertFalse(control.shouldContinueLoading(buffered));
        // With isActive cleared, the same 5 s buffer is left to the wrapped control, which keeps
        // loading.
        control.isActive = false;
        assertTrue(control.shouldContinueLoading(buffered));
    }

    @Test
    public void theWatchdogHealsStepByStepThenReportsNoPicture() throws Exception {
        LiveTest live = new LiveTest();
        // Creates the live-video view for slot 1 before the open, so the factory can attach the
        // player to it.
        live.dart.activity.engine.platformViewsController.create("utmplay/live-video", 1, Map.of("id", 1));
        live.open(1, "long.m3u8", true);
        // Healing steps arrive in order: first the texture view, then software decoding for
        // video/avc, and only after both comes noPicture.
        assertEquals("texture", live.waitFor("healing").get("step"));
        assertEquals("software:video/avc", live.waitFor("healing").get("step"));
        live.waitFor("noPicture");
        Map stats = (Map) live.live("stats", Map.of("id", 1));
        // Stats still report both heal steps after noPicture.
        assertEquals(true, stats.get("healTexture"));
        assertEquals("video/avc", stats.get("healSoftware"));
    }

    @Test
    public void stagingExtrasTurnOnTheSurfaceWorkaround() throws Exception {
        // Both runs get the same extra; only the staging package name below makes it take effect.
        Intent extras = new Intent().putExtra("utm_test_surface_workaround", true);
        LiveTest release = new LiveTest(extras);
        // Slot 1 answers stats before any open, showing the workaround off and a bandwidth of 5000
        // kbps.
        assertEquals(false, ((Map) release.live("stats", Map.of("id", 1))).get("surfaceCodecWorkaround"));
        assertEquals(5000L, ((Map) release.live("stats", Map.of("id", 1))).get("bandwidthKbps"));
        // Renamed before the second LiveTest builds its activity, as packageName requires.
        Dart.packageName("com.briretec.utmplay.staging");
        LiveTest staging = new LiveTest(extras);
        staging.open(1, "clip.ts", false);
        Map stats = Map.of();
        // Polls up to 200 times at 50 ms (10 s) until stats carry decoderInits.
        for (int step = 0; step < 200 && stats.get("decoderInits") == null; step++) {
            Dart.idle(50);
            stats = (Map) staging.live("stats", Map.of("id", 1));
        }
        assertEquals(true, stats.get("surfaceCodecWorkaround"));
        // No live-video view is created in this run, so with the TrackNameFilter renderer no
        // decoder is ever initialized.
        assertEquals("the workaround renderer waits for a valid surface", 0, stats.get("decoderInits"));
    }
}
