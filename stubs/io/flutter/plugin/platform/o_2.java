// Flutter host stand-in: the platform-view registry; k holds the factories by view type.
package io.flutter.plugin.platform;

import java.util.HashMap;

public final class o_2 {
    public final HashMap<String, PlatformViewFactory> k = new HashMap<>();
}
