// Stand-in for the shared-preferences plug-in's API (the plug-in itself is not rebuilt): Companion.k() gives its
// message codec, the standard one here.
package io.flutter.plugins.sharedpreferences;

public final class SharedPreferencesAsyncApi {
    public static final class Companion {
        public static i4.r k() {
            return i4.r.INSTANCE;
        }
    }
}
