package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

public final class ServiceFactory implements z4.a_2 {
    public final int kind;

    /**
     * Every kind other than 0, negatives included, takes the default branch in c().
     */
    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    // 0: codecul wakelock; altfel valoarea din SharedPreferencesAsyncApi.
    @Override
    public final Object c() {
        switch (this.kind) {
            case 0:
                return new WakelockMessageCodec();
            default:
                return SharedPreferencesAsyncApi.Companion.k();
        }
    }
}
