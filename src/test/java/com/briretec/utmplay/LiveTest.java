/*
 * Plays media from src/test/resources/media through the "utmplay/live" method channel on slot id
 * 1, then checks the events that slot sends, the stats it answers and the video views it backs.
 * Each test instance builds its own Dart host, serves the media folder and listens on the slot's
 * event channel before the test body runs. waitFor moves sent events into seen and consumes them
 * up to the one asked for, so waits that follow one another read the event stream in order.
 */
package com.briretec.utmplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    final Dart dart;
    final String url;
    final List<Map<String, Object>> seen = new ArrayList<>();

    public LiveTest() throws Exception {
        this(new Intent());
    }

    LiveTest(Intent intent) throws Exception {
        dart = new Dart(intent);
        // Dart.requests is reached through the class, so it outlives a test instance; clearing it
        // here makes requests.get(0) the first request of this test.
        Dart.requests.clear();
        url = Dart.serve(new File("src/test/resources/media"));
        live("stats", Map.of("id", 1));
        dart.call("utmplay/live/events/1", "listen", null);
    }

    Object live(String method, Map<String, Object> arguments) {
        return dart.call("utmplay/live", method, arguments);
    }

    /**
     * Every open goes to slot 1, and seq tags the session: track ids and event seq values carry
     * it, so seq 7 gives track id "7:0:0".
     */
    void open(int seq, String path, boolean hls) {
        live("open", Dart.openArgs(1, seq, url + path, hls));
    }

    /** Runs until the slot sends that event (and returns it), or fails after 10 s. */
    Map<String, Object> waitFor(String event) throws Exception {
        // 200 rounds of 50 ms idle bound the wait. The first match is returned, and it and every
        // earlier message are removed from seen, while later ones stay for the next wait. Each
        // message must carry an "event" key, because a missing one throws NullPointerException at
        // equals.
        for (int step = 0; step < 200; step++) {
            for (Map.Entry<String, Object> sent : dart.events()) {
                seen.add((Map<String, Object>) sent.getValue());
            }
            for (Map<String, Object> message : seen) {
                if (message.get("event").equals(event)) {
                    seen.subList(0, seen.indexOf(message) + 1).clear();
                    return message;
                }
            }
            Dart.idle(50);
        }
        fail("no " + event + " in " + seen);
        return null;
    }

    static Map<String, Object> video(Map<String, Object> tracks) {
        // A tracks event with an empty "video" list throws IndexOutOfBoundsException here.
        return ((List<Map<String, Object>>) tracks.get("video")).get(0);
    }

    @Test
    public void openPlaysAProgressiveStreamWithItsHeaders() throws Exception {
        Map<String, Object> arguments = new HashMap<>(Dart.openArgs(1, 7, url + "clip.ts", false));
        arguments.put("headers", Map.of("X-Token", "t1"));
        live("open", arguments);
        assertEquals("7:0:0", video(waitFor("tracks")).get("id"));
        Map<String, Object> ended = waitFor("ended");
        assertEquals(7, ended.get("seq"));
        // Header names are read back as Dart.requests records them, with only the first letter
        // upper-case, so the header sent as "X-Token" is looked up as "X-token".
        Map<String, List<String>> request = Dart.requests.get(0);
        assertEquals(List.of("libmpv"), request.get("User-agent"));
        assertEquals(List.of("t1"), request.get("X-token"));
    }

    @Test
    public void openPlaysAnHlsMasterPlaylist() throws Exception {
        open(2, "master.m3u8", true);
        Map<String, Object> track = video(waitFor("tracks"));
        assertEquals(List.of("avc1.42c00c", 120000, 160), List.of(track.get("codec"), track.get("bitrate"), track.get("w")));
        waitFor("ended");
    }

    @Test
    public void aUrlAnswering404SendsAnError() throws Exception {
        open(1, "missing.ts", false);
        assertEquals("ERROR_CODE_IO_BAD_HTTP_STATUS", waitFor("error").get("code"));
    }

    @Test
    public void selectTrackPinsDisablesAndIgnoresStaleIds() throws Exception {
        open(1, "master.m3u8", true);
        // Before any selection the first video track reports selected false.
        assertEquals(false, video(waitFor("tracks")).get("selected"));
        // Pinning "1:0:1" with type 2 marks the second video entry as selected in the next tracks
        // event.
        live("selectTrack", Map.of("id", 1, "trackId", "1:0:1", "type", 2));
        assertEquals(true, ((List<Map>) waitFor("tracks").get("video")).get(1).get("selected"));
        // With type 2, an id that names no track turns video off: a tracks event still follows,
        // and stats then lack a video codec.
        live("selectTrack", Map.of("id", 1, "trackId", "no", "type", 2));
        waitFor("tracks");
        assertNull(((Map) live("stats", Map.of("id", 1))).get("videoCodec"));
        // "auto" clears the pin, and the 200 ms idle gives the player time to bring video back
        // before stats are read again.
        live("selectTrack", Map.of("id", 1, "trackId", "auto", "type", 2));
        assertEquals(false, video(waitFor("tracks")).get("selected"));
        Dart.idle(200);
        assertNotNull(((Map) live("stats", Map.of("id", 1))).get("videoCodec"));
        // Both ids are ignored: "0:0:0" carries a seq other than the open session's 1, and "1:0:0"
        // names a video track but is sent with type 1.
        live("selectTrack", Map.of("id", 1, "trackId", "0:0:0", "type", 2));
        live("selectTrack", Map.of("id", 1, "trackId", "1:0:0", "type", 1));
        waitFor("ended");
        assertTrue("ignored ids change no tracks: " + seen, seen.stream().noneMatch(m -> m.get("event").equals("tracks")));
    }

    @Test
    public void statsAnswerAndTickUntilStop() throws Exception {
        open(1, "clip.ts", false);
        Map stats = (Map) live("stats", Map.of("id", 1));
        assertEquals(34, stats.size());
        assertNotNull(stats.get("playerId"));
        assertEquals(1, waitFor("stats").get("seq"));
        // Stopping with a newer seq ends the session: pending events are drained, 1.5 s of idle
        // must then bring none, and playerId is gone from stats.
        live("stop", Map.of("id", 1, "seq", 2));
        dart.events();
        Dart.idle(1500);
        assertEquals(List.of(), dart.events());
        assertNull(((Map) live("stats", Map.of("id", 1))).get("playerId"));
    }

    @Test
    public void aNewSeqReplacesTheSession() throws Exception {
        open(1, "clip.ts", false);
        waitFor("tracks");
        // Drains and forgets the first session's events, so only those sent after the second open
        // are checked for seq 2.
        dart.events();
        seen.clear();
        open(2, "clip.ts", false);
        waitFor("ended");
        assertTrue(seen.stream().allMatch(m -> m.get("seq").equals(2)));
    }

    @Test
    public void thePlatformViewShowsTheSlotAndDisposesOnlyItself() throws Exception {
        open(1, "clip.ts", false);
        // The creation params bind view 10 to slot 1, and stats then report that view's width.
        PlatformView first = dart.activity.engine.platformViewsController.create("utmplay/live-video", 10, Map.of("id", 1));
        assertTrue(first.getView().isShown());
        assertEquals(first.getView().getWidth(), ((Map) live("stats", Map.of("id", 1))).get("viewWidth"));
        dart.activity.engine.platformViewsController.create("utmplay/live-video", 11, Map.of("id", 1));
        // Two views share slot 1, so viewWidth stays while either one remains and clears only when
        // the last is disposed.
        dart.activity.engine.platformViewsController.dispose(10);
        assertNotNull(((Map) live("stats", Map.of("id", 1))).get("viewWidth"));
        dart.activity.engine.platformViewsController.dispose(11);
        assertNull(((Map) live("stats", Map.of("id", 1))).get("viewWidth"));
        waitFor("ended");
    }
}
