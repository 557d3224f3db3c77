/*
 * Drives MainActivity from tests the way the Dart side would. It seeds Robolectric with a fake
 * software video/avc decoder and the system chooser, then builds and sets up the activity. Calls
 * and messages are encoded and sent straight into the engine's messenger, and the replies and
 * recorded events are decoded. Static helpers rename the package, step the main looper alongside
 * real time, and serve files over local HTTP while logging each request's headers into the shared
 * requests list.
 */
package com.briretec.utmplay;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import channel.Call;

import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

/** The Dart side and the device for the start and the tests: it drives MainActivity through the host stand-in. */
public final class Dart {
    /**
     * Returned by call when the messenger gives no reply, so a test can tell an unhandled method
     * from a null result.
     */
    public static final Object NOT_IMPLEMENTED = "notImplemented";
    /**
     * Synchronized because the HTTP server's thread appends while the test thread reads. It is
     * static, so it collects requests from every server in the JVM, and nothing here clears it.
     */
    public static final List<Map<String, List<String>>> requests = Collections.synchronizedList(new ArrayList<>());

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartMessenger messenger;

    /** Runs the app as another build of it would, under packageName; call before the start. */
    public static void packageName(String packageName) {
        // Reaches the application's LoadedApk by reflection and overwrites its package name, so
        // code that reads the package name afterwards sees the new one.
        Object loadedApk = ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(loadedApk, "mPackageName", packageName);
    }

    public Dart(Intent intent) {
        // The device's part: a fake H.264 decoder, the system chooser, and activities only where a line adds them.
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        // Registers the decoder in the shadow codec list as software-only, so a video/avc decoder
        // query finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.avc.decoder").setIsSoftwareOnly(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level(1), level(2), level(8)}).setColorFormats(new int[]{21}).build()).build());
        // Backs the listed name with a working codec: 1 << 20 gives 1,048,576-byte input and
        // output buffers, and the processor copies each input buffer to the output unchanged.
        ShadowMediaCodec.addDecoder("fake.avc.decoder", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        // With activity checking on, starting an intent that no registered activity resolves
        // throws, which is why the chooser is registered before setup.
        shadowOf(controller.get().getApplication()).checkActivities(true);
        addActivity("android", Intent.ACTION_CHOOSER, null, null);
        // setup runs create, start, post-create, resume and visible, so the engine and its
        // messenger exist on the next line.
        activity = controller.setup().get();
        messenger = activity.engine.executor.messenger;
    }

    /**
     * Each profile is paired with AVC level 5.1, and the profile numbers are passed through as
     * given.
     */
    private static MediaCodecInfo.CodecProfileLevel level(int profile) {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = profile;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        return level;
    }

    public void addActivity(String packageName, String action, String scheme, String type) {
        // The fake activity's class name is the package plus ".Main", for example "android.Main"
        // for the chooser.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme or type leaves the filter matching on the action and default category
        // alone.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        try {
            if (type != null) {
                filter.addDataType(type);
            }
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
        // The if-not-present add lets repeated calls attach several filters to the same component.
        shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(controller.get().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    public static Map<String, Object> openArgs(int id, int seq, String url, boolean hls) {
        // autoplay is always true and startMs is 0. preloadable is left out, so the router reads
        // it as false.
        return Map.of("id", id, "seq", seq, "url", url, "hls", hls, "autoplay", true, "startMs", 0);
    }

    public Object call(String channel, String method, Object arguments) {
        // Encoded exactly as a Dart caller would; the handler's reply comes back synchronously
        // from handleMessageFromDart.
        ByteBuffer reply = messenger.handleMessageFromDart(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new Call(method, arguments)));
        // decodeEnvelope returns the success value or throws for an error envelope.
        return reply == null ? NOT_IMPLEMENTED : StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
    }

    public Object message(String channel, MessageCodec codec, Object message) {
        // Unlike call, a missing reply is handed to decodeMessage as it is rather than mapped to
        // NOT_IMPLEMENTED.
        return codec.decodeMessage(messenger.handleMessageFromDart(channel, codec.encodeMessage(message)));
    }

    /** The events sent to Dart since the last call, as channel and decoded value. */
    public List<Map.Entry<String, Object>> events() {
        List<Map.Entry<String, Object>> events = new ArrayList<>();
        for (Map.Entry<String, ByteBuffer> sent : messenger.takeSent()) {
            // Each sent payload is decoded as a method-codec envelope, so events must have been
            // encoded with the standard method codec.
            events.add(Map.entry(sent.getKey(), StandardMethodCodec.INSTANCE.decodeEnvelope(sent.getValue())));
        }
        return events;
    }

    /** Runs the main looper for ms, in steps that let the player's own thread keep pace. */
    public static void idle(long ms) throws InterruptedException {
        // For example, idle(1500) runs 150 steps, each a 10 ms real sleep followed by 10 ms of
        // looper time. A value that is not a multiple of 10 rounds up, so idle(15) runs 20 ms.
        for (long done = 0; done < ms; done += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Serves folder on 127.0.0.1 and records each request's headers; a missing file answers 404. */
    public static String serve(File folder) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the returned URL;
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Copies the headers so the record outlives the exchange.
            requests.add(Map.copyOf(exchange.getRequestHeaders()));
            // The request path is resolved under folder as given, so /clip.ts becomes
            // folder/clip.ts.
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 means no body: an empty existing file answers 200 with no body, and a
            // missing one answers 404.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL ends with "/", so tests append file names directly.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
