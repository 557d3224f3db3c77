package unnamed;

import android.app.Activity;

/**
 * Keeps the screen on through the activity window's keep-screen-on flag (128).
 */
public final class Wakelock implements WakelockPlusApi {
    public final Activity activity;

    public Wakelock(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void toggle(ToggleMessage message) {
        if (message.enabled) {
            activity.getWindow().addFlags(128);
        } else {
            activity.getWindow().clearFlags(128);
        }
    }

    @Override
    public final IsEnabledMessage isEnabled() {
        return new IsEnabledMessage((activity.getWindow().getAttributes().flags & 128) != 0);
    }
}
