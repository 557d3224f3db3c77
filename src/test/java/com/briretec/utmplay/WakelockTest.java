/*
 * Sends wakelock_plus Pigeon messages to the activity through WakelockMessageCodec, checks bit 128
 * of the window flags (FLAG_KEEP_SCREEN_ON), and tests the codec's encoding.
 */
package com.briretec.utmplay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.IsEnabledMessage;
import unnamed.ToggleMessage;
import unnamed.WakelockMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class WakelockTest {
    private static final String API = "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.";
    private final WakelockMessageCodec codec = new WakelockMessageCodec();

    @Test
    public void toggleSetsAndClearsTheKeepScreenOnFlag() {
        Dart dart = new Dart(new Intent());
        // A toggle is answered with a one-element list holding null, and bit 128 follows the
        // enabled value.
        assertEquals(Arrays.asList((Object) null), dart.message(API + "toggle", codec, List.of(new ToggleMessage(true))));
        assertEquals(128, dart.activity.getWindow().getAttributes().flags & 128);
        dart.message(API + "toggle", codec, List.of(new ToggleMessage(false)));
        assertEquals(0, dart.activity.getWindow().getAttributes().flags & 128);
    }

    @Test
    public void isEnabledAnswersTheFlag() {
        Dart dart = new Dart(new Intent());
        assertEquals(List.of(new IsEnabledMessage(false)), dart.message(API + "isEnabled", codec, null));
        // Setting the flag directly on the window shows that isEnabled reads the window rather
        // than remembering earlier toggles.
        dart.activity.getWindow().addFlags(128);
        assertEquals(List.of(new IsEnabledMessage(true)), dart.message(API + "isEnabled", codec, null));
    }

    @Test
    public void codecRoundTripsBothMessagesAndHandsOnOtherValues() {
        // Each message class encodes with its own leading byte, 129 for a toggle and 130 for an
        // isEnabled message, and decodes back to an equal object. A map of plain values passes
        // through unchanged.
        ByteBuffer toggle = codec.encodeMessage(new ToggleMessage(true));
        assertEquals((byte) 129, toggle.get(0));
        assertEquals(true, ((ToggleMessage) codec.decodeMessage(toggle)).enabled);
        ByteBuffer isEnabled = codec.encodeMessage(new IsEnabledMessage(false));
        assertEquals((byte) 130, isEnabled.get(0));
        assertEquals(new IsEnabledMessage(false), codec.decodeMessage(isEnabled));
        Map<String, Object> other = Map.of("k", List.of(1, 2L, "s"));
        assertEquals(other, codec.decodeMessage(codec.encodeMessage(other)));
    }
}
