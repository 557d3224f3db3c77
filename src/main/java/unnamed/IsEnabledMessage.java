/*
 * Immutable holder for one nullable Boolean, written and read by WakelockMessageCodec under tag
 * 130; equality, hash and text all come from that field.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class IsEnabledMessage {

    public final Boolean enabled;

    public IsEnabledMessage(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object other) {
        // Two messages are equal when their enabled values match under Intrinsics.areEqual.
        if (this == other) {
            return true;
        }
        if (!(other instanceof IsEnabledMessage)) {
            return false;
        }
        IsEnabledMessage that = (IsEnabledMessage) other;
        return Intrinsics.areEqual(this.enabled, that.enabled);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which matches equals, since equals treats two null values as
        // equal.
        return this.enabled == null ? 0 : this.enabled.hashCode();
    }

    @Override
    public String toString() {
        return "IsEnabledMessage(enabled=" + this.enabled + ")";
    }
}
