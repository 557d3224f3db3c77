package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
    public final int kind;

    /**
     * Every kind other than 0, negatives included, takes the default branch in invoke().
     */
    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    // 0: codecul wakelock; altfel valoarea din SharedPreferencesAsyncApi.
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new WakelockMessageCodec();
            default:
                return SharedPreferencesAsyncApi.Companion.getCodec();
        }
    }
}
