// Flutter host stand-in: creates platform views from the registry j, adds each view to the activity's content so it
// is shown, and disposes them.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController {
    public final o_2 j = new o_2();
    public final Map<Integer, h_2> views = new HashMap<>();
    private final Activity activity;

    public PlatformViewsController(Activity activity) {
        this.activity = activity;
    }

    public h_2 create(String viewType, int id, Object args) {
        PlatformViewFactory factory = j.k.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        h_2 view = factory.create(activity, id, args);
        activity.addContentView(view.getView(), new ViewGroup.LayoutParams(-1, -1));
        views.put(id, view);
        return view;
    }

    public void dispose(int id) {
        h_2 view = views.remove(id);
        if (view != null) {
            View shown = view.getView();
            ((ViewGroup) shown.getParent()).removeView(shown);
            view.a();
        }
    }
}
