// Stand-in for Kotlin's Function0: c() gives a value.
package z4;

public interface a_2 {
    Object c();
}
