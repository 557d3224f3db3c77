package io.flutter.plugins;

import engine.Engine;

import unnamed.Wakelock;
import unnamed.WakelockPlusSetup;

/**
 * Registers the app's plug-ins with the engine the host configures.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(Engine flutterEngine) {
        WakelockPlusSetup.setUp(WakelockPlusSetup.instance, flutterEngine.executor.messenger, new Wakelock(flutterEngine.activity));
    }
}
