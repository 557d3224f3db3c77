package w3;

import unnamed.IsEnabledMessage;
import unnamed.ToggleMessage;

/**
 * The wakelock API that the toggle and isEnabled channels call.
 */
public interface a_2 {
    void toggle(ToggleMessage message);

    IsEnabledMessage isEnabled();
}
