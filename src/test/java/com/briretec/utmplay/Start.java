/*
 * Replays a text script, named by the "script" system property, against a Dart host and prints
 * everything that comes back as a transcript. A first pass applies the "extra" and "package"
 * lines, because the Intent they fill is handed to the Dart constructor; the main pass skips them.
 * Every other line gets its ${name} variables filled, is echoed with "> " and is run by its first
 * word. The events, started activities and request headers it caused are then drained and printed.
 */
package com.briretec.utmplay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ToggleMessage;
import unnamed.WakelockMessageCodec;

/**
 * The start: runs MainActivity with the host stand-in and plays the Dart side from the file named by -Dscript
 * (see README), printing each reply and event.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String WAKELOCK = "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.";
    /**
     * "cache" is set at start, "url" by serve and "file" by file; a ${name} used before it is set
     * stays as written.
     */
    private final Map<String, String> vars = new HashMap<>();

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("script")).toPath());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (String line : lines) {
            if (line.startsWith("extra ")) {
                // "extra NAME" adds the boolean extra NAME = true.
                intent.putExtra(line.split(" ")[1], true);
            } else if (line.startsWith("package ")) {
                Dart.packageName(line.split(" ")[1]);
            }
        }
        // Sends Android log output to standard out, so it interleaves with the transcript.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Dart dart = new Dart(intent);
        vars.put("cache", dart.activity.getCacheDir().getPath());
        // Prints and consumes each touch that reaches the content view, so mouse lines show the
        // event the activity delivered.
        dart.activity.findViewById(android.R.id.content).setOnTouchListener((view, event) -> {
            System.out.println("touch tool=" + event.getToolType(0) + " source=" + event.getSource());
            return true;
        });
        for (String raw : lines) {
            String line = raw.trim();
            for (Map.Entry<String, String> var : vars.entrySet()) {
                line = line.replace("${" + var.getKey() + "}", var.getValue());
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("extra ") || line.startsWith("package ")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 4 keeps JSON with spaces in one word: "call utmplay/live stats {"id":
            // 1}" gives channel, method and the map id → 1. A line with too few words throws and
            // ends the run.
            String[] word = line.split(" ", 4);
            switch (word[0]) {
                case "call":
                    System.out.println("reply " + dart.call(word[1], word[2], word.length > 3 ? json(word[3]) : null));
                    break;
                case "wakelock":
                    // Only toggle carries a message. Boolean.valueOf gives false for anything but
                    // "true", ignoring case, and other methods such as isEnabled send null.
                    Object message = word[1].equals("toggle") ? List.of(new ToggleMessage(Boolean.valueOf(word[2]))) : null;
                    System.out.println("reply " + dart.message(WAKELOCK + word[1], new WakelockMessageCodec(), message));
                    break;
                case "listen":
                case "cancel":
                    // The script word itself, listen or cancel, is the method sent to the named
                    // channel.
                    System.out.println("reply " + dart.call(word[1], word[0], null));
                    break;
                case "view":
                    if (word[1].equals("create")) {
                        // Re-split into five so the params JSON may hold spaces, as in "view
                        // create utmplay/live-video 10 {"id": 1}". Any second word other than
                        // create disposes the view id in the third word.
                        String[] view = line.split(" ", 5);
                        dart.activity.engine.platformViewsController.create(view[2], Integer.parseInt(view[3]), json(view[4]));
                    } else {
                        dart.activity.engine.platformViewsController.dispose(Integer.parseInt(word[2]));
                    }
                    break;
                case "pause":
                    dart.controller.pause();
                    break;
                case "resume":
                    dart.controller.resume();
                    break;
                case "mouse":
                    long now = SystemClock.uptimeMillis();
                    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
                    properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
                    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
                    coords.x = Float.parseFloat(word[1]);
                    coords.y = Float.parseFloat(word[2]);
                    MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{properties},
                            new MotionEvent.PointerCoords[]{coords}, 0, Integer.parseInt(word[3]), 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
                    System.out.println("handled " + dart.activity.dispatchTouchEvent(event));
                    break;
                case "wait":
                    Dart.idle(Long.parseLong(word[1]));
                    break;
                case "serve":
                    vars.put("url", Dart.serve(new File(word[1])));
                    System.out.println("serving " + vars.get("url"));
                    break;
                case "app":
                    // Split on every space: package and action are required, then an optional
                    // scheme and MIME type.
                    String[] app = line.split(" ");
                    dart.addActivity(app[1], app[2], app.length > 3 ? app[3] : null, app.length > 4 ? app[4] : null);
                    break;
                case "file":
                    File file = new File(dart.activity.getCacheDir(), word[1]);
                    Files.write(file.toPath(), new byte[]{1});
                    vars.put("file", file.getPath());
                    break;
                case "keepScreenOn":
                    // Bit 128 is FLAG_KEEP_SCREEN_ON.
                    System.out.println("keepScreenOn " + ((dart.activity.getWindow().getAttributes().flags & 128) != 0));
                    break;
                case "end":
                    dart.controller.pause().stop().destroy();
                    break;
                default:
                    System.out.println("unknown line");
            }
            // Drained after each line, so output follows the line that caused it; events sent
            // later print after a later line such as wait.
            for (Map.Entry<String, Object> sent : dart.events()) {
                System.out.println("event " + sent.getKey() + " " + sent.getValue());
            }
            for (Intent started; (started = shadowOf(dart.activity).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started.toUri(0));
            }
            while (!Dart.requests.isEmpty()) {
                Map<String, List<String>> headers = Dart.requests.remove(0);
                // Sorting by header name keeps the printed order independent of the recorded map.
                System.out.println("request " + new java.util.TreeMap<>(headers));
            }
        }
    }

    static Object json(String text) throws Exception {
        return plain(new JSONTokener(text).nextValue());
    }

    private static Object plain(Object value) throws Exception {
        // Objects become LinkedHashMaps in keys() order and arrays become ArrayLists, both
        // converted recursively. JSONObject.NULL becomes null, and other values pass through as
        // parsed.
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
