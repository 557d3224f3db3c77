package unnamed;

/**
 * The wakelock API that the toggle and isEnabled channels call.
 */
public interface WakelockPlusApi {
    void toggle(ToggleMessage message);

    IsEnabledMessage isEnabled();
}
