// Replacement for a media3 builder's supplier lambda: get() gives the value it was made with (kind is the lambda's number, unused).
package c1;

import com.google.common.base.Supplier;

public final class q_2 implements Supplier<Object> {
    private final Object value;

    public q_2(int kind, Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
