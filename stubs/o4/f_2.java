// Stand-in for a Kotlin lazy value: a() computes the initializer's value once and keeps it.
package o4;

public final class f_2 {
    private final z4.a_2 initializer;
    private Object value;
    private boolean done;

    public f_2(z4.a_2 initializer) {
        this.initializer = initializer;
    }

    public final synchronized Object a() {
        if (!done) {
            value = initializer.c();
            done = true;
        }
        return value;
    }
}
