// Flutter host stand-in: a platform view; getView() is shown by the host, dispose() is called when it goes.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
