// Stand-in for a Kotlin one-argument callback: b(value) is invoked with a Boolean.
package p4;

public interface a_2 {
    Object b(Boolean value);
}
