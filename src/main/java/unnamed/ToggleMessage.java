/*
 * Carries the keep-screen-on state that toggle should apply.
 */
package unnamed;

public final class ToggleMessage {

    public final Boolean enabled;

    public ToggleMessage(Boolean enabled) {
        this.enabled = enabled;
    }
}
