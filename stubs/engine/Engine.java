// Flutter host stand-in: the engine made by the activity; it holds the messenger and the platform views.
package engine;

import android.app.Activity;

import executor.Executor;

import io.flutter.plugin.platform.PlatformViewsController;

public final class Engine {
    public final Activity activity;
    public final Executor executor = new Executor();
    public final PlatformViewsController platformViewsController;

    public Engine(Activity activity) {
        this.activity = activity;
        this.platformViewsController = new PlatformViewsController(activity);
    }
}
