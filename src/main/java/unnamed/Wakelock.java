/*
 * Implements the wakelock API on the window of the activity given at construction: toggle sets or
 * clears the flag, and isEnabled reads it back.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on through the activity window's keep-screen-on flag.
 */
public final class Wakelock implements WakelockPlusApi {
    public final Activity activity;

    public Wakelock(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void toggle(ToggleMessage message) {
        // enabled is unboxed here, so a null value throws NullPointerException.
        if (message.enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public final IsEnabledMessage isEnabled() {
        // Reads the live window attributes, so it reports the flag even when something other than
        // toggle set it.
        return new IsEnabledMessage((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
