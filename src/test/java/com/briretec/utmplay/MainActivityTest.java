/*
 * Checks what MainActivity answers on the "utmplay/device", "utmplay/update" and "utmplay/live"
 * channels, along with its touch handling and the keep-screen-on window flag. Each test starts a
 * fresh Dart host and uses Robolectric shadows to set up the device: network capabilities, the
 * secure Android id, install permission, and activities registered through dart.addActivity.
 * started() reads back, one at a time, the activities the code launched.
 */
package com.briretec.utmplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Dart dart = new Dart(new Intent());

    private Object device(String method, Object arguments) {
        return dart.call("utmplay/device", method, arguments);
    }

    private Intent started() {
        // Returns the oldest activity started and not yet read, or null when there is none.
        return shadowOf(dart.activity).getNextStartedActivity();
    }

    @Test
    public void startsAndAnswersInfo() {
        Map info = (Map) device("info", null);
        // The keys are compared as one string, so the info map must keep this insertion order.
        assertEquals("[isTv, isFire, fireTv, model, os, abi]", info.keySet().toString());
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, info.get("os"));
    }

    @Test
    public void openExternalWithStarShowsTheChooser() {
        assertEquals("opened", device("openExternal", Map.of("url", "http://h/v.ts", "package", "*", "title", "News")));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the view intent in EXTRA_INTENT, and the title travels on that inner
        // intent as a "title" extra.
        assertEquals("News", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("title"));
    }

    @Test
    public void openExternalFallsBackToTheStoreThenFails() {
        // The same arguments are sent while the installed apps change. At first nothing handles
        // them. Once a market handler exists, the store page for the package opens. Once the
        // package itself handles http video, it is opened directly.
        Map<String, String> args = Map.of("url", "http://h/v.ts", "package", "org.player", "title", "");
        assertEquals("failed", device("openExternal", args));
        dart.addActivity("com.store", Intent.ACTION_VIEW, "market", null);
        assertEquals("store", device("openExternal", args));
        assertEquals("market://details?id=org.player", started().getDataString());
        dart.addActivity("org.player", Intent.ACTION_VIEW, "http", "video/*");
        assertEquals("opened", device("openExternal", args));
        assertEquals("org.player", started().getPackage());
        // An empty url fails even though org.player can now handle video.
        assertEquals("failed", device("openExternal", Map.of("url", "", "package", "org.player")));
    }

    @Test
    public void onlineFollowsTheInternetCapability() {
        ConnectivityManager connectivity = dart.activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // The shadow keeps this capabilities object, so adding INTERNET later changes the next
        // online answer without registering it again.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertEquals(false, device("online", null));
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        assertEquals(true, device("online", null));
    }

    @Test
    public void androidIdIsTheSecureSetting() {
        Settings.Secure.putString(dart.activity.getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", device("androidId", null));
    }

    @Test
    public void installOpensTheApkThroughTheFileProvider() throws Exception {
        File apk = new File(dart.activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // The installer is registered for content URIs of the APK MIME type, so the install intent
        // has an activity to resolve to.
        dart.addActivity("com.android.packageinstaller", Intent.ACTION_VIEW, "content", "application/vnd.android.package-archive");
        assertEquals(true, dart.call("utmplay/update", "install", Map.of("path", apk.getPath())));
        Intent install = started();
        // The file at cacheDir/update.apk must come out under the updates authority with the path
        // cache/update.apk.
        assertEquals("content://com.briretec.utmplay.updates/cache/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A path with no file behind it and an empty path both answer false rather than throwing.
        assertEquals(false, dart.call("utmplay/update", "install", Map.of("path", apk.getPath() + ".missing")));
        assertEquals(false, dart.call("utmplay/update", "install", Map.of("path", "")));
    }

    @Test
    public void canInstallFollowsThePackageManager() {
        assertEquals(false, dart.call("utmplay/update", "canInstall", null));
        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, dart.call("utmplay/update", "canInstall", null));
    }

    @Test
    public void openInstallSettingsOpensThePerAppPage() {
        // The answer is false while no activity handles the per-app unknown-sources settings
        // action.
        assertEquals(false, dart.call("utmplay/update", "openInstallSettings", null));
        dart.addActivity("com.android.settings", "android.settings.MANAGE_UNKNOWN_APP_SOURCES", "package", null);
        assertEquals(true, dart.call("utmplay/update", "openInstallSettings", null));
        assertEquals("package:com.briretec.utmplay", started().getDataString());
        // A method the update channel does not know answers not-implemented.
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("utmplay/update", "remove", null));
    }

    @Test
    public void mouseWithoutButtonsArrivesAsAFingerTouch() {
        List<String> seen = new ArrayList<>();
        // Records toolType/source for each event that reaches the content view; returning true
        // consumes the event.
        dart.activity.findViewById(android.R.id.content).setOnTouchListener((view, event) ->
                seen.add(event.getToolType(0) + "/" + event.getSource()));
        dart.activity.dispatchTouchEvent(mouse(0));
        dart.activity.dispatchTouchEvent(mouse(MotionEvent.BUTTON_PRIMARY));
        // A mouse press with no button held reaches the view as a finger (tool type 1) on a
        // touchscreen (source 4098). With the primary button it stays a mouse (3) from the mouse
        // source (8194).
        assertEquals(List.of("1/4098", "3/8194"), seen.subList(0, 2));
    }

    private static MotionEvent mouse(int buttons) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 100;
        coords.y = 300;
        // Both events use one pointer at (100, 300) and the mouse source, so only the button state
        // differs.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, buttons, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
    }

    @Test
    public void keepScreenOnFollowsPlaybackAndForeground() throws Exception {
        String url = Dart.serve(new File("src/test/resources/media"));
        dart.call("utmplay/live", "open", Dart.openArgs(1, 1, url + "clip.ts", false));
        // Polls up to 100 × 50 ms, about 5 s, until playback sets bit 128 (FLAG_KEEP_SCREEN_ON).
        for (int step = 0; step < 100 && !keepScreenOn(); step++) {
            Dart.idle(50);
        }
        assertTrue(keepScreenOn());
        dart.controller.pause();
        assertFalse(keepScreenOn());
        dart.controller.resume();
        assertTrue(keepScreenOn());
        dart.call("utmplay/live", "stop", Map.of("id", 1, "seq", 2));
        assertFalse(keepScreenOn());
        // The Dart side now sets the flag itself through the wakelock channel.
        dart.message("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", new unnamed.WakelockMessageCodec(),
                List.of(new unnamed.ToggleMessage(true)));
        dart.controller.pause();
        assertTrue("a flag playback never set stays", keepScreenOn());
        dart.controller.resume();
        dart.call("utmplay/live", "open", Dart.openArgs(1, 3, url + "clip.ts", false));
        // Waits on the stats keepScreenOn field, because the window flag is already set and cannot
        // show that the new session is playing.
        for (int step = 0; step < 100 && !Boolean.TRUE.equals(((Map) dart.call("utmplay/live", "stats", Map.of("id", 1))).get("keepScreenOn")); step++) {
            Dart.idle(50);
        }
        dart.call("utmplay/live", "stop", Map.of("id", 1, "seq", 4));
        assertTrue("nor one it found set", keepScreenOn());
    }

    private boolean keepScreenOn() {
        return (dart.activity.getWindow().getAttributes().flags & 128) != 0;
    }

    @Test
    public void engineCleanUpRemovesTheLiveChannelAndItsSlots() throws Exception {
        dart.call("utmplay/live/events/1", "listen", null);
        dart.call("utmplay/live", "open", Dart.openArgs(1, 1, Dart.serve(new File("src/test/resources/media")) + "none.ts", false));
        // Tears the engine down. After that, the open session must send nothing, the live channel
        // must answer not-implemented, and the slot's event handler must be gone.
        dart.controller.pause().stop().destroy();
        dart.events();
        Dart.idle(1500);
        assertEquals(List.of(), dart.events());
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call("utmplay/live", "stats", Map.of("id", 1)));
        assertNull(dart.messenger.handlers.get("utmplay/live/events/1"));
    }
}
