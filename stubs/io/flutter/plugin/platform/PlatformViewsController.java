// Flutter host stand-in: creates platform views from the registry, adds each view to the activity's content so it
// is shown, and disposes them.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController {
    public final PlatformViewRegistry registry = new PlatformViewRegistry();
    public final Map<Integer, PlatformView> views = new HashMap<>();
    private final Activity activity;

    public PlatformViewsController(Activity activity) {
        this.activity = activity;
    }

    public PlatformView create(String viewType, int id, Object args) {
        PlatformViewFactory factory = registry.factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        PlatformView view = factory.create(activity, id, args);
        activity.addContentView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A repeated id replaces the stored view here, whereas Flutter throws
        // IllegalStateException for an id already created.
        views.put(id, view);
        return view;
    }

    public void dispose(int id) {
        PlatformView view = views.remove(id);
        if (view != null) {
            View shown = view.getView();
            ((ViewGroup) shown.getParent()).removeView(shown);
            view.dispose();
        }
    }
}
