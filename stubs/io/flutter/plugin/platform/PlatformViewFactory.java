// Flutter host stand-in: the base of platform-view factories; create() gets the creation arguments decoded with the codec.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    public final MessageCodec codec;

    protected PlatformViewFactory(MessageCodec codec) {
        this.codec = codec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
