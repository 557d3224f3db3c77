/*
 * Hosts the Flutter UI and exposes native device services to Dart over two method channels: device
 * details and connectivity, launching videos in outside players, and installing an update APK.
 * configureFlutterEngine builds the playback object and registers both channels, and
 * cleanUpFlutterEngine takes the playback object apart again. The window's keep-screen-on flag
 * depends on two inputs: foreground state from onResume and onPause, and the player's request
 * through a callback. Both inputs feed syncPlaybackScreen. Mouse input with no buttons pressed is
 * turned into touchscreen finger input before it reaches Flutter.
 */
package com.briretec.utmplay;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import app.analytics.LivePreloader;
import app.analytics.MethodCallRouter;
import app.analytics.PlaybackStats;

import channel.Call;
import channel.Channel;
import channel.Result;

import engine.Engine;

import executor.Executor;

import io.flutter.embedding.android.FlutterActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class MainActivity extends FlutterActivity {
    /**
     * Created in configureFlutterEngine and set back to null in cleanUpFlutterEngine, so it is
     * null before an engine is configured and after cleanup.
     */
    private LivePreloader mediaPlayback;
    /**
     * True from the end of onResume until the start of onPause; together with playbackNeedsScreen
     * it decides whether the screen is kept on.
     */
    private boolean playbackForeground;
    /**
     * Written only through setPlaybackNeedsScreen, which the playback object calls when it wants
     * the screen kept on or released.
     */
    private boolean playbackNeedsScreen;
    /**
     * Records that syncPlaybackScreen itself added the keep-screen-on flag; only then is it
     * allowed to clear the flag again.
     */
    private boolean playbackOwnsScreenFlag;

    /**
     * On Android O and later this reflects whether the user has let this app request package
     * installs; handleUpdateCall returns it for "canInstall".
     */
    private final boolean canInstall() {
        // Before Android O, installs are governed by a global setting, so permission is assumed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Returns Unit so it can serve as the callback passed to LivePreloader; it stores the player's
     * wish and re-evaluates the window flag at once.
     */
    private static final Unit setPlaybackNeedsScreen(MainActivity activity, boolean wanted) {
        activity.playbackNeedsScreen = wanted;
        activity.syncPlaybackScreen();
        return Unit.INSTANCE;
    }

    /**
     * Any method name not listed here, or a null name, gets notImplemented. Missing string
     * arguments become empty strings, which openExternal answers with "failed" if they are the url
     * or package.
     */
    public static final void handleDeviceCall(MainActivity activity, Call call, Result result) {
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "openExternal":
                    String url = (String) call.argument("url");
                    if (url == null) {
                        url = "";
                    }
                    String playerPackage = (String) call.argument("package");
                    if (playerPackage == null) {
                        playerPackage = "";
                    }
                    String title = (String) call.argument("title");
                    if (title == null) {
                        title = "";
                    }
                    result.success(activity.openExternal(url, playerPackage, title));
                    return;
                case "online":
                    result.success(activity.online());
                    return;
                case "info": {
                    String[] abis = Build.SUPPORTED_ABIS;
                    String primaryAbi = abis.length == 0 ? null : abis[0];
                    // Example: with an empty SUPPORTED_ABIS array, primaryAbi is null and "abi" is
                    // sent as an empty string rather than null.
                    result.success(MapsKt.mapOf(new Pair("isTv", Boolean.valueOf(activity.isTv())), new Pair("isFire", Boolean.valueOf(activity.isFire())), new Pair("fireTv", Boolean.valueOf(activity.isFireTv())), new Pair("model", activity.model()), new Pair("os", "Android " + Build.VERSION.RELEASE), new Pair("abi", primaryAbi != null ? primaryAbi : "")));
                    return;
                }
                case "androidId":
                    // Passes through whatever the settings provider returns, which may be null.
                    result.success(Settings.Secure.getString(activity.getContentResolver(), "android_id"));
                    return;
            }
        }
        result.notImplemented();
    }

    public static final void handleUpdateCall(MainActivity activity, Call call, Result result) {
        String method = call.method;
        if (method != null) {
            int hashCode = method.hashCode();
            // Each hash test is followed by an equals check, so only the exact method names reach
            // a branch; anything else falls through to notImplemented.
            if (hashCode != -1703055564) {
                if (hashCode != 553440171) {
                    if (hashCode == 1957569947 && method.equals("install")) {
                        String path = (String) call.argument("path");
                        // A missing or empty path answers false without touching the file system.
                        if (path != null && path.length() != 0) {
                            result.success(activity.install(new File(path)));
                            return;
                        }
                        result.success(Boolean.FALSE);
                        return;
                    }
                } else if (method.equals("canInstall")) {
                    result.success(activity.canInstall());
                    return;
                }
            } else if (method.equals("openInstallSettings")) {
                result.success(activity.openInstallSettings());
                return;
            }
        }
        result.notImplemented();
    }

    /**
     * True only means the installer screen was started, not that installation succeeded. A missing
     * file or any exception gives false; for example, FileProvider throws if the file lies outside
     * the provider's configured paths.
     */
    private final boolean install(File apk) {
        if (!apk.exists()) {
            return false;
        }
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".updates", apk);
            // The new-task flag goes with read-URI permission. The installer needs that
            // permission to read the content URI. The authority must match a provider
            // declared as the package name plus ".updates".
            Intent action = new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(action);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private final boolean isFire() {
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer test ignores case, so "AMAZON" and "amazon" both count.
        return (manufacturer == null ? false : manufacturer.equalsIgnoreCase("Amazon")) || isFireTv();
    }

    private final boolean isFireTv() {
        return getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

    /**
     * A single positive signal is enough to report a TV.
     */
    private final boolean isTv() {
        Object systemService = getSystemService("uimode");
        UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
        // A device without a touchscreen also counts as a TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || getPackageManager().hasSystemFeature("android.software.leanback")
                || getPackageManager().hasSystemFeature("android.hardware.type.television")
                || isFireTv()
                || !getPackageManager().hasSystemFeature("android.hardware.touchscreen");
    }

    /**
     * Builds a display name. Example: manufacturer "Google", model "Pixel 7" gives "Google Pixel
     * 7". Manufacturer "Samsung", model "samsung SM-A1" matches ignoring case and returns the
     * model unchanged. An empty manufacturer always matches and returns the model as is.
     */
    private final String model() {
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        String manufacturerName = Build.MANUFACTURER;
        String manufacturer = manufacturerName != null ? manufacturerName : "";
        if (StringsKt.regionMatches(model, 0, manufacturer, 0, manufacturer.length(), true)) {
            return model;
        }
        String fullName = manufacturer + " " + model;
        // Trims leading and trailing whitespace, including Unicode space characters.
        int start = 0;
        int end = fullName.length() - 1;
        boolean startFound = false;
        // The loop first moves start past blanks, then moves end back past blanks. Example:
        // manufacturer "Acme" with an empty model gives "Acme " and then "Acme". An all-blank
        // string leaves start one past end, so the result is empty.
        while (start <= end) {
            char ch = fullName.charAt(startFound ? end : start);
            boolean blank = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
            if (!startFound) {
                if (!blank) {
                    startFound = true;
                    continue;
                }
                start++;
                continue;
            }
            if (!blank) {
                break;
            }
            end--;
        }
        return fullName.subSequence(start, end + 1).toString();
    }

    /**
     * Null means the state is unknown: either there is no connectivity service or the query was
     * refused with a SecurityException. False means there is no active network or it lacks the
     * internet capability.
     */
    private final Boolean online() {
        Object systemService = getSystemService("connectivity");
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        if (connectivityManager == null) {
            return null;
        }
        try {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = activeNetwork != null ? connectivityManager.getNetworkCapabilities(activeNetwork) : null;
            // The internet capability means the network claims internet access. It does not mean the network
            // has been validated.
            return Boolean.valueOf(networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Answers "opened", "store" or "failed". A package of "*" shows a chooser of any app that
     * takes a video URL; any other value targets that one app.
     */
    private final String openExternal(String videoUrl, String packageName, String title) {
        if (videoUrl.length() == 0 || packageName.length() == 0) {
            return "failed";
        }
        if (packageName.equals("*")) {
            try {
                Intent viewIntent = new Intent("android.intent.action.VIEW").setDataAndType(Uri.parse(videoUrl), "video/*").putExtra("title", title);
                // The new-task flag is used on every external launch here.
                startActivity(Intent.createChooser(viewIntent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return "opened";
            } catch (Exception e) {
                return "failed";
            }
        }
        Intent data = new Intent("android.intent.action.VIEW").setPackage(packageName).setDataAndType(Uri.parse(videoUrl), "video/*");
        data.putExtra("title", title);
        Intent playerIntent = data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(playerIntent);
            return "opened";
        } catch (ActivityNotFoundException e) {
            // The player app is missing: open its store page instead.
            for (String storeUrl : (List<String>) ArraysKt.asList(new String[]{(isFire() ? "amzn://apps/android?p=" : "market://details?id=") + packageName, "https://play.google.com/store/apps/details?id=" + packageName})) {
                // Store URLs are tried in order, and any failure moves on to the next. On Fire
                // devices the Amazon appstore scheme comes first; on others the market scheme
                // comes first. The web page is the last resort. The first launch that starts
                // returns "store".
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return "store";
                } catch (Exception storeError) {
                }
            }
            return "failed";
        } catch (Exception e) {
            return "failed";
        }
    }

    /**
     * True only means the settings screen was launched; the user still has to grant the permission
     * there.
     */
    private final boolean openInstallSettings() {
        Intent intent;
        // From Android O, the per-app unknown-sources page for this package is opened. Earlier
        // versions open the general security settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + getPackageName()));
        } else {
            intent = new Intent("android.settings.SECURITY_SETTINGS");
        }
        try {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Called from onResume, onPause and setPlaybackNeedsScreen. Repeated calls with unchanged
     * state do nothing, because the add is guarded by the flag test and the clear by
     * playbackOwnsScreenFlag.
     */
    private final void syncPlaybackScreen() {
        boolean keepScreenOn = this.playbackForeground && this.playbackNeedsScreen;
        if (keepScreenOn) {
            // The window's keep-screen-on flag is set only while the activity is in the foreground
            // and the player asks for it. Playback claims the flag only when it adds it,
            // so a flag that is already present, such as the wakelock's, is left to its owner.
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.playbackOwnsScreenFlag = true;
            }
            return;
        }
        // Clearing only when owned leaves a flag set by someone else in place after playback
        // stops.
        if (this.playbackOwnsScreenFlag) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.playbackOwnsScreenFlag = false;
        }
    }

    @Override
    public void cleanUpFlutterEngine(Engine flutterEngine) {
        // The playback method channel handler is cleared first. Each player session is then reset
        // with its next sequence number and detached from its view, event channel handler and
        // sink. The session map is emptied before notifyPlaying runs.
        LivePreloader playback = this.mediaPlayback;
        if (playback != null) {
            playback.cancelPreload();
            playback.methodChannel.setHandler(null);
            LinkedHashMap<Integer, PlaybackStats> players = playback.players;
            for (PlaybackStats session : players.values()) {
                session.resetSession(session.seq + 1);
                session.playerView = null;
                session.channel.setStreamHandler(null);
                session.sink = null;
            }
            players.clear();
            playback.notifyPlaying();
        }
        // Set even when playback was already null, so a second cleanup finds nothing to do.
        this.mediaPlayback = null;
    }

    @Override
    public void configureFlutterEngine(Engine flutterEngine) {
        boolean surfaceWorkaround;
        Executor executor = flutterEngine.executor;
        super.configureFlutterEngine(flutterEngine);
        // Older TCL TV builds need the surface workaround.
        if (isTv() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            surfaceWorkaround = StringsKt.contains(Build.MANUFACTURER, "TCL", true)
                    || StringsKt.contains(Build.BRAND, "TCL", true)
                    || StringsKt.contains(Build.MODEL, "P8M", true);
        } else {
            surfaceWorkaround = false;
        }
        String packageName = getPackageName();
        // The two intent extras are read only when the package name ends in ".staging"; in any
        // other build both are treated as false.
        boolean testSurfaceWorkaround = StringsKt.endsWith(packageName, ".staging", false) ? getIntent().getBooleanExtra("utm_test_surface_workaround", false) : false;
        // The lambda routes the player's keep-screen request into setPlaybackNeedsScreen, so
        // window state changes go through syncPlaybackScreen.
        this.mediaPlayback = new LivePreloader(this, flutterEngine, surfaceWorkaround || testSurfaceWorkaround, StringsKt.endsWith(packageName, ".staging", false) ? getIntent().getBooleanExtra("utm_test_no_picture", false) : false, needsScreen -> setPlaybackNeedsScreen(this, needsScreen));
        // Each channel gets its own MethodCallRouter on the same messenger, built with a different
        // integer.
        new Channel(executor.messenger, "utmplay/device").setHandler(new MethodCallRouter(this, 0));
        new Channel(executor.messenger, "utmplay/update").setHandler(new MethodCallRouter(this, 1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Mouse events without pressed buttons are re-dispatched as finger touches from a touchscreen.
        if (motionEvent.getPointerCount() > 0 && motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && motionEvent.getButtonState() == 0) {
            int index = 0;
            int pointerCount = motionEvent.getPointerCount();
            MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[pointerCount];
            for (int i = 0; i < pointerCount; i++) {
                pointerProperties[i] = new MotionEvent.PointerProperties();
            }
            MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[pointerCount];
            for (int i = 0; i < pointerCount; i++) {
                pointerCoords[i] = new MotionEvent.PointerCoords();
            }
            // Every pointer's properties and coordinates are copied, and the tool type is replaced
            // with finger while ids and positions are kept.
            while (index < pointerCount) {
                motionEvent.getPointerProperties(index, pointerProperties[index]);
                pointerProperties[index].toolType = MotionEvent.TOOL_TYPE_FINGER;
                motionEvent.getPointerCoords(index, pointerCoords[index]);
                index++;
            }
            // The copy is marked as a finger from a touchscreen source, so Flutter treats it as
            // touch input. The copy is recycled after dispatch because this
            // method obtained it.
            MotionEvent touchEvent = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), pointerCount, pointerProperties, pointerCoords, motionEvent.getMetaState(), 0, motionEvent.getXPrecision(), motionEvent.getYPrecision(), motionEvent.getDeviceId(), motionEvent.getEdgeFlags(), InputDevice.SOURCE_TOUCHSCREEN, motionEvent.getFlags());
            boolean handled = super.dispatchTouchEvent(touchEvent);
            touchEvent.recycle();
            return handled;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onPause() {
        // Foreground is cleared before super.onPause so the screen flag is released as the
        // activity leaves the foreground.
        this.playbackForeground = false;
        syncPlaybackScreen();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground is set only after super.onResume has completed, and the flag is then
        // reapplied if the player still wants the screen on.
        this.playbackForeground = true;
        syncPlaybackScreen();
    }
}
