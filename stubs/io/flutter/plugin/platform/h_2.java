// Flutter host stand-in: a platform view; getView() is shown by the host, a() disposes it.
package io.flutter.plugin.platform;

import android.view.View;

public interface h_2 {
    View getView();

    void a();
}
