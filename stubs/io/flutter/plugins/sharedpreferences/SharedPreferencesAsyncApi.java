// Stand-in for the shared-preferences plug-in's API (the plug-in itself is not rebuilt): Companion.getCodec() gives its
// message codec, the standard one here.
package io.flutter.plugins.sharedpreferences;

import io.flutter.plugin.common.StandardMessageCodec;

public final class SharedPreferencesAsyncApi {
    public static final class Companion {
        public static StandardMessageCodec getCodec() {
            return StandardMessageCodec.INSTANCE;
        }
    }
}
