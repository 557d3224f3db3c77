// Stand-in for a Kotlin pair (first in j, second in k), under the letter name the callers use.
package o4;

public final class c_2 {
    public final Object j;
    public final Object k;

    public c_2(Object first, Object second) {
        this.j = first;
        this.k = second;
    }
}
