// Flutter host stand-in: the base of platform-view factories; create() gets the creation arguments decoded with the codec.
package io.flutter.plugin.platform;

import android.content.Context;

import i4.k_2;

public abstract class PlatformViewFactory {
    public final k_2 codec;

    protected PlatformViewFactory(k_2 codec) {
        this.codec = codec;
    }

    public abstract h_2 create(Context context, int viewId, Object args);
}
