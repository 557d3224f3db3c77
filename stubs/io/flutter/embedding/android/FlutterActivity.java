// Flutter host stand-in: the activity. It creates the engine when created, configures it (which runs the plug-in
// registration) and cleans it up when destroyed.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import engine.Engine;

import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine(this);
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(Engine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    public void cleanUpFlutterEngine(Engine flutterEngine) {
    }

    @Override
    protected void onDestroy() {
        cleanUpFlutterEngine(engine);
        super.onDestroy();
    }
}
